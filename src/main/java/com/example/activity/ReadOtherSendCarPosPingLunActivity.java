/*
 * Lists the comments posted for one carport, whose id arrives as the "carportId" intent extra.
 * InitView hands pingLunInfsList to the adapter before the request, so the POST reply only has to
 * fill that same list and notify the adapter. A reply with code "100" and an empty array shows the
 * no-comment text instead of rows; any other code shows the server text with the code.
 */
package com.example.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.example.aaageizistopcar.R;
import com.example.adapter.PingLunsListItemAdapter;
import com.example.beans.PingLunInf;
import com.example.logic.ServerAddr;
import com.example.network.VolleyInterface;
import com.example.network.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类用于查看某车位的评论列表。
 */
public class ReadOtherSendCarPosPingLunActivity extends BaseActivity {

	/**
	 * Read once in onCreate, before getPingLunFromServer sends it as the request's only parameter.
	 */
	String carportId = null;
	
	TextView tv_show_no_pinglun;
	
	ListView lv_show_pingluns;
	
	PingLunsListItemAdapter pingLunsListItemAdapter;
	
	/**
	 * Shared with the adapter; items are added in place and the list is never replaced, so
	 * notifyDataSetChanged picks up the new rows.
	 */
	List<PingLunInf> pingLunInfsList = new ArrayList<PingLunInf>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_othersendcarpos_pinglun);
		
		carportId = getIntent().getStringExtra("carportId");
		setTitle("查看评论");
		
		InitView();
		
		getPingLunFromServer();
		
	}

	private void InitView() {
		tv_show_no_pinglun = (TextView) findViewById(R.id.tv_show_no_pinglun);
		// Stays hidden unless a reply with code "100" carries an empty array.
		tv_show_no_pinglun.setVisibility(View.GONE);
		lv_show_pingluns = (ListView) findViewById(R.id.lv_show_pingluns);
		
		pingLunsListItemAdapter = new PingLunsListItemAdapter(ReadOtherSendCarPosPingLunActivity.this, R.layout.item_pinglun, pingLunInfsList);
		lv_show_pingluns.setAdapter(pingLunsListItemAdapter);
	}
	
	/**
	 * 获取某车位的评论
	 */
	/**<p>功能：getPingLunFromServer()
	   <BR>描述：连接服务器，获取某车位的评论
	   <BR>服务器接口（URL地址）:backservice/reqAllComments
	   <BR>参数列表：
	   	  <BR>车位id（carportId）:String
	   服务端返回数据类型（正确请求）
	  	   <BR>返回状态码（code）: String类型, 100表示成功获取
		   <BR>返回数据（result）: JSONArray数组  返回的评论信息集合
	   */
	private void getPingLunFromServer(){
		String url = ServerAddr.GETPINGLUNBYREAD;
		
		String tag = "abc";
		
		Map<String, String> params = new HashMap<String, String>();
			params.put("carportId", carportId);
		
		VolleyRequest.RequestPost(this,  //上下文 this 
				Method.POST,			//请求方式
				url,					//请求url地址
				tag,					//标记
				params, 				//请求体
				/*内部类来的处理请求结果*/
				new VolleyInterface(this,
						VolleyInterface.mListener,
						VolleyInterface.mErrorListtener)
						{
							/**
							 * @category	在此方法中可直接使用返回的数据
							 * */
							@Override
							public void onMySuccess(String returnStr) {
								Log.i("main", "Success**" + returnStr);
								//解析返回的json
								String code = "";
								String result = "";
								JSONArray jsonArray = null;
								PingLunInf pingLunInf = null;
								try {
									JSONObject jsonObject = new JSONObject(returnStr);
									code = jsonObject.getString("code");
									result = jsonObject.getString("result");
									// The result value arrives as a string and is parsed again
									// into the array of comments.
									jsonArray = new JSONArray(result);
								} catch (JSONException e) {
									e.printStackTrace();
								}
				
								if(code.equals("100")){
									
									if (jsonArray.length() > 0) {
										for (int i = 0; i < jsonArray.length(); i ++) {
											String jsonObjectStr = null;
											try {
												// Each element is turned back into text so fastjson
												// can map it onto PingLunInf by field name.
												jsonObjectStr = jsonArray.get(i).toString();
											} catch (JSONException e) {
												e.printStackTrace();
											}
											pingLunInf = JSON.parseObject(jsonObjectStr, PingLunInf.class);
											pingLunInfsList.add(pingLunInf);
										}
										
										// One notify after the loop redraws the list once for all
										// new items, e.g. three comments cause a single refresh.
										pingLunsListItemAdapter.notifyDataSetChanged();
										
									} else {
										tv_show_no_pinglun.setVisibility(View.VISIBLE);
									}
								
								}else{
									// Other codes show the server text followed by the code, e.g.
									// result "x" and code "1" give "x(1)".
									Toast.makeText(getApplicationContext(), result+"("+code+")",
											Toast.LENGTH_SHORT).show();
								}
								
								
							}
							@Override
							public void onMyError(VolleyError error) {
								System.out.println("error**" + error);
								Toast.makeText(getApplicationContext(),
										"网络请求失败   请重试", Toast.LENGTH_SHORT).show();
							}
						});
	}
	
}
