/*
 * Completes registration: the user enters the verification code and a password, and both are
 * posted with the phone number the previous screen stored under "PhoneNumber". A 60-second
 * countdown driven by the Handler starts when the screen opens and again after each successful
 * resend, and keeps the get-code button unclickable until it reaches zero. The confirm button
 * turns blue only while both fields are non-empty, but the click handler does its own empty
 * checks, so the color is a hint rather than a gate. A server code of "100" shows a success toast
 * and closes the screen; other codes are shown in a toast.
 */
package com.example.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class RegisterPwdActivity extends BaseActivity implements
		View.OnClickListener {

	EditText et_checkcode;
	Button btn_getcheckcode;
	EditText et_pwd_num;
	Button btn_registerpwd_ok;

	String checkcode_str;
	String pwd_num_str;
	// 验证码倒计时秒数
	int TotalTime = 60;
	/**
	 * Lengths of the two inputs, updated by the watchers below; the confirm button is blue only
	 * when both are above zero.
	 */
	int checkcode_num = 0;
	int pwd_digital_num = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_pwd);
		setTitle("注册密码");
		initView();
		setListenerEvent();

		// 开始倒计时
		handler.sendEmptyMessage(TotalTime);
		btn_getcheckcode.setClickable(false);
	}

	// 设置事件监听
	private void setListenerEvent() {
		btn_registerpwd_ok.setOnClickListener(this);
		btn_getcheckcode.setOnClickListener(this);

		// 根据输入内容设置按钮背景色
		if (checkcode_num <= 0 || pwd_digital_num <= 0) {
			btn_registerpwd_ok.setBackgroundColor(Color.rgb(210, 210, 210));
		}
		et_checkcode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				checkcode_num = s.length();
				if (checkcode_num > 0 && pwd_digital_num > 0) {
					btn_registerpwd_ok.setBackgroundColor(Color.rgb(0, 189,
							255));
				} else {
					btn_registerpwd_ok.setBackgroundColor(Color.rgb(210, 210,
							210));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et_pwd_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				pwd_digital_num = s.length();
				if (checkcode_num > 0 && pwd_digital_num > 0) {
					btn_registerpwd_ok.setBackgroundColor(Color.rgb(0, 189,
							255));
				} else {
					btn_registerpwd_ok.setBackgroundColor(Color.rgb(210, 210,
							210));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	// 初始化控件
	private void initView() {
		et_pwd_num = (EditText) findViewById(R.id.et_pwd_num);
		btn_registerpwd_ok = (Button) findViewById(R.id.btn_registerpwd_ok);
		et_checkcode = (EditText) findViewById(R.id.et_checkcode);
		btn_getcheckcode = (Button) findViewById(R.id.btn_getcheckcode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getcheckcode:
			sendPhoneGetCheckCodeToServer();
			break;
		case R.id.btn_registerpwd_ok:
			checkcode_str = et_checkcode.getText().toString().trim();
			pwd_num_str = et_pwd_num.getText().toString().trim();
			// Both values are trimmed first, so input of only spaces counts as empty and is
			// rejected here before any request is made.
			if (checkcode_str.equals("")) {
				Toast.makeText(getApplicationContext(), "请输入验证码",
						Toast.LENGTH_SHORT).show();
			} else if (pwd_num_str.equals("")) {
				Toast.makeText(getApplicationContext(), "请输入密码",
						Toast.LENGTH_SHORT).show();
			} else {
				// 注册用户到服务器
				RegisterUserToServer();
			}
			break;

		default:
			break;
		}

	}

	// 每秒更新一次倒计时，结束后恢复获取验证码按钮
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// The remaining seconds travel in msg.what: starting from 60 the button shows 60, then
			// 59 is posted one second later, and so on until 0 arrives, which restores the label
			// and re-enables the button about 60 seconds after the start.
			if (msg.what > 0) {
				btn_getcheckcode.setText("剩余" + msg.what + "秒");
				msg.what -= 1;
				sendEmptyMessageDelayed(msg.what, 1000);
			} else {
				btn_getcheckcode.setText("获取验证码");
				btn_getcheckcode.setClickable(true);
			}
		};
	};

	private void sendPhoneGetCheckCodeToServer() {
		String url = ServerAddr.GET_VALID;
		String tag = "abc"; // 请求标记
		Map<String, String> params = new HashMap<String, String>();
		// Resends to the number the phone screen saved rather than to anything typed on this
		// screen.
		params.put("pNum", readSharePreference("PhoneNumber"));// 手机号
		VolleyRequest.RequestPost(this, Method.POST, url, tag, params,
				new VolleyInterface(this, VolleyInterface.mListener,
						VolleyInterface.mErrorListtener) {

					@Override
					public void onMySuccess(String returnStr) {
						System.out.println("Success**" + returnStr);
						String code = "";
						try {
							JSONObject jsonObject = new JSONObject(returnStr);
							code = jsonObject.getString("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Only a successful resend restarts the countdown and locks the button; on
						// any other code, including an empty one left by a parse failure, the
						// button stays clickable so the user can retry at once.
						if (code.equals("100")) {
							handler.sendEmptyMessage(TotalTime);
							btn_getcheckcode.setClickable(false);
						} else {// 失败显示code
							Toast.makeText(getApplicationContext(),
									"code=" + code, Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onMyError(VolleyError error) {
						System.out.println("error**" + error);
						Toast.makeText(getApplicationContext(), "网络请求失败   请重试",
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	private void RegisterUserToServer() {

		// Closed again in both callbacks below, whichever way the request ends.
		showProgressDialog();
		String url = ServerAddr.REGISTER_ACCOUNT;
		String tag = "abc"; // 请求标记
		Map<String, String> params = new HashMap<String, String>();
		// All three values go in one POST; checkcode_str and pwd_num_str were set by onClick just
		// before this method was called.
		params.put("pNum", readSharePreference("PhoneNumber"));// 手机号
		params.put("vCode", checkcode_str);// 验证码
		params.put("pwd", pwd_num_str);// 密码
		VolleyRequest.RequestPost(this, Method.POST, url, tag, params,
				new VolleyInterface(this, VolleyInterface.mListener,
						VolleyInterface.mErrorListtener) {

					@Override
					public void onMySuccess(String returnStr) {
						System.out.println("Success**" + returnStr);
						String code = "";
						String result = "";
						// 解析JSON数据
						try {
							JSONObject jsonObject = new JSONObject(returnStr);
							code = jsonObject.getString("code");
							result = jsonObject.getString("result");
						} catch (JSONException e) {
							// If parsing fails at once, code stays empty and the failure toast is
							// shown; if only "result" is missing, code is already set and "100"
							// still counts as success.
							e.printStackTrace();
						}

						if (code.equals("100")) {
							// 注册成功
							Toast.makeText(getApplicationContext(), "注册成功",
									Toast.LENGTH_SHORT).show();
							finish();
						} else {// 注册失败显示code错误码
							Toast.makeText(getApplicationContext(),
									result + "(" + code + ")",
									Toast.LENGTH_SHORT).show();
						}
						closeProgressDialog();
					}

					@Override
					public void onMyError(VolleyError error) {
						System.out.println("error**" + error);
						Toast.makeText(getApplicationContext(), "网络请求失败   请重试",
								Toast.LENGTH_SHORT).show();
						closeProgressDialog();
					}
				});
	}
}
