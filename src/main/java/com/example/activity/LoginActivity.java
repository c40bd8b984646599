/*
 * Signs a user in against the server, or lets them enter as a guest, and sends them on to
 * MainActivity. At start it reads the stored PhoneNumber preference and skips straight to
 * MainActivity if that value is not blank. Register, password recovery and login all require the
 * agreement checkbox, whose state is kept in the image view's tag: 1 means agreed, 0 means not.
 * Login checks the trimmed fields, posts them to ServerAddr.LOGIN, and on a "110" reply saves the
 * account under PhoneNumber, so the next launch takes the shortcut.
 */
package com.example.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.example.aaageizistopcar.R;
import com.example.logic.ServerAddr;
import com.example.network.VolleyInterface;
import com.example.network.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

	Button btn_register,btn_lookbackPwd,btn_login,btn_youke_login,btn_isagreeprotocal;
	
	EditText et_account,et_pwd;
	ImageView iv_ischecked;
	
	/**
	 * Current lengths of the account and password fields, kept up to date by the text watchers.
	 * They only set the login button's background; they do not decide whether a click is accepted.
	 */
	int account_num=0;
	int pwd_num=0;
	
	/**
	 * Trimmed field values captured when login is clicked. sendLoginInfToServer reads them from
	 * here, not from the views, and the success handler saves account.
	 */
	String account="";
	String pwd="";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		initView();
		setListenerEvent();
		
		//判断 是否 已经登录过，如已登录过，则直接进入MainAty 界面
		if(readSharePreference("PhoneNumber")!=null&&!readSharePreference("PhoneNumber").trim().equals("")){
			// The layout and listeners are already set up at this point. Finishing keeps
			// LoginActivity off the back stack, so Back from MainActivity does not return here.
			finish();
			Intent intent = new Intent(this,MainActivity.class);
			startActivity(intent);;
		}
	}

	private void initView() {
		iv_ischecked=(ImageView)findViewById(R.id.iv_ischecked);
		btn_isagreeprotocal=(Button)findViewById(R.id.btn_isagreeprotocal);
		et_account=(EditText)findViewById(R.id.et_account);
		et_pwd=(EditText)findViewById(R.id.et_pwd);
		btn_login=(Button)findViewById(R.id.btn_login);
		btn_register=(Button)findViewById(R.id.btn_register);
		btn_lookbackPwd=(Button)findViewById(R.id.btn_lookbackPwd);
		btn_youke_login=(Button)findViewById(R.id.btn_youke_login);
		
		// The tag starts at 1, so the agreement counts as accepted until the user taps the
		// checkbox. onClick casts this tag to Integer, so it must always hold an int.
		iv_ischecked.setTag(1);
		btn_isagreeprotocal.setText("《小喳停车用户协议》");
		
	}

	private void setListenerEvent() {
		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		btn_lookbackPwd.setOnClickListener(this);
		btn_youke_login.setOnClickListener(this);
		btn_isagreeprotocal.setOnClickListener(this);
		iv_ischecked.setOnClickListener(this);
		
		if(account_num<=0||pwd_num<=0){
			btn_login.setBackgroundResource(R.drawable.bg_button_shape_unselected);
		}
		et_account.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This counts the raw text, so input of only spaces makes the button look active,
				// yet the click handler trims it and then rejects it as empty.
				account_num=s.length();
				if(account_num>0&&pwd_num>0){
					btn_login.setBackgroundResource(R.drawable.bg_button_shape_normal);
				}else{
					btn_login.setBackgroundResource(R.drawable.bg_button_shape_unselected);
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
				if(account_num>0&&pwd_num>0){
					btn_login.setBackgroundResource(R.drawable.bg_button_shape_normal);
				}else{
					btn_login.setBackgroundResource(R.drawable.bg_button_shape_unselected);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register:
			// Tag 0 means the agreement was unticked. The same gate guards password recovery and
			// login.
			if((Integer)iv_ischecked.getTag()==0){
				Toast.makeText(this, "请先同意本软件协议后再后续操作", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent2 = new Intent(this,RegisterPhoneActivity.class);
				startActivity(intent2);
			}
			
			break;
		case R.id.btn_lookbackPwd:
			if((Integer)iv_ischecked.getTag()==0){
				Toast.makeText(this, "请先同意本软件协议后再后续操作", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent3 = new Intent(this,LookBackPwdActivity.class);
				startActivity(intent3);
			}
			break;
		case R.id.btn_login:
			//实现登录，新建一个POST请求
			if((Integer)iv_ischecked.getTag()==0){
				Toast.makeText(this, "请先同意本软件协议后再后续操作", Toast.LENGTH_SHORT).show();
			}else{
				account=et_account.getText().toString().trim();
				pwd=et_pwd.getText().toString().trim();
				if(account.length()<=0){
					Toast.makeText(getApplicationContext(), "请输入账号", Toast.LENGTH_SHORT).show();
				}else if(pwd.length()<=0){
					Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
				}else{
					sendLoginInfToServer();
				}
			}
			break;
		case R.id.btn_youke_login:
			// Guest entry skips the agreement check and saves no PhoneNumber, so the next launch
			// shows this screen again.
			Intent intent4 = new Intent(this,MainActivity.class);
			startActivity(intent4);
			finish();	//结束当前Activity
			break;
		case R.id.iv_ischecked:
			// Flips the tag between 1 and 0 and swaps the checkbox image to match.
			if((Integer)iv_ischecked.getTag()==1){
				iv_ischecked.setImageResource(R.drawable.protocal_nochecked);
				iv_ischecked.setTag(0);
			}else{
				iv_ischecked.setImageResource(R.drawable.protocal_checked);
				iv_ischecked.setTag(1);
			}
			break;
		case R.id.btn_isagreeprotocal:
			Intent intent = new Intent(this,SoftProtocalActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Posts uname and pwd through VolleyRequest. The anonymous VolleyInterface gets either the raw
	 * reply string or a VolleyError, and both paths close the progress dialog opened here.
	 */
	private void sendLoginInfToServer() {
		showProgressDialog();
		
		String url=ServerAddr.LOGIN;
		String tag="abc";
		//传递的参数
		Map<String,String> params=new HashMap<String,String>();
		params.put("uname", account);
		params.put("pwd", pwd);
		VolleyRequest.RequestPost(this, Method.POST, url, tag, params, new VolleyInterface(this,VolleyInterface.mListener,VolleyInterface.mErrorListtener) {
			
			@Override
			public void onMySuccess(String returnStr) {
				Log.i("main", "Success**"+returnStr);
				
				String code="";
				String result="";
				try {
					// If the reply is not JSON or has no code, the exception is only printed and
					// code stays empty, so the failure branch below runs.
					JSONObject jsonObject = new JSONObject(returnStr);
					code=jsonObject.getString("code");
					result=jsonObject.getString("result");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// For example, a reply with code "110" saves the account and opens MainActivity.
				// Code "205" with result "x" shows the toast "x(205)".
				if(code.equals("110")){
					//110   表示后台操作成功
					saveSharePreference("PhoneNumber", account);//保存到共享存储参数中
					
					Intent intent = new Intent(LoginActivity.this,MainActivity.class);
					startActivity(intent);
					finish();//结束当前Activity
				}else{
					Toast.makeText(getApplicationContext(), result+"("+code+")", Toast.LENGTH_SHORT).show();
				}
				// Runs on both branches, including after finish() on success.
				closeProgressDialog();
			}
			
			@Override
			public void onMyError(VolleyError error) {
				
				System.out.println("error**"+error);
				Toast.makeText(getApplicationContext(), "网络请求失败   请重试", Toast.LENGTH_SHORT).show();
				closeProgressDialog();
			}
		});
	}


}
