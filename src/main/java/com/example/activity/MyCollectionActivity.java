/*
 * Shows the current user's collected car positions in a list. onCreate inflates the layout, binds
 * the ListView to an adapter over lookCarPosList, attaches a click handler, then posts the phone
 * number to a server address. The success callback parses the JSON reply into GetCarPosInf beans,
 * appends them to the shared list and notifies the adapter. Tapping a row opens a detail screen
 * with that row's CarportID.
 */
package com.example.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.example.aaageizistopcar.R;
import com.example.adapter.LookCarPosListItemAdapter;
import com.example.beans.GetCarPosInf;
import com.example.logic.Constant;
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

public class MyCollectionActivity extends BaseActivity {
	ListView lv_look_collection_carpos_list;
	LookCarPosListItemAdapter lookCarPosListItemAdapter;
	/**
	 * Shared by the adapter, the click handler and the network callback; it starts empty, so the
	 * list shows no rows until a reply is parsed.
	 */
	List<GetCarPosInf> lookCarPosList = new ArrayList<GetCarPosInf>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollection);
		setTitle("我的收藏");
		InitView();
		// InitView must run first, because InitEvent and the request callback use the ListView and
		// adapter it creates and would hit null fields otherwise.
		InitEvent();
		GetOtherPeopleCarPosListFromServer();
	}

	private void InitEvent() {
		lv_look_collection_carpos_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyCollectionActivity.this, LookOneOtherSendedCarPos2Activity.class);
				// The clicked position is used directly as an index into lookCarPosList, so rows
				// and list entries must stay in the same order.
				intent.putExtra("portid", lookCarPosList.get(position).getCarportID());
				startActivity(intent);
			}
		});
	}

	private void InitView() {
		this.lv_look_collection_carpos_list = (ListView) this.findViewById(R.id.lv_look_collection_carpos_list);
		this.lookCarPosListItemAdapter = new LookCarPosListItemAdapter(MyCollectionActivity.this,
				R.layout.item_look_carposlist, lookCarPosList);
		this.lv_look_collection_carpos_list.setAdapter(lookCarPosListItemAdapter);
		this.lookCarPosListItemAdapter.notifyDataSetChanged();// 刷新适配器，然后列表就会更新
	}

	private void GetOtherPeopleCarPosListFromServer() {
		String urlStr = ServerAddr.GETALLCOLLECTIONONECARPOS;
		String tagStr = "abc";
		Map<String, String> mapParams = new HashMap<String, String>();
		// The stored phone number, under the key "phonenumber", is the only request parameter.
		mapParams.put("phonenumber", Constant.PHONE_NUM);
		VolleyRequest.RequestPost(MyCollectionActivity.this, Method.POST, urlStr, tagStr, mapParams,
				new VolleyInterface(this, VolleyInterface.mListener, VolleyInterface.mErrorListtener) {
					@Override
					public void onMySuccess(String result) {
						Log.i("main", "Success**" + result);
						JSONArray jsonArray = null;
						String code = "";
						try {
							JSONObject jsonObject = new JSONObject(result);
							// If the envelope fails to parse, for example because the "code" or
							// "result" key is missing, code is reset to an empty string and the
							// "code=" toast below is shown.
							code = jsonObject.getString("code");
							String resultStr = jsonObject.getString("result");
							if (resultStr != null) {
								jsonArray = new JSONArray(resultStr);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							code = "";
						}
						// Rows are read only when code is exactly "100"; any other value,
						// including the empty one left by a parse failure, is shown to the user
						// instead.
						if (code.equals("100")) {
							if (jsonArray != null) {

								for (int i = 0; i < jsonArray.length(); i++) {
									GetCarPosInf bean = new GetCarPosInf();
									JSONObject temp_JsonObject;
									try {
										temp_JsonObject = jsonArray.getJSONObject(i);
										bean.setCarportAddress(temp_JsonObject.getString("CarportAddress"));
										bean.setCarportID(temp_JsonObject.getString("CarportID"));
										bean.setCarportImage(temp_JsonObject.getString("CarportImage"));
										bean.setCarportStatus(temp_JsonObject.getString("CarportStatus"));
										bean.setCarportType(temp_JsonObject.getString("CarportType"));
										bean.setCertificate(temp_JsonObject.getString("Certificate"));
										bean.setDistance(temp_JsonObject.getString("Distance"));
										bean.setLatitude(temp_JsonObject.getString("Latitude"));
										bean.setLongitude(temp_JsonObject.getString("Longitude"));
										bean.setMemo(temp_JsonObject.getString("Memo"));
										bean.setPrice(temp_JsonObject.getString("Price"));
										bean.setUserID(temp_JsonObject.getString("UserID"));
										bean.setStartTime(temp_JsonObject.getString("StartTime"));
										bean.setEndTime(temp_JsonObject.getString("EndTime"));
										bean.setUserImage(temp_JsonObject.getString("userImage"));
									} catch (JSONException e) {
										e.printStackTrace();
										// A record missing any of the fifteen keys is skipped
										// whole, so a partly filled bean is never added, and the
										// rest of the array is still read.
										continue;
									}
									// Beans are appended to earlier entries rather than replacing
									// them, so running this request again would add rows on top of
									// the existing ones.
									lookCarPosList.add(bean);
								}
								lookCarPosListItemAdapter.notifyDataSetChanged();
								Log.i("main", result);
							} else {
								Toast.makeText(MyCollectionActivity.this, "暂无车位信息", Toast.LENGTH_SHORT).show();
							}

						} else {
							Toast.makeText(MyCollectionActivity.this, "code=" + code, Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onMyError(VolleyError error) {
						System.out.println("error**" + error);
						Toast.makeText(MyCollectionActivity.this, "网络请求失败   请重试", Toast.LENGTH_SHORT).show();
					}
				});
	}

}
