/*
 * Collects feedback text from one input field and posts it to ServerAddr.UPFEEDBACKCONTENT along
 * with Constant.PHONE_NUM. The commit button trims the text and either shows a toast for empty
 * input or calls sendPingLunToServer. That method shows a progress dialog, posts through
 * VolleyRequest, and closes the dialog in both callbacks. A response code of "100" finishes the
 * activity; any other code is shown with the server's result message.
 */
package com.example.activity;

import android.os.Bundle;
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
import com.example.network.VolleyInterface;
import com.example.network.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteFankuiActivity extends BaseActivity{
	EditText et_pinglun_content;
	Button btn_commit_pinglun;
	
	/**
	 * Holds the trimmed text captured at the last click; sendPingLunToServer reads this field, so
	 * the click handler must set it before the request is built.
	 */
	String fankui_content_Str ="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_writefankui);
		setTitle("添写反馈");
		
		InitView();
		InitEvent();
	}
	
	private void InitView() {
		et_pinglun_content =(EditText) findViewById(R.id.et_pinglun_content);
		btn_commit_pinglun =(Button) findViewById(R.id.btn_commit_pinglun);
	}
	
	public void InitEvent() {
		btn_commit_pinglun.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimming means input made only of whitespace counts as empty and never reaches
				// the server.
				fankui_content_Str = et_pinglun_content.getText().toString().trim();
				if(fankui_content_Str.equals("")) {
					Toast.makeText(getApplicationContext(), "请填写反馈内容", Toast.LENGTH_SHORT).show();
				} else {
					sendPingLunToServer();
				}
			}
		});
	}
	
	/** 提交意见反馈到服务器 **/
	private void sendPingLunToServer() {
		showProgressDialog();
		
		String path = ServerAddr.UPFEEDBACKCONTENT;
		String tag = "abc";
		Map<String, String> params = new HashMap<String, String>();
		params.put("pNum", Constant.PHONE_NUM);
		params.put("content", fankui_content_Str);
		Log.i("main", "url="+path + " params"+params);
		VolleyRequest.RequestPost(WriteFankuiActivity.this, Method.POST, path, tag, params, 
				new VolleyInterface(WriteFankuiActivity.this, VolleyInterface.mListener,
						VolleyInterface.mErrorListtener) {
			
			@Override
			public void onMySuccess(String returnStr) {
				Log.i("main", "Success**"+returnStr);
				closeProgressDialog();
				try {
					// The dialog is already closed here, so if the body is not JSON or lacks
					// "code" or "result", JSONException only prints a stack trace and the screen
					// stays open with no toast.
					JSONObject jsonobj = new JSONObject(returnStr);
					String code = jsonobj.getString("code");
					String resultStr = jsonobj.getString("result");
					
					if(code.equals("100")) {
						Toast.makeText(getApplicationContext(), "反馈提交成功", Toast.LENGTH_SHORT).show();
						
						finish();
					} else {
						Toast.makeText(getApplicationContext(), resultStr+"("+code+")", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onMyError(VolleyError error) {
				Toast.makeText(getApplicationContext(), "网络请求失败   请重试", Toast.LENGTH_SHORT).show();
				closeProgressDialog();
			}
		});
	}
	
}
