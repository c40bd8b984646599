/*
 * Collects a phone number for registration, checks its format locally, then posts it to the
 * validation-code endpoint. A text watcher only recolors the next button, while the click handler
 * trims the input and sends the request only when CommonUtil accepts the number. On a server code
 * of "100" the number is saved under "PhoneNumber", the password screen is opened and this screen
 * closes; any other reply or a network error keeps the user here with a toast.
 */
package com.example.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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

public class RegisterPhoneActivity extends BaseActivity implements
		View.OnClickListener {

	Button btn_registerphonenum_next;
	EditText et_phone_num;
	String phone_num = "";
	/**
	 * Length of the current input, kept by the text watcher; it only drives the button color and
	 * does not decide whether a click is accepted.
	 */
	int phone_digital_num = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_phone);

		setTitle("注册手机号");

		initView();
		setListenerEvent();
	}

	// 设置事件监听
	private void setListenerEvent() {
		btn_registerphonenum_next.setOnClickListener(this);

		// 根据输入内容设置按钮背景色
		if (phone_digital_num <= 0) {
			btn_registerphonenum_next.setBackgroundColor(Color.rgb(210, 210,
					210));
		}
		et_phone_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				phone_digital_num = s.length();
				if (phone_digital_num > 0) {
					btn_registerphonenum_next.setBackgroundColor(Color.rgb(0,
							189, 255));

				} else {
					btn_registerphonenum_next.setBackgroundColor(Color.rgb(210,
							210, 210));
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
		et_phone_num = (EditText) findViewById(R.id.et_phone_num);
		btn_registerphonenum_next = (Button) findViewById(R.id.btn_registerphonenum_next);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_registerphonenum_next:
			// Trimmed before validation, so a number typed with surrounding spaces is still
			// accepted and sent without them.
			phone_num = et_phone_num.getText().toString().trim();
			// 手机号格式是否正确
			if (CommonUtil.isValidMobiNumber(phone_num)) {
				sendPhoneGetCheckCodeToServer();
			}else{
				Toast.makeText(getApplicationContext(), "手机号格式不正确请重新输入", Toast.LENGTH_SHORT)
				.show();
			}

			break;

		default:
			break;
		}

	}

	// 发送到网络请求，得到验证码
	private void sendPhoneGetCheckCodeToServer() {

		showProgressDialog();
		String url = ServerAddr.GET_VALID;
		String tag = "abc"; // 请求标记
		Map<String, String> params = new HashMap<String, String>();
		params.put("pNum", phone_num);// 手机号
		VolleyRequest.RequestPost(this, Method.POST, url, tag, params,
				new VolleyInterface(this, VolleyInterface.mListener,
						VolleyInterface.mErrorListtener) {

					@Override
					public void onMySuccess(String returnStr) {
						Log.i("main", "Success**" + returnStr);
						// Both default to empty, so a reply that is not valid JSON or lacks "code"
						// falls through to the error toast, which then reads just "()" when
						// neither key was parsed.
						String code = "";
						String result = "";
						// 解析JSON数据
						try {
							JSONObject jsonObject = new JSONObject(returnStr);
							code = jsonObject.getString("code");
							result = jsonObject.getString("result");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (code.equals("100")) {
							// 跳转到注册密码页面
							Intent intent = new Intent(
									RegisterPhoneActivity.this,
									RegisterPwdActivity.class);
							startActivity(intent);
							// The password screen reads the number back from this key for both of
							// its requests.
							saveSharePreference("PhoneNumber", phone_num);
							finish();
						} else {
							Toast.makeText(getApplicationContext(),
									result + "(" + code + ")",
									Toast.LENGTH_SHORT).show();
						}
						// Reached in both branches above, so the dialog opened at the start of
						// this request is dismissed whatever code came back.
						closeProgressDialog();
					}

					@Override
					public void onMyError(VolleyError error) {
						Toast.makeText(getApplicationContext(), "请重试",
								Toast.LENGTH_SHORT).show();
						closeProgressDialog();

					}
				});

	}
}
