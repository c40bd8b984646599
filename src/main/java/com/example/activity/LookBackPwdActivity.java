/*
 * Resets a forgotten password through three server requests, all posted to ServerAddr.UPDATEPWD
 * and told apart by the task parameter. The get-code button checks the phone number, starts a
 * 60-second countdown on the button and sends task vphone. Confirm checks phone, code and password
 * locally, then sends task vcode. Only a "120" reply to that triggers task submit with the new
 * password, and a "120" reply to submit finishes the activity. The requests read the phone, code
 * and password fields set by the click handler, so each sends the values captured at the most
 * recent click.
 */
package com.example.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.example.aaageizistopcar.R;
import com.example.logic.ServerAddr;
import com.example.myutils.CommonUtil;
import com.example.network.VolleyInterface;
import com.example.network.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LookBackPwdActivity extends BaseActivity implements View.OnClickListener{

	Button btn_getcheckcode,btn_lookback_pwd_ok;
	EditText et_phone_num,et_checkedcode_num,et_pwd;
	
	String phone_num;//手机号
	String checkedcode_num;//验证码
	String pwd;//密码
	
	/**
	 * Countdown length in seconds, sent as the first message's what value. The button shows 60
	 * down to 1 and then becomes clickable again.
	 */
	int TotalTime=60;
	
	
	/**
	 * Field lengths kept by the watchers. The confirm button turns blue only when all three are
	 * above zero, and grey otherwise, but clicks are checked separately.
	 */
	int phone_digital_num=0;//手机号码位数
	int checkedcode_digital_num=0;//验证码位数
	int pwd_num=0;//密码位数
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lookbackpwd);
		setTitle("找回密码");
		
		initView();
		
		setListenerEvent();
	}


	private void setListenerEvent() {
		btn_getcheckcode.setOnClickListener(this);
		btn_lookback_pwd_ok.setOnClickListener(this);
		
		
		if(phone_digital_num<=0||checkedcode_digital_num<=0||pwd_num<=0){
			btn_lookback_pwd_ok.setBackgroundColor(Color.rgb(210, 210, 210));
		}
		
		et_phone_num.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				phone_digital_num=s.length();
				if(phone_digital_num>0&&checkedcode_digital_num>0&&pwd_num>0){
					btn_lookback_pwd_ok.setBackgroundColor(Color.rgb(0, 189, 255));
				}else{
					btn_lookback_pwd_ok.setBackgroundColor(Color.rgb(210, 210, 210));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et_checkedcode_num.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkedcode_digital_num=s.length();
				if(phone_digital_num>0&&checkedcode_digital_num>0&&pwd_num>0){
					btn_lookback_pwd_ok.setBackgroundColor(Color.rgb(0, 189, 255));
				}else{
					btn_lookback_pwd_ok.setBackgroundColor(Color.rgb(210, 210, 210));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et_pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				pwd_num=s.length();
				if(phone_digital_num>0&&checkedcode_digital_num>0&&pwd_num>0){
					btn_lookback_pwd_ok.setBackgroundColor(Color.rgb(0, 189, 255));
				}else{
					btn_lookback_pwd_ok.setBackgroundColor(Color.rgb(210, 210, 210));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
	}


	private void initView() {
		et_phone_num=(EditText)findViewById(R.id.et_phone_num);
		et_checkedcode_num=(EditText)findViewById(R.id.et_checkedcode_num);
		et_pwd=(EditText)findViewById(R.id.et_pwd);
		btn_getcheckcode=(Button)findViewById(R.id.btn_getcheckcode);
		btn_lookback_pwd_ok=(Button)findViewById(R.id.btn_lookback_pwd_ok);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getcheckcode://获取验证码
			phone_num=et_phone_num.getText().toString().trim();
			// An empty number is reported before CommonUtil.isValidMobiNumber checks the format.
			if(phone_num==null||phone_num.equals("")){
				Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
			}else{
				if(!CommonUtil.isValidMobiNumber(phone_num)){
					Toast.makeText(getApplicationContext(), "手机号格式不正确 请重新输入", Toast.LENGTH_SHORT).show();
				}else{
					// The countdown starts and the button is disabled before the request goes out.
					// It stays locked for the whole countdown even if the request fails or the
					// server rejects the number.
					handler.sendEmptyMessage(TotalTime);
					btn_getcheckcode.setClickable(false);
					GetCheckedCodeFromServer1();
				}
			}
			break;
		case R.id.btn_lookback_pwd_ok:
			// Re-reads all three fields at click time, so steps two and three use the phone number
			// currently typed, not the one the code was sent to.
			phone_num=et_phone_num.getText().toString().trim();
			checkedcode_num=et_checkedcode_num.getText().toString().trim();
			pwd=et_pwd.getText().toString().trim();
			// Checks run in order: empty phone, phone format, empty code, empty password. Only the
			// first failure is shown, and the server is contacted only when all of them pass.
			if(phone_num.equals("")){
				Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
			}else{
				if(!CommonUtil.isValidMobiNumber(phone_num)){
					Toast.makeText(getApplicationContext(), "手机号格式不正确  请重新输入", Toast.LENGTH_SHORT).show();
				}else{
					if(checkedcode_num.equals("")){
						Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
					}else{
						if(pwd.equals("")){
							Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
						}else{
							IsCheckedCodeRightFromServer2();
						}
					}
				}
			}
			break;

		default:
			break;
		}
	}
	
	// 验证码按钮倒计时：msg.what 为剩余秒数
	Handler handler=new Handler(){
		// The message's what holds the seconds left. The handler shows it, lowers it by one and
		// sends a new empty message with that value one second later. Starting from 60, this shows
		// 60, 59 … 1, and then 0 restores the button text and makes the button clickable.
		@Override
		public void handleMessage(Message msg) {
			
			if(msg.what>0){
				btn_getcheckcode.setText("剩余"+msg.what+"秒");
				msg.what--;
				sendEmptyMessageDelayed(msg.what, 1000);
			}else{
				btn_getcheckcode.setText("获取验证码");
				btn_getcheckcode.setClickable(true);
			}
		};
	};
	
	//步骤一：发送验证码 请求
	private void GetCheckedCodeFromServer1() {
		// Sends task vphone with pNum. A 120 reply changes nothing on screen; any other code is
		// shown raw in a toast.
		showProgressDialog();
		String url=ServerAddr.UPDATEPWD;
		String tag="abc";
		//传递的参数
		Map<String,String> params=new HashMap<String,String>();
		params.put("task", "vphone");
		params.put("pNum", phone_num);
		VolleyRequest.RequestPost(this, Method.POST, url, tag, params, new VolleyInterface(this,VolleyInterface.mListener,VolleyInterface.mErrorListtener) {
			
			@Override
			public void onMySuccess(String returnStr) {
				Log.i("main", "Success**"+returnStr);
				
				// If parsing fails, code stays empty, which is not 120, so the toast reads "code="
				// with nothing after it.
				String code="";
				try {
					JSONObject jsonObject = new JSONObject(returnStr);
					code=jsonObject.getString("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if(!code.equals("120")){
					//120   表示后台操作成功
					Toast.makeText(getApplicationContext(), "code="+code ,Toast.LENGTH_SHORT).show();
				}
				
				closeProgressDialog();
			}
			
			@Override
			public void onMyError(VolleyError error) {
				
				Toast.makeText(getApplicationContext(), "网络请求失败   请重试", Toast.LENGTH_SHORT).show();
				closeProgressDialog();
			}
		});
	}
	
	//步骤二： 判断 验证码
	private void IsCheckedCodeRightFromServer2() {
		// Sends task vcode with the phone and the typed code. The new password is not sent in this
		// step.
		showProgressDialog();
		String url=ServerAddr.UPDATEPWD;
		String tag="abc";
		//传递的参数
		Map<String,String> params=new HashMap<String,String>();
		params.put("task", "vcode");
		params.put("pNum", phone_num);
		params.put("vCode", checkedcode_num);
		VolleyRequest.RequestPost(this, Method.POST, url, tag, params, new VolleyInterface(this,VolleyInterface.mListener,VolleyInterface.mErrorListtener) {
			
			@Override
			public void onMySuccess(String returnStr) {
				Log.i("main", "Success**"+returnStr);
				
				String code="";
				String result="";
				try {
					JSONObject jsonObject = new JSONObject(returnStr);
					code=jsonObject.getString("code");
					result=jsonObject.getString("result");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Step three is started only from here, so a wrong code never submits the
				// password. Any other code shows result followed by the code in parentheses, for
				// example "x(130)".
				if(code.equals("120")){
					//120   表示后台操作成功
					//调用步骤三方法
					UpdatePwdToServer3();
				}else{
					Toast.makeText(getApplicationContext(), result+"("+code+")", Toast.LENGTH_SHORT).show();
				}
				// This runs after UpdatePwdToServer3 has already called showProgressDialog for its
				// own request.
				closeProgressDialog();
			}
			
			@Override
			public void onMyError(VolleyError error) {
				
				Toast.makeText(getApplicationContext(), "网络请求失败   请重试", Toast.LENGTH_SHORT).show();
				closeProgressDialog();
			}
		});
	}
	
	//步骤三： 将新密码 发送给服务器， 修改成功后，返回LoginActivity界面
	private void UpdatePwdToServer3() {
		// Sends task submit with pNum and the new pwd. pNum is the same field value that step two
		// just checked.
		showProgressDialog();
		String url=ServerAddr.UPDATEPWD;
		String tag="abc";
		//传递的参数
		Map<String,String> params=new HashMap<String,String>();
		params.put("task", "submit");
		params.put("pNum", phone_num);
		params.put("pwd", pwd);
		VolleyRequest.RequestPost(this, Method.POST, url, tag, params, new VolleyInterface(this,VolleyInterface.mListener,VolleyInterface.mErrorListtener) {
			
			@Override
			public void onMySuccess(String returnStr) {
				Log.i("main", "Success**"+returnStr);
				
				String code="";
				String result="";
				try {
					JSONObject jsonObject = new JSONObject(returnStr);
					code=jsonObject.getString("code");
					result=jsonObject.getString("result");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// A 120 reply closes this screen and returns to the one below it. Other codes
				// leave the form filled so the user can try again.
				if(code.equals("120")){
					//120   表示后台操作成功
					Toast.makeText(getApplicationContext(), "成功修改密码", Toast.LENGTH_SHORT).show();
					finish(); //返回LoginActivity界面 
				}else{
					Toast.makeText(getApplicationContext(), result+"("+code+")", Toast.LENGTH_SHORT).show();
				}
				closeProgressDialog();
			}
			
			@Override
			public void onMyError(VolleyError error) {
				
				Toast.makeText(getApplicationContext(), "网络请求失败   请重试", Toast.LENGTH_SHORT).show();
				closeProgressDialog();
			}
		});
	}

}
