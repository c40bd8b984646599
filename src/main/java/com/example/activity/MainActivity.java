/*
 * Hosts the app's main screen: a sliding side menu over a content area whose fragment changes with
 * the chosen menu entry. onCreate reads the stored phone number to set the login flag, wires every
 * menu row and the avatar to one handler, shows the map tab and then fetches the user's profile so
 * the avatar and nickname can be refreshed. Menu clicks pass through a login check, then
 * selectItem, which hides every created fragment and then adds or shows the chosen one. Back
 * presses either open the menu or run a two-press exit with a three-second window.
 */
package com.example.activity;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.baidu.mapapi.SDKInitializer;
import com.example.aaageizistopcar.R;
import com.example.beans.User;
import com.example.logic.Constant;
import com.example.logic.ServerAddr;
import com.example.myutils.ActivityCollector;
import com.example.myutils.CircleImageView;
import com.example.myutils.CommonUtil;
import com.example.myutils.SlidingMenu;
import com.example.network.VolleyInterface;
import com.example.network.VolleyRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * State for the two-press exit in backTwoFinishActivity: back1 marks that a first press was
	 * seen, and current_time1 holds when it happened.
	 */
	private boolean back1 = false;
	private boolean back2 = false;
	private long current_time1;
	private long current_time2;

	CircleImageView civ_head_img;
	TextView tv_user_nickname;
	RelativeLayout silder_menu_Map;
	RelativeLayout silder_menu_I_Center;
	RelativeLayout silder_menu_send_car_pos;
	RelativeLayout silder_menu_look_car_pos;
	RelativeLayout silder_menu_mymoneywallet;
	RelativeLayout silder_menu_setting;
	RelativeLayout silder_menu_my_dingdan;
	private SlidingMenu slidingMenu;    //侧滑菜单
	
	String userHeadImgPathStr = "output.jpg";
	/**
	 * Static, so it outlives this instance; it is overwritten with the server image root plus the
	 * profile's image name once the profile arrives, and setSilderMenuHeadImg always loads from
	 * it.
	 */
	public static String userHeadImgUrlPathStr = "http://a";
	public static String userNickNameStr = "***";
	/**
	 * Filled from the display metrics in onCreate and kept static; nothing in this class reads
	 * them back.
	 */
	public static int screenWidth = 0;  //屏幕宽度
	public static int screenHeight = 0;  //屏幕高度
	/**
	 * These ids are compile-time constants, which is what lets selectItem use them as switch case
	 * labels; the values only need to be distinct, not ordered.
	 */
	public final int INT_SELECTED_TAB_silder_menu_I_Center = 5001;
	public final int INT_SELECTED_TAB_silder_menu_Map = 5002;
	public final int INT_SELECTED_TAB_silder_menu_my_dingdan= 5006;
	
	public final int INT_SELECTED_TAB_silder_menu_look_car_pos = 5004;
	public final int INT_SELECTED_TAB_silder_menu_send_car_pos = 5005;
	public final int INT_SELECTED_TAB_silder_menu_mymoneywallet = 5003;
	public final int INT_SELECTED_TAB_silder_menu_setting = 5007;
	/**
	 * Tracks the fragment selectItem last showed; onBackPressed compares it to fragment_mainmap to
	 * decide between exiting and opening the menu.
	 */
	public Fragment showFragment = null; //现在显示的Frgment

	public Fragment fragement_mydingdan;
	public Fragment fragment_i_center;
	public Fragment fragement_my_moneypacket;
	Fragment fragment_sendCarPos_unPass;
	Fragment fragment_sendCarPos_pass;
	Fragment fragment_sendCarPos;
	public Fragment fragment_setting;
	
	Fragment fragement_mydingdan_boke;
	Fragment fragement_mydingdan_bozhu;

    public Fragment fragment_lookCarPos;
    public Fragment fragment_mainmap;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK has to be initialized before setContentView, because inflating a layout that
		// contains map views needs the SDK ready.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_main);
		
		// The login state rests only on a stored phone number; the push alias is set even when it
		// is null or empty, before the check below.
		Constant.PHONE_NUM = readSharePreference("PhoneNumber");
		JPushInterface.setAlias(this, Constant.PHONE_NUM, null);
		// A null, empty or all-blank number means logged out, and every menu click then goes to
		// the login dialog instead.
		if (Constant.PHONE_NUM == null||Constant.PHONE_NUM.trim().equals(""))
		{
			Constant.ISLOGIN = false;
		}
		else {
			Constant.ISLOGIN = true;
		}
		//获取屏幕宽度，高度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		slidingMenu = (SlidingMenu)findViewById(R.id.id_menu);
		civ_head_img = (CircleImageView) findViewById(R.id.civ_head_img);
		tv_user_nickname = (TextView) findViewById(R.id.tv_user_nickname);
		
		silder_menu_Map = (RelativeLayout) findViewById(R.id.silder_menu_Map);
		silder_menu_I_Center = (RelativeLayout) findViewById(R.id.silder_menu_I_Center);
		silder_menu_send_car_pos = (RelativeLayout) findViewById(R.id.silder_menu_send_car_pos);
		silder_menu_look_car_pos = (RelativeLayout) findViewById(R.id.silder_menu_look_car_pos);
		silder_menu_setting = (RelativeLayout) findViewById(R.id.silder_menu_setting);
		silder_menu_mymoneywallet =  (RelativeLayout) findViewById(R.id.silder_menu_mymoneywallet);
		silder_menu_my_dingdan = (RelativeLayout) findViewById(R.id.silder_menu_my_dingdan);
		
		silder_menu_Map.setOnClickListener(this);
		silder_menu_I_Center.setOnClickListener(this);
		silder_menu_send_car_pos.setOnClickListener(this);
		silder_menu_look_car_pos.setOnClickListener(this);
		silder_menu_setting.setOnClickListener(this);
		silder_menu_mymoneywallet.setOnClickListener(this);
		silder_menu_my_dingdan.setOnClickListener(this);
		
		setSilderMenuHeadImg();
		// The avatar uses the same login gate as the menu rows, but always opens the
		// personal-center tab.
		civ_head_img.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if (!Constant.ISLOGIN)
				{
					showDialogIsLogOut();
				}else {
					v.requestFocusFromTouch();
		            slidingMenu.toggle();
		            selectItem(INT_SELECTED_TAB_silder_menu_I_Center);
				}
			}
			});
		// The map tab is selected before the profile request and before the intent check, so that
		// a launch with isCarpos first adds the map fragment and then hides it behind the send
		// tab.
		selectItem(INT_SELECTED_TAB_silder_menu_Map);
		
		getPersonInfFromServer();  //根据个人手机号获取个人信息
		boolean isCarpos = getIntent().getBooleanExtra("isCarpos",false);
		if (isCarpos){  //从车位提醒标志进入
			NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);//用于实现通知栏
			// Notification id 1 is cleared so the alert that opened this screen does not stay in
			// the status bar.
			manager.cancel(1);  //Id=1 的cancel掉
			selectItem(INT_SELECTED_TAB_silder_menu_send_car_pos);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-applied on every resume because both values live in static fields that can change
		// while this activity is in the background.
		setSilderMenuHeadImg();
		setUserNickNameStr();
	}
	
	/**
	 * Picasso shows default1 while loading and default_head_icon if the load fails, so the avatar
	 * view is never left empty.
	 */
	public void setSilderMenuHeadImg(){
		//设置滑动菜单的个人头像
		Picasso
		.with(this)
		.load(userHeadImgUrlPathStr)
		.placeholder(R.drawable.default1)
		.error(R.drawable.default_head_icon)
		.into(civ_head_img);
	}
	
	/**
	 * The stored nickname passes through getNickName, so a name that is a valid mobile number is
	 * shown masked.
	 */
	public void setUserNickNameStr(){
		//设置昵称
		tv_user_nickname.setText(getNickName(userNickNameStr));
	}
	
	
	
	public void toggleMenu(View view){
		slidingMenu.toggle();
	}
	@Override
	public void onClick(View v) {
		// The login check runs before the menu is toggled, so a logged-out user sees the dialog
		// and the menu stays as it was.
		if (!Constant.ISLOGIN){
			showDialogIsLogOut();
		}else {
			v.requestFocusFromTouch();
	        slidingMenu.toggle();
			switch (v.getId()){
	        case R.id.silder_menu_I_Center:
	        	selectItem(INT_SELECTED_TAB_silder_menu_I_Center);
	        	break;
	        case R.id.silder_menu_Map:
	        	selectItem(INT_SELECTED_TAB_silder_menu_Map);
	        	break;
	        case R.id.silder_menu_my_dingdan:
	        	selectItem(INT_SELECTED_TAB_silder_menu_my_dingdan);
	        	break;
	        case R.id.silder_menu_look_car_pos:
	        	selectItem(INT_SELECTED_TAB_silder_menu_look_car_pos);
	        	break;
	        case R.id.silder_menu_send_car_pos:
	        	selectItem(INT_SELECTED_TAB_silder_menu_send_car_pos);
	        	break;
	        case R.id.silder_menu_mymoneywallet:
	        	selectItem(INT_SELECTED_TAB_silder_menu_mymoneywallet);
	        	break;
	        case R.id.silder_menu_setting:
	        	selectItem(INT_SELECTED_TAB_silder_menu_setting);
	        	break;
	        default:
	        	break;
			}
		}
	}

    /**
     * A single transaction first hides every fragment created so far, then either creates and adds
     * the chosen one to id_content (first visit) or shows the existing one. Fragments are kept in
     * fields and reused, so each tab keeps its state between visits. For example, choosing 5002
     * twice adds MainMapFragement once and only shows it the second time.
     */
    public void selectItem(int itemId){    	
    	FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        hideFragment(transaction);
    	switch (itemId) {
    	case INT_SELECTED_TAB_silder_menu_Map:
    			if (fragment_mainmap == null){
    				fragment_mainmap = new MainMapFragement();
    				transaction.add(R.id.id_content,fragment_mainmap);
    			}else {
    				transaction.show(fragment_mainmap);
    			}
    			showFragment = fragment_mainmap;
    		break;
    	case INT_SELECTED_TAB_silder_menu_I_Center:
    			if (fragment_i_center == null){
    				fragment_i_center = new ICenterFragement();
    				transaction.add(R.id.id_content,fragment_i_center);
    			}else {
    				transaction.show(fragment_i_center);
    			}
    			showFragment = fragment_i_center;
    		break;
    	case INT_SELECTED_TAB_silder_menu_mymoneywallet:
    			if (fragement_my_moneypacket == null){
    				fragement_my_moneypacket = new MyMoneyWalletFragement();
    				transaction.add(R.id.id_content,fragement_my_moneypacket);
    			}else {
    				transaction.show(fragement_my_moneypacket);
    			}
    			showFragment = fragement_my_moneypacket;
    		break;
    	case INT_SELECTED_TAB_silder_menu_look_car_pos:
    			if (fragment_lookCarPos == null){
    				fragment_lookCarPos = new LookCarPosFragement();
    				transaction.add(R.id.id_content,fragment_lookCarPos);
    			}else {
    				transaction.show(fragment_lookCarPos);
    			}
    			showFragment = fragment_lookCarPos;
    		break;
    	case INT_SELECTED_TAB_silder_menu_send_car_pos:
    			if (fragment_sendCarPos== null){
    				fragment_sendCarPos = new SendCarPosFragementPass();
    				transaction.add(R.id.id_content,fragment_sendCarPos);
    			}else {
    				transaction.show(fragment_sendCarPos);
    			}
    			showFragment = fragment_sendCarPos;
    		break;
    	case INT_SELECTED_TAB_silder_menu_my_dingdan:
    		if (fragement_mydingdan== null){
    			fragement_mydingdan = new MyDingDanFragementBoke();
    			transaction.add(R.id.id_content,fragement_mydingdan);
    		}else {
    			transaction.show(fragement_mydingdan);
    		}
    		showFragment = fragement_mydingdan;
    		break;
    	case INT_SELECTED_TAB_silder_menu_setting:
			if (fragment_setting == null){
				fragment_setting = new SettingFragement();
				transaction.add(R.id.id_content,fragment_setting);
			}else {
				transaction.show(fragment_setting);
			}
			showFragment = fragment_setting;
		break;
		// An unknown id still commits the hides from hideFragment, so the content area ends up
		// empty while showFragment keeps its old value.
		default:
			break;
    	}
        transaction.commit();
    }
	/**
	 * Only non-null fields are hidden, because a tab that was never opened has no fragment in the
	 * manager yet.
	 */
	private void hideFragment(FragmentTransaction transaction){
    	if (fragment_mainmap != null)transaction.hide(fragment_mainmap);
    	if (fragment_i_center != null)transaction.hide(fragment_i_center);
    	if (fragment_sendCarPos != null)transaction.hide(fragment_sendCarPos);
    	if (fragment_lookCarPos != null)transaction.hide(fragment_lookCarPos);
    	if (fragment_setting != null)transaction.hide(fragment_setting);
    	if (fragement_mydingdan != null)transaction.hide(fragement_mydingdan);
    	if (fragement_my_moneypacket != null)transaction.hide(fragement_my_moneypacket);
    }
	
	/**
	 * The dialog cannot be dismissed by tapping outside it; the user must choose either the login
	 * path or cancel.
	 */
	protected void showDialogIsLogOut() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setMessage("请先登录后再进行相关操作");
		builder.setCancelable(false);
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			
			
			public void onClick(DialogInterface dialog, int id) {
				// This activity is finished before LoginActivity starts, so the main screen is not
				// left on the back stack behind the login screen.
				MainActivity.this.finish();
				Intent intent = new Intent(MainActivity.this,LoginActivity.class);
				( MainActivity.this).startActivity(intent);
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onBackPressed() {
		// When no tab or the map tab is showing, or the menu is already open, Back counts toward
		// exiting; on any other tab the first Back opens the menu instead.
		if (showFragment == null || showFragment == fragment_mainmap) {
			backTwoFinishActivity();
		} else if (slidingMenu.isOpen) {
			backTwoFinishActivity();
		} else {
			slidingMenu.openMenu(); // 打开菜单
		}
	}
	public void backTwoFinishActivity() {
		// First press: records its time and shows the prompt. Next press within 3000 ms finishes
		// every activity tracked by ActivityCollector. For example, presses at t=0 and t=2500
		// exit, while presses at t=0 and t=4000 only restart the window from t=4000.
		if (!back1 && !back2) {
			back1 = true;
			current_time1 = System.currentTimeMillis();
			Toast.makeText(this, "再按返回键退出", Toast.LENGTH_SHORT).show();

		} else if (back1 && !back2) {
			current_time2 = System.currentTimeMillis();
			if (current_time2 - current_time1 <= 3 * 1000) {
				ActivityCollector.finishAll();
			} else {
				current_time1 = System.currentTimeMillis();
				Toast.makeText(this, "再按返回键退出", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Posts the stored phone number as pNum. On code "180" it parses the nested result object and
	 * refreshes the avatar and nickname on screen.
	 */
	private void getPersonInfFromServer()   {
		String url = ServerAddr.GETPERSONINF ;
		String tagString = "abc";
		Map<String,String> map = new HashMap<String,String>();
		map.put("pNum", Constant.PHONE_NUM);
		VolleyRequest.RequestPost(this, Method.POST, url, tagString, map,
				new VolleyInterface(this, VolleyInterface.mListener,
						VolleyInterface.mErrorListtener) {
					@Override
					public void onMySuccess(String returnStr){
						// the response carries the password, so its body is not logged
						Log.i("main","Success*");
						// Both start empty so that a body that fails to parse falls through to the
						// else branch and shows "code=" with nothing after it.
						String code = "";
						String result = "";
						try {
							JSONObject jsonObject = new JSONObject(returnStr);
							code = jsonObject.getString("code");
							result = jsonObject.getString("result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(code.equals("180") ){
							Log.i("main","Success*result");
							try {
								JSONObject jsonObject = new JSONObject(result);
								// getString throws if any of these twelve keys is missing, and the
								// catch then skips the whole UI update, so one absent field leaves
								// the old avatar and nickname in place.
								String RegisterTime = jsonObject.getString("RegisterTime");
								String UserName = jsonObject.getString("UserName");
								String Email = jsonObject.getString("Email");
								String CreditNumber = jsonObject.getString("CreditNumber");
								String UserImage = jsonObject.getString("UserImage");
								String UserID = jsonObject.getString("UserID") ;
								String PhoneNumber = jsonObject.getString("PhoneNumber"); 
								String RealName = jsonObject.getString("RealName"); 
								String AlipayNumber = jsonObject.getString("AlipayNumber"); 
								String UserType = jsonObject.getString("UserType") ;
								String PassWord = jsonObject.getString("PassWord");
								String IDNumber = jsonObject.getString("IDNumber"); 
								User user = new User(RegisterTime, UserName, Email, CreditNumber, UserImage, UserID, PhoneNumber, RealName, AlipayNumber, UserType, PassWord, IDNumber);
								if (user != null){//更新界面信息
									// The static fields are written before each refresh call,
									// because both setters read only those fields.
									userHeadImgUrlPathStr = ServerAddr.IMAGEROOTURL+user.getUserImage();
									setSilderMenuHeadImg();
									userNickNameStr = user.getUserName();
									setUserNickNameStr();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							// Any code other than "180" is only shown to the user as a toast; the
							// login state and the UI are left unchanged.
							Toast.makeText(MainActivity.this, "code="+code, Toast.LENGTH_SHORT).show();
						}                           
					}
					@Override
					public void onMyError(VolleyError error) {
						System.out.println("error**" + error);
						Toast.makeText(MainActivity.this, "网络请求失败   请重试", Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	/**
	 * Hides the middle digits of names that CommonUtil accepts as mobile numbers: 13812345678
	 * becomes 138*****678 (first three and last three kept). The substring indices assume the
	 * eleven-character form that check accepts.
	 */
	public String getNickName(String nickName){
		if (CommonUtil.isValidMobiNumber(nickName))
		{
			nickName = nickName.substring(0,3)+"*****"+nickName.substring(8,11);
		}
		return nickName;
	}

	/**
	 * Downloads sourcePath to a temporary file, then copies it to targetImageName at the root of
	 * external storage. The avatar is refreshed whether the download or the copy succeeds or
	 * fails.
	 */
	public void downloadImage(final Context context, String sourcePath, final String targetImageName){
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(sourcePath, new FileAsyncHttpResponseHandler(context) {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				System.out.println(file.getAbsolutePath());
				// The target path is built by joining the external storage root and the given name
				// with "/", with no subfolder.
				String path = Environment.getExternalStorageDirectory() + 
							 "/"+targetImageName;
				//使用流拷贝的方式 将file拷贝到 路径为 path的文件中
				try (InputStream in = new FileInputStream(file);//将下载的文件封装成输入流
						OutputStream out = new FileOutputStream(path)) {
					// The copy runs in 100-byte chunks, and each chunk is flushed right after it
					// is written; try-with-resources closes both streams even when a read or write
					// fails.
					byte[] bytes = new byte[100];
					int len = -1;
					while((len =in.read(bytes))!=-1){
						out.write(bytes, 0, len);
						out.flush();
						
					}
					Toast.makeText(context, "图片下载完成", Toast.LENGTH_SHORT).show();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(context, "图片下载失败", Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(context, "图片下载失败", Toast.LENGTH_SHORT).show();
				}
				// Reloads the avatar from userHeadImgUrlPathStr, not from the copied file, so this
				// refresh does not depend on the copy succeeding.
				setSilderMenuHeadImg();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, File file) {
				Toast.makeText(context, "图片下载失败", Toast.LENGTH_SHORT).show();
				setSilderMenuHeadImg();
			}
		});
	}
}
