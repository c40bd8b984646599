/*
 * Static helpers for dialogs, decimal rounding, device and package lookups, and format checks on
 * plate, email, mobile and bank card numbers. No method keeps state. The validators return
 * booleans and throw on null input.
 */
package com.example.myutils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用工具类
 * 
 */
public class CommonUtil {

	/**
	 * 显示 进度 对话框
	 */
	public static void showProgressDialog(ProgressDialog progressDialog) {
		// The caller creates and owns the dialog, so it must be non-null. setCancelable(true) lets
		// the back key close it.
		progressDialog.setTitle("任务执行中");
		progressDialog.setMessage("请等待");
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	/**
	 * 关闭进度对话框
	 */
	public static void closeProgressDialog(ProgressDialog progressDialog) {
		if (progressDialog != null)
			progressDialog.dismiss();
	}


	/**
	 * 显示信息窗, 点击确定后窗口释放
	 * @param context 上下文
	 * @param msgInfo 消息信息
	 */
	public static void showInfoDialog(Context context, String msgInfo) {
		// Uses a default title and button text, and a null listener that the overload replaces
		// with a no-op.
		showInfoDialog(context, msgInfo, "提示", "确定", null);
	}

	/**
	 * 显示信息窗
	 * @param context 上下文
	 * @param msgInfo 消息
	 * @param title 标题
	 * @param positiveButtonText "是"按钮描述
	 * @param listener 确定单击事件
	 */
	public static void showInfoDialog(Context context,
									  String msgInfo, String title, String positiveButtonText,
									  DialogInterface.OnClickListener listener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle( title );
		builder.setMessage( msgInfo );
		// A no-op is enough because the dialog closes itself when its positive button is clicked.
		DialogInterface.OnClickListener positiveListener = listener!=null ? listener : new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialogInterface, int i)
			{
			}
		};
		builder.setPositiveButton( positiveButtonText, positiveListener );

		builder.show();
	}




	/**
	 * Rounds half-up to postNum decimals. It goes through String.valueOf so the float's short
	 * decimal text is rounded rather than its exact binary value: 2.345f with postNum 2 becomes
	 * "2.345" and then 2.35.
	 */
	public static float getFloatByPotNum( float srcFloat, int postNum ) {
		BigDecimal bg = new BigDecimal( String.valueOf( srcFloat ) );
		return bg.setScale( postNum, BigDecimal.ROUND_HALF_UP )
				.floatValue();
	}

	/**
	 * 取得设备的Mac地址
	 * @return
	 */
	public static String getMacAddress(Context context) {
		// Twelve zeros are returned when there is no Wi-Fi manager, no connection info or an empty
		// address, or when an exception is thrown.
		String macAddress = "000000000000";
		try {
			WifiManager wifiMgr = (WifiManager) context.getSystemService( Context.WIFI_SERVICE );
			WifiInfo wifiInfo = null ==  wifiMgr ? null : wifiMgr.getConnectionInfo();
			if(null == wifiInfo){
				return macAddress;
			}

			if(TextUtils.isEmpty(wifiInfo.getMacAddress())){
				return macAddress;
			}

			macAddress = wifiInfo.getMacAddress();
			// Colons are removed, so the result is bare hex digits of the same length as the
			// default.
			macAddress = macAddress.replace(":", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return macAddress;
	}

	/**
	 * 获取版本号
	 *
	 * @return 版本号, 获取失败时为 -1
	 */
	public static String getVersionCode(Context context) {
		int versionCode = -1;
		try{
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				versionCode = packageInfo.versionCode;
				return String.valueOf( versionCode );
			} catch (PackageManager.NameNotFoundException ex) {
				ex.printStackTrace();
			}
		}catch (Throwable throwable){
			return String.valueOf( versionCode );
		}

		return String.valueOf( versionCode );

	}
	/***
	 * 判断输入的字符串是不是正确的车牌号码
	 * @param contentStr
	 * @return
	 */
	public static boolean isValidChePaiHao(String contentStr){
		// Math.min keeps substring in range for an empty string. That gives "", which fails the
		// province check. Null throws.
		String cityStr = contentStr.substring(0, Math.min(1, contentStr.length()));
		String[] tempArr = new String[]{ "津", "京", "冀", "晋", "蒙", "辽", "吉", "黑", "沪", "苏", "浙", "皖", "闽", "赣", "鲁", "豫", "鄂", "湘",  "粤", "桂", "琼","渝", "川", "黔", "云", "藏", "陕", "甘", "青", "宁", "新", "澳","港"};
		List<String> cityCharList = Arrays.asList(tempArr);
		if(cityCharList.contains(cityStr)){
			// After the province check the whole string must be seven characters: one from the
			// first class, then six uppercase letters or digits. "京A12345" passes and "京a12345"
			// fails.
			String plateChecker1 = "^[\u4e00-\u9fa5|WJ]{1}[A-Z0-9]{6}$";
			Pattern pattern = Pattern.compile(plateChecker1);
			Matcher matcher = pattern.matcher(contentStr);
			if(matcher.matches()){
				return true;
			}else{
				return false;
			}
		}else {
			return false;
		}
	}

	/**
	 * 判断邮箱是否合法
	 * @param email
	 * @return
	 */
	public static boolean isValidEmail(String email){
		boolean flag = false;
		String check = "[a-zA-Z0-9_\\.]{1,}@(([a-zA-Z0-9]-*){1,}\\.){1}[a-zA-Z\\-]{1,}";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(email);
		flag = matcher.matches();
		return flag;
	}
	/**
	 * 判断手机号是否合法
	 *
	 * @param mobiles
	 * @return
	 */
	public static boolean isValidMobiNumber(String mobiles) {
		// Exactly eleven digits, the first being 1.
		String phoneRegex = "^1\\d{10}$";
		return mobiles.matches(phoneRegex);

	}

	/**
	 * Luhn check. Digits at odd positions from the right are summed as they are. Those at even
	 * positions are doubled, minus 9 when above 9. The total must be a multiple of 10: for "59", 9
	 * + (10 - 9) = 10, so true.
	 */
	public static boolean isValidYinHangKaNum(String bankNumber){
		int alldouble = 0;
		StringBuffer ji = new StringBuffer();
		StringBuffer ou = new StringBuffer();
		String[] digits = bankNumber.split("");
		for (int i=digits.length-1;i>=0;i-=2) {
			ji.append(digits[i]);
		}
		for (int i=digits.length-2;i>=0;i-=2) {
			ou.append(digits[i]);
		}
		for(int i=0;i<ji.length();i++){
			alldouble+=Character.getNumericValue(ji.charAt(i));
		}
		String[] ouji = ou.toString().split("");
		for(int i=0;i<ou.length();i++){
			int tempnum = new Integer(ouji[i])*2;
			if(tempnum>9){
				alldouble+=(tempnum-9);
			} else {
				alldouble+=(tempnum);
			}
		}
		boolean yuerlve = (alldouble%10)==0;
		return yuerlve;
	}
}
