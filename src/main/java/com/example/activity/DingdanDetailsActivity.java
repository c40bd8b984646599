/*
 * Shows one parking order passed in through the launching intent, then asks the server for the
 * spot number, address, order date, image and a phone number to fill in the rest. The order
 * object, the isBoke role flag and the bill flag decide which buttons appear and which number the
 * contact row dials. Paying is a chain of server calls: check that a payment password exists,
 * confirm the amount, collect the password in a dialog, validate it, then submit the payment. A
 * reply code of 103 from that last call offers a top-up screen. The views must be bound before
 * listeners are attached or any text is set.
 */
package com.example.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.example.aaageizistopcar.R;
import com.example.beans.DingdanCarposInf;
import com.example.logic.Constant;
import com.example.logic.ServerAddr;
import com.example.myutils.CircleImageView;
import com.example.network.VolleyInterface;
import com.example.network.VolleyRequest;
import com.example.payuimy.DialogWidget;
import com.example.payuimy.PayPasswordView;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DingdanDetailsActivity extends BaseActivity {

	Button btn_lianxi;
	TextView tv_carpos_num ;
	TextView tv_dingdan_num ;
	TextView tv_dingdan_stopcar_date ;
	TextView tv_dingdan_stopcard_time ;
	TextView tv_dingdan_stopcard_coast ;
	TextView tv_dingdan_zhuangtai ;
	CircleImageView iv_left_image;
	TextView tv_carpos_address;
	LinearLayout ll_contract_bozhu;//联系泊主
	LinearLayout ll_guide_and_guihua;//导航
	/**
	 * Read from the "isBoke" extra, defaulting to false. It gates the pay and comment buttons, the
	 * contact label, and which number ends up in phoneNumber.
	 */
	boolean isBoke;//true为泊客
	Button btn_route_guihua;//路线规划
	Button btn_route_guide;//地图导航
	Button btn_pinglun_carpos;//评论
	Button btn_pay_carpos;//付款
	/**
	 * Copied from the order in onCreate; if it is null or empty, the server fetch is skipped.
	 */
	String billNumberStr = "";
	/**
	 * Starts empty so the dial handler's trim() is safe before the server replies; it is filled
	 * only when the reply code is "100".
	 */
	String phoneNumber = "";
	String carposNumStr = "";//车位编号
	
	/**
	 * Required intent extra: onCreate calls getBillNumber on it straight away. Many handlers also
	 * read and update it, including setOrderDate after the fetch.
	 */
	DingdanCarposInf dingdanCarposInf = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dingdan_detail);//导入布局
		setTitle("订单详情");
		//获取数据
		Intent intent = getIntent();
		isBoke = intent.getBooleanExtra("isBoke", false);
		dingdanCarposInf = (DingdanCarposInf) getIntent().getSerializableExtra("dingdanCarposInf");
		billNumberStr = dingdanCarposInf.getBillNumber();
		// InitView must come first because InitEvent and setContentText use the bound fields. The
		// server fetch runs last and fills in the fields that setContentText leaves blank.
		InitView();
		InitEvent();
		setContentText();
		getOneDingdansFromServer();
	}

	private void InitView(){
		 
		btn_lianxi = (Button) findViewById(R.id.btn_lianxi);
		tv_carpos_num = (TextView) findViewById(R.id.tv_carpos_num);
		tv_dingdan_num = (TextView) findViewById(R.id.tv_dingdan_num);
		tv_dingdan_stopcar_date = (TextView) findViewById(R.id.tv_dingdan_stopcar_date);
		tv_dingdan_stopcard_time = (TextView) findViewById(R.id.tv_dingdan_stopcard_time);
		tv_dingdan_stopcard_coast = (TextView) findViewById(R.id.tv_dingdan_stopcard_coast);
		tv_dingdan_zhuangtai = (TextView) findViewById(R.id.tv_dingdan_zhuangtai);
		iv_left_image = (CircleImageView) findViewById(R.id.iv_left_image);
		tv_carpos_address = (TextView) findViewById(R.id.tv_carpos_address);
		ll_contract_bozhu = (LinearLayout) findViewById(R.id.ll_contract_bozhu);
		ll_guide_and_guihua = (LinearLayout) findViewById(R.id.ll_guide_and_guihua);
		btn_route_guihua = (Button)findViewById(R.id.btn_route_guihua);
		btn_route_guide = (Button)findViewById(R.id.btn_route_guide);
		btn_pinglun_carpos = (Button)findViewById(R.id.btn_pinglun_carpos);
		btn_pay_carpos = (Button)findViewById(R.id.btn_pay_carpos);
		
		// Both buttons start hidden; setContentText reveals at most one of them, depending on the
		// bill flag and role.
		btn_pinglun_carpos.setVisibility(View.GONE);//隐藏评论按钮
		btn_pay_carpos.setVisibility(View.GONE);//隐藏付款按钮
		
	}
	
	public void InitEvent(){
		btn_pay_carpos.setOnClickListener(new View.OnClickListener() {//付款
			
			@Override
			public void onClick(View arg0) {
				isInitZhifuScrectToServer();
			}
		});
		
		ll_contract_bozhu.setOnClickListener(new View.OnClickListener() {//拨打电话
			
			@Override
			public void onClick(View arg0) {
				// Stays empty until getOneDingdansFromServer succeeds with code "100", so a tap
				// before that only shows the toast.
				if(phoneNumber.trim().equals("")){
					Toast.makeText(getApplicationContext(), "未获取泊主手机号", Toast.LENGTH_SHORT).show();
				}else{
					  // ACTION_DIAL opens the dialer with the number filled in; it does not place
					  // the call itself.
					  Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +phoneNumber));
				      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				      startActivity(intent);
				}
			}
		});
		
		ll_guide_and_guihua.setOnClickListener(new View.OnClickListener() {//导航
			
			@Override
			public void onClick(View arg0) {
				// The array order must match the which checks below: index 0 opens map navigation
				// and index 1 opens route planning.
				final String[] items = {"地图导航","路线规划"};
				AlertDialog.Builder builder = new AlertDialog.Builder(DingdanDetailsActivity.this);
				builder.setTitle("选择导航类型");
				builder.setItems(items, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(which == 0){//地图导航
					        Intent intent = new Intent(DingdanDetailsActivity.this,OpenBaiduMapActivity.class);
					        // The start point is read from MainMapFragement's static fields at tap
					        // time, so it is whatever position was last stored there.
					        intent.putExtra("startLatLng", new LatLng(MainMapFragement.mLatitude,MainMapFragement.mLongtitude));
					        // The spot's latitude and longitude are strings and go through
					        // Double.parseDouble, so they must be numeric.
					        intent.putExtra("endLatLng", new LatLng(Double.parseDouble(dingdanCarposInf.getCarPosInf().getLatitude()),Double.parseDouble(dingdanCarposInf.getCarPosInf().getLongitude())));
							startActivity(intent);
						}else if(which == 1){//路线规划
					        Intent intent = new Intent(DingdanDetailsActivity.this,RoutePlanDemoActivity.class);
					        intent.putExtra("startLatLng", new LatLng(MainMapFragement.mLatitude,MainMapFragement.mLongtitude));
					        intent.putExtra("endLatLng", new LatLng(Double.parseDouble(dingdanCarposInf.getCarPosInf().getLatitude()),Double.parseDouble(dingdanCarposInf.getCarPosInf().getLongitude())));
							startActivity(intent);
						}
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
		
		// Does the same thing as choosing option 0 in the dialog, without showing the chooser.
		btn_route_guide.setOnClickListener(new View.OnClickListener() {//路线导航
			
			@Override
			public void onClick(View arg0) {
		        Intent intent = new Intent(DingdanDetailsActivity.this,OpenBaiduMapActivity.class);
		        intent.putExtra("startLatLng", new LatLng(MainMapFragement.mLatitude,MainMapFragement.mLongtitude));
		        intent.putExtra("endLatLng", new LatLng(Double.parseDouble(dingdanCarposInf.getCarPosInf().getLatitude()),Double.parseDouble(dingdanCarposInf.getCarPosInf().getLongitude())));
				startActivity(intent);
			}
		});
		
		btn_pinglun_carpos.setOnClickListener(new View.OnClickListener() {//评论车位
			@Override
			public void onClick(View arg0) {
			     Intent intent = new Intent(DingdanDetailsActivity.this,WriteCarPosDingDanPingLunActivity.class);
			     // Passes the whole order object, including any order date already set by the
			     // server fetch.
			     intent.putExtra("dingdanCarposInf", dingdanCarposInf);
			     startActivity(intent);
			}
		});
		
	}

	private void setContentText(){
		
		// Flag "2" with isBoke shows the comment button, and "0" with isBoke shows the pay button.
		// Any other flag or role leaves both hidden.
		if(dingdanCarposInf.getBillFlag().trim().equals("2")){//已完成状态
			if(isBoke){
				btn_pinglun_carpos.setVisibility(View.VISIBLE);//显示评论按钮
			}
		}else if(dingdanCarposInf.getBillFlag().trim().equals("0")){//未付款
			if(isBoke){
				btn_pay_carpos.setVisibility(View.VISIBLE);//显示付款按钮
			}
		}
		
		if(!isBoke){
			btn_lianxi.setText("联系泊客");
		}
		tv_dingdan_num.setText(dingdanCarposInf.getBillNumber());
		String startTimeStr = dingdanCarposInf.getStartTime();
		// Drops the last three characters, so a time ending in seconds such as "08:30:00" becomes
		// "08:30". Strings shorter than three characters would throw.
		startTimeStr = startTimeStr.substring(0, startTimeStr.length()-3);
		String endTimeStr = dingdanCarposInf.getEndTime();
		endTimeStr = endTimeStr.substring(0, endTimeStr.length()-3);
		String textStr = startTimeStr+"-"+endTimeStr;
		tv_dingdan_stopcard_time.setText(textStr);
		tv_dingdan_stopcard_coast.setText(dingdanCarposInf.getCost());
		// Left blank here; the server reply supplies the order date later.
		tv_dingdan_stopcar_date.setText("");
		String billFlag = dingdanCarposInf.getBillFlag();
		tv_dingdan_zhuangtai.setText(getNowBillState(billFlag));
	}
	
	/**
	 * Maps the trimmed flags "0", "1" and "2" to their labels; any other value keeps the default
	 * label. A null flag would throw on trim().
	 */
	public String getNowBillState(String billFlag){
		 String billFlagStr = "未知的状态";
         if(billFlag.trim().equals("0")){
       	  billFlagStr="未付款";
         }else if(billFlag.trim().equals("1")){
       	  billFlagStr="待停车";
         }else if(billFlag.trim().equals("2")){
       	  billFlagStr="已完成";
         }
		return billFlagStr;
	}

	private void getOneDingdansFromServer(){
			// Without a bill number there is nothing to query, so the request is never sent.
			if((billNumberStr == null)||billNumberStr.equals("")){
				Toast.makeText(this, "暂无订单信息(无订单号)", Toast.LENGTH_SHORT).show();
				return;
			}
			String url = ServerAddr.GETONEDINGDAN;  
	        String tag = "abc";  
	        Map<String, String> params = new HashMap<String, String>();  
	        params.put("BillNumber",billNumberStr);  
	        // POSTs the bill number. Results come back through the anonymous VolleyInterface
	        // callbacks below.
	        VolleyRequest.RequestPost(this, Method.POST, url, tag, params,new VolleyInterface(this,VolleyInterface.mListener, VolleyInterface.mErrorListtener) {
				
				@Override
				public void onMySuccess(String returnStr) {
					 Log.i("main", "Success**"+returnStr);
					 String code = "";
					 JSONObject result_jsonObject = null;
					 try {
						 // If any parse step throws, code stays "" and the check at the "100"
						 // branch fails, so nothing on screen changes.
						 JSONObject jsonObject = new JSONObject(returnStr);
						 code = jsonObject.getString("code");
					     String result = jsonObject.getString("result");
					     if(result != null){
					    	 result_jsonObject = new JSONObject(result);
					     }
					} catch (JSONException e) {
						e.printStackTrace();
					}
					 // Only code "100" updates the screen; other codes are ignored silently.
					 if(code.equals("100")){
						 try {
							 // The server's phone number is stored first. When isBoke is false, it
							 // is then replaced by the first 11 characters of the bill number.
							 phoneNumber = result_jsonObject.getString("phoneNumber");
							 if(!isBoke){//是泊主(联系泊客)
								 // substring(0, 11) needs at least 11 characters. A shorter bill
								 // number throws into the catch, which leaves the server phone
								 // number in place and skips the carport and billInfo parsing.
								 phoneNumber = dingdanCarposInf.getBillNumber().substring(0, 11);
							 }
							 String carportStr = result_jsonObject.getString("carport");
							 JSONObject carporObject = new JSONObject(carportStr);
							 carposNumStr = carporObject.getString("CarportNum");//车位编号
							 
							 String billInfoStr = result_jsonObject.getString("billInfo");
							 JSONObject billInfoObject = new JSONObject(billInfoStr);
							 String orderDateStr = billInfoObject.getString("orderDate");//预定时间
							 dingdanCarposInf.setOrderDate(orderDateStr);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						 // Falls back to the order's previous order date if the billInfo parse did
						 // not reach setOrderDate.
						 tv_dingdan_stopcar_date.setText(dingdanCarposInf.getOrderDate());
						 tv_carpos_address.setText(dingdanCarposInf.getCarPosInf().getCarportAddress());
						 // The same app logo is used as both the placeholder and the error image,
						 // so a missing or failed image still shows something.
						 Picasso.with(getApplicationContext()).load(ServerAddr.IMAGEROOTURL+dingdanCarposInf.getCarPosInf().getUserImage())
					        .placeholder(R.drawable.applogo)
					        .error(R.drawable.applogo)
					        .into(iv_left_image);
						 tv_carpos_num.setText(carposNumStr);
					 }
				}
				
				@Override
				public void onMyError(VolleyError error) {
					Toast.makeText(DingdanDetailsActivity.this, "网络请求失败   请重试", Toast.LENGTH_SHORT).show();
				}
			});
	}
	
	/**
	 * Holds the password dialog from its creation in confirmPayMoney until a pay listener
	 * dismisses it and clears the field.
	 */
	private DialogWidget mDialogWidget;
	/**
	 * The listeners use mDialogWidget, which is assigned only after this method returns. They fire
	 * later on user input, by which time the field is set.
	 */
	protected View getDecorViewDialog(String amount) {
		return PayPasswordView.getInstance("支付金额: " + amount, this,
				new PayPasswordView.OnPayListener() {

					@Override
					public void onSurePay(String password) {
						mDialogWidget.dismiss();
						mDialogWidget = null;

						// The dialog is dismissed before validation starts, so a wrong password
						// means going through the pay button again.
						isRightZhifuScrectFromServer(password);
					}

					@Override
					public void onCancelPay() {
						mDialogWidget.dismiss();
						mDialogWidget = null;
						Toast.makeText(getApplicationContext(), "交易已取消", Toast.LENGTH_SHORT).show();
					}
				}).getView();
	}
	
	/**
	 * 询问是否支付
	 * 
	 */
	protected void confirmPayMoney(final double amount) {
		// "#.##" shows at most two decimals and drops trailing zeros: 12.50 shows as "12.5" and
		// 3.456 as "3.46".
		DecimalFormat df=new DecimalFormat("#.##");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("需要支付:"+df.format(amount)+"元");
		// The dialog cannot be dismissed with back; one of the two buttons must be chosen.
		builder.setCancelable(false);
		builder.setPositiveButton("支付", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDialogWidget = new DialogWidget(DingdanDetailsActivity.this,
								getDecorViewDialog(amount+""));
						mDialogWidget.show();
					}
				});
		builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * 判断是否初始化支付密码
	 */
	private void isInitZhifuScrectToServer(){
		// Each success and error path closes this progress dialog.
		showProgressDialog();//启动进度条 
		String url = ServerAddr.ZHIFUSCRECTSOMEOPTIONS;  
        String tag = "abc";  
        Map<String, String> params = new HashMap<String, String>();  
        // "reqpass" asks whether the user identified by Constant.PHONE_NUM has set a payment
        // password.
        params.put("task","reqpass");  
        params.put("pNum",Constant.PHONE_NUM); 
        VolleyRequest.RequestPost(this, Method.POST, url, tag, params,new VolleyInterface(this,VolleyInterface.mListener, VolleyInterface.mErrorListtener) {
			
			@Override  
			public void onMyError(VolleyError error) { 
				System.out.println("error**"+error);
				Toast.makeText(getApplicationContext(), "网络请求失败   请重试", Toast.LENGTH_SHORT).show();
				closeProgressDialog();
			}
			
			@Override  
			public void onMySuccess(String returnStr) {
				closeProgressDialog();
				 Log.i("main", "Success**"+returnStr); 
				 try {
					 JSONObject jsonObject = new JSONObject(returnStr);
				     String code = jsonObject.getString("code");
				     String result = jsonObject.getString("result");
				     if(code.equals("100")){
				    	 // Result "1" means a password exists, so the order cost string is parsed
				    	 // and the amount confirmation dialog opens.
				    	 if(result.equals("1")){//已经设置了支付密码
				    		 double totalCoast = Double.parseDouble(dingdanCarposInf.getCost());
				    		  confirmPayMoney(totalCoast);
				    			closeProgressDialog();
				    	 }else if(result.equals("0")){//未设置
				    		Toast.makeText(getApplicationContext(), "请先前往我的钱包设置支付密码 再支付", Toast.LENGTH_SHORT).show();
				    	 }else{
				    		Toast.makeText(getApplicationContext(), "查询是否初始化支付密码异常", Toast.LENGTH_SHORT).show();
				    	 }
				     }else{
				    		// For any code other than "100", the server's result text and code are
				    		// shown together, for example "msg(101)".
				    		Toast.makeText(getApplicationContext(), result+"("+code+")", Toast.LENGTH_SHORT).show();
				     }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
      });  
	}
	
	/**
	 * 判断是否正确的支付密码
	 * @param password支付密码
	 */
	private void isRightZhifuScrectFromServer(String password){
		showProgressDialog();//启动进度条 
		String url = ServerAddr.ZHIFUSCRECTSOMEOPTIONS;  
        String tag = "abc";  
        Map<String, String> params = new HashMap<String, String>();  
        // "valid" sends the entered password with the same phone number for checking. Only result
        // "1" goes on to the payment.
        params.put("task","valid");  
        params.put("pNum",Constant.PHONE_NUM); 
        params.put("pwd",password); 
        VolleyRequest.RequestPost(this, Method.POST, url, tag, params,new VolleyInterface(this,VolleyInterface.mListener, VolleyInterface.mErrorListtener) {
			
			@Override  
			public void onMyError(VolleyError error) { 
				System.out.println("error**"+error);
				Toast.makeText(getApplicationContext(), "网络请求失败   请重试", Toast.LENGTH_SHORT).show();
				closeProgressDialog();
			}
			
			@Override  
			public void onMySuccess(String returnStr) {
				closeProgressDialog();
				 Log.i("main", "Success**"+returnStr); 
				 try {
					 JSONObject jsonObject = new JSONObject(returnStr);
				     String code = jsonObject.getString("code");
				     String result = jsonObject.getString("result");
				     if(code.equals("100")){
				    	 if(result.equals("1")){//支付密码正确
				    		 payDingdanToServer();//付款
				    	 }else if(result.equals("0")){//错误
				    		Toast.makeText(getApplicationContext(), "支付密码错误", Toast.LENGTH_SHORT).show();
				    	 }else{
				    			Toast.makeText(getApplicationContext(), "查询支付密码正确错误发生异常", Toast.LENGTH_SHORT).show();
				    	 }
				     }else{
				    		Toast.makeText(getApplicationContext(), result+"("+code+")", Toast.LENGTH_SHORT).show();
				     }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
      });  
	}
	
	/**
	 * 为停车的订单付款
	 */
	private void payDingdanToServer() {
		String dingdanNum = dingdanCarposInf.getBillNumber();
		// Checked before showProgressDialog, so an early return never leaves a progress dialog
		// open.
		if(dingdanNum == null || dingdanNum.equals("")){
			Toast.makeText(getApplicationContext(), "没有订单号", Toast.LENGTH_SHORT).show();
			return;
		}
		showProgressDialog();//启动进度条 
		String url = ServerAddr.GOPAYONEDINGDAN;  
        String tag = "abc";  
        Map<String, String> params = new HashMap<String, String>();  
        params.put("pNum", Constant.PHONE_NUM); 
        params.put("billNumber",dingdanNum );  
        VolleyRequest.RequestPost(DingdanDetailsActivity.this, Method.POST, url, tag, params,new VolleyInterface(DingdanDetailsActivity.this,VolleyInterface.mListener, VolleyInterface.mErrorListtener) {
			
			@Override  
			public void onMyError(VolleyError error) { 
				closeProgressDialog();
				Toast.makeText(getApplicationContext(), "网络请求失败   请重试", Toast.LENGTH_SHORT).show();
			}
			
			@Override  
			public void onMySuccess(String returnStr) {
				closeProgressDialog();
				 Log.i("main", "Success**payDingdanToServer*"+returnStr); 
				 // Starts empty so that a parse failure falls through to the generic failure
				 // toast.
				 String code = "";
				 try {
					 JSONObject jsonObject = new JSONObject(returnStr);
				     code = jsonObject.getString("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				 if(code.equals("100")){
					 Toast.makeText(getApplicationContext(), "订单付款成功", Toast.LENGTH_SHORT).show();
					  // The button is disabled and the status text is changed only on screen; the
					  // bill flag on dingdanCarposInf is not updated.
					  btn_pay_carpos.setText("订单付款成功");
					  btn_pay_carpos.setEnabled(false);
					  tv_dingdan_zhuangtai.setText("停车中");
				 }else if(code.equals("103")){//余额不足
					 gotoChongMoneyDialog();
				 }else{
					 // Shows the whole raw response, not just the code.
					 Toast.makeText(getApplicationContext(), "订单付款失败   code="+returnStr, Toast.LENGTH_SHORT).show();
				 }
			}
		});
	}
	
	
	/**
	 * 跳到充值界面
	 */
	protected void gotoChongMoneyDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("余额不足     去充值");
		builder.setCancelable(false);
		builder.setPositiveButton("前往", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// This activity is not finished here, so after topping up the user comes
						// back to it and taps pay again, which restarts the password check chain.
						Intent intent = new Intent(DingdanDetailsActivity.this,ChongMoneyActivity.class);
						 startActivity(intent);
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
}
