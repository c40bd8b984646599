/*
 * Lets the user rate a parking spot from an order with whole stars and a text comment, then posts
 * it to the server. The order arrives as the serializable intent extra "dingdanCarposInf". The
 * submit button checks for a rating above zero and non-empty trimmed text before sending. It sends
 * the spot id, comment, phone number and integer score. The screen closes only when the server
 * answers with code "100".
 */
package com.example.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.example.aaageizistopcar.R;
import com.example.beans.DingdanCarposInf;
import com.example.logic.Constant;
import com.example.logic.ServerAddr;
import com.example.network.VolleyInterface;
import com.example.network.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteCarPosDingDanPingLunActivity extends BaseActivity implements RatingBar.OnRatingBarChangeListener{
	private RatingBar ratingbar1;
	/**
	 * Starts at 5 and is overwritten with the bar's star count whenever the rating changes.
	 */
	int numStars = 5;
	EditText et_pinglun_content;
	Button btn_commit_pinglun;
	DingdanCarposInf dingdanCarposInf;
	/**
	 * Captured and trimmed on each submit click, so the text sent is the same text that passed
	 * validation.
	 */
	String pinglun_content_Str="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_writecarposdingdanpinglun);
		setTitle("添写评论");
		// The caller must supply this extra; sendPingLunToServer reads its carportId when
		// submitting.
		dingdanCarposInf=(DingdanCarposInf) getIntent().getSerializableExtra("dingdanCarposInf");
		InitView();
		InitEvent();
	}
	
	
	private void InitView() {
		ratingbar1=(RatingBar) findViewById(R.id.ratingbar1);
		// Whole-star steps mean the int cast of the score loses nothing, for example 4.0 is sent
		// as "4".
		ratingbar1.setStepSize((float) 1.0);
		
		et_pinglun_content=(EditText) findViewById(R.id.et_pinglun_content);
		btn_commit_pinglun=(Button) findViewById(R.id.btn_commit_pinglun);
		
	}
	public void InitEvent() {
		ratingbar1.setOnRatingBarChangeListener(this);
		btn_commit_pinglun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pinglun_content_Str=et_pinglun_content.getText().toString().trim();
				// A rating of 0 means no star was chosen, so submission stops here.
				if(ratingbar1.getRating()<=0){
					Toast.makeText(getApplicationContext(), "请评分",Toast.LENGTH_SHORT).show();
					return;
				}else if(pinglun_content_Str.equals("")){
					Toast.makeText(getApplicationContext(), "请填写评论内容",Toast.LENGTH_SHORT).show();
					return;
				}else{
					sendPingLunToServer();
				}
			}
		});
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		numStars = ratingBar.getNumStars();
		if (ratingbar1.getNumStars() != numStars) {
			ratingbar1.setNumStars(numStars);
		}
		if (ratingbar1.getRating() != rating) {
			ratingbar1.setRating(rating);
		}
	}

	private void sendPingLunToServer() {
		// Progress dialog from BaseActivity; every callback path below closes it.
		showProgressDialog();
		String url=ServerAddr.PINGLUNTOONECARPOS;
		String tag="abc";
		Map<String, String> params = new HashMap<String, String>();
		params.put("carportId", dingdanCarposInf.getCarportId());
		params.put("content", pinglun_content_Str);
		params.put("pNum", Constant.PHONE_NUM);
		// Rating converted to integer text, for example 3.0f becomes "3".
		params.put("score", (int) ratingbar1.getRating()+"");
		Log.i("main", "url="+url+" params"+params);
		VolleyRequest.RequestPost(this, Request.Method.POST,url, tag, params, new VolleyInterface(this,VolleyInterface.mListener,VolleyInterface.mErrorListtener) {
			@Override
			public void onMySuccess(String returnStr) {
				Log.i("main", "Success**"+returnStr);
				try {
					JSONObject jsonObject = new JSONObject(returnStr);
					String code = jsonObject.getString("code");
					String result = jsonObject.getString("result");
					if(code.equals("100")){
						// The toast uses the application context rather than the activity, so it
						// can still be shown after finish.
						finish();
						Toast.makeText(getApplicationContext(), "成功提交评论",Toast.LENGTH_SHORT).show();
						closeProgressDialog();
					}else{
						closeProgressDialog();
						Toast.makeText(getApplicationContext(), result+"("+code+")",Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A malformed response only closes the dialog; no message is shown and the
					// screen stays open.
					closeProgressDialog();
					e.printStackTrace();
				}
			}
			@Override
			public void onMyError(VolleyError error) {
				// On a network error the screen stays open with its input, so the user can submit
				// again.
				Toast.makeText(getApplicationContext(), "网络请求失败   请重试",Toast.LENGTH_SHORT).show();
				closeProgressDialog();
			}
		});
	}
	
}
