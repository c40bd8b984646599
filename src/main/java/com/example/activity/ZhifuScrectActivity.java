/*
 * Sets a payment password once a phone verification code is confirmed. The phone field is filled
 * from Constant.PHONE_NUM and locked. The code button starts a 60-second countdown on the Handler
 * and asks the server to send a code (task "vphone"). The confirm button checks the inputs
 * locally, then chains two POSTs: task "vcode" checks the code and, only on "100",
 * updateZhifuScrectToServer sends task "submit" with the password. Success shows a dialog whose
 * button finishes the activity, while three TextWatchers keep the field lengths used to recolor
 * the confirm button.
 */
package com.example.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.example.logic.Constant;
import com.example.logic.ServerAddr;
import com.example.myutils.CommonUtil;
import com.example.network.VolleyInterface;
import com.example.network.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付密码管理界面
 */
public class ZhifuScrectActivity extends BaseActivity implements View.OnClickListener {
	EditText et_phone_num,et_checkedcode_num,et_zhifu_pwd;
	Button btn_getcheckcode,btn_set_zhifupwd_ok;
	/**
	 * Countdown start in seconds; it becomes the what value of the first message the handler
	 * receives.
	 */
	int TotalTime = 60;
	
	/**
	 * Current lengths of the three fields, updated by the TextWatchers. All three must be above
	 * zero for the confirm button to turn blue, and pwd_num is also the length compared with 6 on
	 * confirm.
	 */
	int checkedcode_digital_num =0,phone_digital_num=0,pwd_num=0;
	String phone_num,checkedcode_num,pwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhifuscrect);
		setTitle("设置支付密码");

		initView();
		setListenerEvent();
	}

	private void initView() {
		et_phone_num	 =(EditText) findViewById(R.id.et_phone_num);
		et_checkedcode_num =(EditText) findViewById(R.id.et_checkedcode_num);
		et_zhifu_pwd =(EditText) findViewById(R.id.et_zhifu_pwd);
		
		btn_getcheckcode =(Button) findViewById(R.id.btn_getcheckcode);
		btn_set_zhifupwd_ok =(Button) findViewById(R.id.btn_set_zhifupwd_ok);
		
		et_phone_num.setText(Constant.PHONE_NUM);
		et_phone_num.setEnabled(false);
		// setText above runs before setListenerEvent registers the phone watcher, so no callback
		// sets this count. It is set by hand to a positive value so the enabling test treats the
		// phone field as filled.
		phone_digital_num =11;
	}
	
	private void setListenerEvent() {
		btn_getcheckcode.setOnClickListener(this);
		btn_set_zhifupwd_ok.setOnClickListener(this);
		
		// With the code and password fields empty, their counts are zero, so the button starts
		// grey. Only the background changes here and in the watchers; the click listener is
		// attached either way, and onClick does its own checks.
		if(phone_digital_num<=0||checkedcode_digital_num<=0||pwd_num<=0){
			btn_set_zhifupwd_ok.setBackgroundColor(Color.rgb(210, 210 ,210));
		}
		
		et_phone_num.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each watcher records its own field's length and reruns the same three-way test,
				// so typing in any field can flip the colour.
				phone_digital_num = s.length();
				if(phone_digital_num>0&&checkedcode_digital_num>0&&pwd_num>0){
					btn_set_zhifupwd_ok.setBackgroundColor(Color.rgb(0, 189 ,255));
				}else{
					btn_set_zhifupwd_ok.setBackgroundColor(Color.rgb(210, 210 ,210));
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		et_checkedcode_num.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkedcode_digital_num = s.length();
				if(phone_digital_num>0&&checkedcode_digital_num>0&&pwd_num>0){
					btn_set_zhifupwd_ok.setBackgroundColor(Color.rgb(0, 189 ,255));
				}else{
					btn_set_zhifupwd_ok.setBackgroundColor(Color.rgb(210, 210 ,210));
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		et_zhifu_pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				pwd_num = s.length();
				if(phone_digital_num>0&&checkedcode_digital_num>0&&pwd_num>0){
					btn_set_zhifupwd_ok.setBackgroundColor(Color.rgb(0, 189 ,255));
				}else{
					btn_set_zhifupwd_ok.setBackgroundColor(Color.rgb(210, 210 ,210));
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	
	/**
	 * Counts down by re-posting to itself, with the message's what holding the seconds left. For
	 * TotalTime 60 it shows 60 and posts 59 one second later, and so on. When 1 is shown it posts
	 * 0, which restores the label and makes the button clickable again.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what>0) {
				btn_getcheckcode.setText("剩余"+msg.what+"秒");
				msg.what--;
				sendEmptyMessageDelayed(msg.what, 1000);
			} else {
				btn_getcheckcode.setText("获取验证码");
				btn_getcheckcode.setClickable(true);
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getcheckcode:
			phone_num =et_phone_num.getText().toString().trim();
			
			if(phone_num==null||phone_num.equals("")){	
				Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
			} else {		
				if(CommonUtil.isValidMobiNumber(phone_num)==false)	{
					Toast.makeText(getApplicationContext(), "手机号格式不正确 请重新输入", Toast.LENGTH_SHORT).show();
				} else {
					// The countdown starts and the button is disabled before the request goes out,
					// and a failed request does not reset them, so a retry waits until the
					// countdown ends.
					handler.sendEmptyMessage(TotalTime);
					btn_getcheckcode.setClickable(false);
					GetZhifuCheckedCodeFromServer();	 //从服务器获取验证码
				}
			}
			break;
		case R.id.btn_set_zhifupwd_ok:
			// Fields are read fresh on click, but the length test against 6 below uses pwd_num,
			// the untrimmed length recorded by the watcher, and checks only the character count.
			phone_num =et_phone_num.getText().toString().trim();
			checkedcode_num =et_checkedcode_num.getText().toString().trim();
			pwd =et_zhifu_pwd.getText().toString().trim();
			
			if(phone_num.equals("")) {
				Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
			} else if(CommonUtil.isValidMobiNumber(phone_num)==false) {
				Toast.makeText(getApplicationContext(), "手机号格式不正确  请重新输入", Toast.LENGTH_SHORT).show();
			} else if(checkedcode_num.equals("")) {
				Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
			} else if(pwd.equals("")) {
				Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
			} else if(pwd_num!=6){
				Toast.makeText(getApplicationContext(), "请输入6位的数字支付密码", Toast.LENGTH_SHORT).show();
			} else {
				// The password is not sent yet; it reaches the server only after this code check
				// returns "100".
				isRightZhifuCheckedCodeFromServer();      //验证接口 看验证码是否正确
			}
			break;
		default:
			break;
		}
	}

	/** 获得设置支付密码的验证码 **/
	private void GetZhifuCheckedCodeFromServer() {
		showProgressDialog();
		
		String path = ServerAddr.ZHIFUSCRECTSOMEOPTIONS;
		String tag = "abc";
		Map<String, String> params = new HashMap<String, String>();
		// task selects the operation at ServerAddr.ZHIFUSCRECTSOMEOPTIONS, which all three
		// requests share: "vphone" here, and "vcode" and "submit" below.
		params.put("task", "vphone");
		params.put("pNum", phone_num);
		VolleyRequest.RequestPost(ZhifuScrectActivity.this, Method.POST, path, tag, params, new VolleyInterface(ZhifuScrectActivity.this, VolleyInterface.mListener, VolleyInterface.mErrorListtener) {
			@Override
			public void onMySuccess(String returnStr) {
				Log.i("main", "Success**"+returnStr);
				closeProgressDialog();
				try {
					JSONObject jsonobj = new JSONObject(returnStr);
					String code = jsonobj.getString("code");
					String resultStr = jsonobj.getString("result");
					
					// Only "100" counts as sent; any other code shows the server's result text
					// followed by the code in parentheses.
					if(code.equals("100")) { 
						Toast.makeText(getApplicationContext(), "验证码已发送   请注意查收", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), resultStr+"("+code+")", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onMyError(VolleyError error) {
				System.out.println("error**"+error);
				Toast.makeText(getApplicationContext(), "网络请求失败   请重试", Toast.LENGTH_SHORT).show();
				closeProgressDialog();
			}
		});
	}
	
	/** 确认验证码是否正确 **/
	private void isRightZhifuCheckedCodeFromServer() {
		showProgressDialog();
		
		String path = ServerAddr.ZHIFUSCRECTSOMEOPTIONS;
		String tag ="abc";
		Map<String, String> params = new HashMap<String, String>();
		params.put("task", "vcode");
		// The phone number comes from Constant.PHONE_NUM rather than the field; the two match
		// because the field is filled from it and cannot be edited.
		params.put("pNum", Constant.PHONE_NUM);
		params.put("vCode", checkedcode_num);
		
		VolleyRequest.RequestPost(ZhifuScrectActivity.this, Method.POST, path, tag, params, 
				new VolleyInterface(ZhifuScrectActivity.this, VolleyInterface.mListener, VolleyInterface.mErrorListtener) {
			@Override
			public void onMySuccess(String returnStr) {
				Log.i("main", "Success**"+returnStr);
				// The dialog is closed before parsing, and on "100" updateZhifuScrectToServer
				// opens its own, so the two progress dialogs do not overlap.
				closeProgressDialog();
				try {
					JSONObject jsonobj = new JSONObject(returnStr);
					String code = jsonobj.getString("code");
					String resultStr = jsonobj.getString("result");
					
					if(code.equals("100")) { 
						updateZhifuScrectToServer();      //提交支付密码
					} else if(code.equals("101")) {
						Toast.makeText(getApplicationContext(), "验证码不正确", Toast.LENGTH_SHORT).show();
					} else if(code.equals("102")) {
						Toast.makeText(getApplicationContext(), "验证码过期", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), resultStr+"("+code+")", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onMyError(VolleyError error) {
				System.out.println("error**"+error);
				Toast.makeText(getApplicationContext(), "网络请求失败   请重试", Toast.LENGTH_SHORT).show();
				closeProgressDialog();
			}
		});
	}
	
	/** 设置支付密码 **/
	private void updateZhifuScrectToServer() {
		showProgressDialog();
		
		String path = ServerAddr.ZHIFUSCRECTSOMEOPTIONS;
		String tag = "abc";
		Map<String, String> params = new HashMap<String, String>();
		params.put("task", "submit");
		params.put("pNum", Constant.PHONE_NUM);
		params.put("pwd", pwd);
	
		VolleyRequest.RequestPost(ZhifuScrectActivity.this, Method.POST, path, tag, params,
				new VolleyInterface(ZhifuScrectActivity.this, VolleyInterface.mListener, VolleyInterface.mErrorListtener) {
			@Override
			public void onMySuccess(String returnStr) {
				Log.i("main", "Success**"+returnStr);
				closeProgressDialog();
				try {
					JSONObject jsonobj = new JSONObject(returnStr);
					String code = jsonobj.getString("code");
					String resultStr = jsonobj.getString("result");
					
					// A dialog is used instead of a toast, so the activity closes only after the
					// user confirms.
					if(code.equals("100")) {
						showZhifiScrectSuccessDialog();  //显示 设置支付密码成功 提示框
					} else {
						Toast.makeText(getApplicationContext(), resultStr+"("+code+")", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onMyError(VolleyError error) {
				System.out.println("error**"+error);
				Toast.makeText(getApplicationContext(), "网络请求失败   请重试", Toast.LENGTH_SHORT).show();
				closeProgressDialog();
			}
		});
	}
	
	/** 设置支付密码成功  弹出 此 提示框**/
	public void showZhifiScrectSuccessDialog() {
		DialogInterface.OnClickListener btnOKListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				ZhifuScrectActivity.this.finish();
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("设置支付密码成功");
		// Back and outside touches cannot dismiss it, so the positive button is the only way out,
		// and that button finishes the activity.
		builder.setCancelable(false);
		builder.setPositiveButton("好的", btnOKListener);
		builder.create().show();
	}
	
}
