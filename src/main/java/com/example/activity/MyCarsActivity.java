/*
 * Lists the cars registered to the phone number in Constant.PHONE_NUM and lets the user delete or
 * add them. onCreate sets up the title bar, binds the list to oneCarInfsList and loads it with
 * getCarsFromServer. Tapping a row asks for confirmation and then calls deleteOneCarFromServer
 * with that car's plate number; a "100" reply clears the list and reloads it. The title's menu
 * button opens AddOneCarActivity for a result, and any RESULT_OK return triggers the same
 * clear-and-reload.
 */
package com.example.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.example.aaageizistopcar.R;
import com.example.adapter.ShowCarPinPaiAndPaiZhaoItemAdapter;
import com.example.beans.MyOneCarInf;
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

public class MyCarsActivity extends BaseActivity {

	ListView lv_mycars;
	ShowCarPinPaiAndPaiZhaoItemAdapter showCarPinPaiItemAdapter;

	/**
	 * Backing data handed to the adapter; it is rebuilt in full on every reload.
	 */
	List<MyOneCarInf> oneCarInfsList = new ArrayList<MyOneCarInf>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycars);
		// Overrides BaseActivity's title setup and looks up views, so it must run after
		// setContentView.
		setTitle("我的车辆");

		InitView();

		InitEvent();

		getCarsFromServer();
	}

	private void InitView() {
		lv_mycars = (ListView) findViewById(R.id.lv_mycars);
		showCarPinPaiItemAdapter = new ShowCarPinPaiAndPaiZhaoItemAdapter(this,
				R.layout.item_onecar_pinpai_paizhao, oneCarInfsList);
		lv_mycars.setAdapter(showCarPinPaiItemAdapter);

	}

	private void InitEvent() {
		lv_mycars.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen car is only passed on; nothing is deleted until the dialog's positive
				// button is pressed.
				final MyOneCarInf oneCarInf = oneCarInfsList.get(position);

				confirmDelCarPinpai(oneCarInf);

			}
		});

	}

	protected void confirmDelCarPinpai(final MyOneCarInf oneCarInf) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否删除该车辆");

		// Not cancelable, so the back button or an outside touch does not dismiss it; only the two
		// buttons close it.
		builder.setCancelable(false);

		builder.setPositiveButton("是",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						deleteOneCarFromServer(oneCarInf);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alert = builder.create();

		alert.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only resultCode is checked, so any activity started for a result that returns RESULT_OK
		// triggers a reload, not just request 1001.
		if (resultCode == RESULT_OK) {
			// Clearing before the request empties the list view while fresh data loads, so stale
			// rows are not shown.
			oneCarInfsList.clear();
			showCarPinPaiItemAdapter.notifyDataSetChanged();
			getCarsFromServer();
		}
	}

	@Override
	public void setTitle(String titleString) {
		ImageButton btn_title_back = (ImageButton) findViewById(R.id.btn_title_back);
		TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);

		btn_title_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyCarsActivity.this.finish();
			}
		});

		tv_title_name.setText(titleString);

		ImageButton btn_title_menu = (ImageButton) findViewById(R.id.btn_title_menu);
		btn_title_menu.setImageResource(R.drawable.mycar_add);
		btn_title_menu.setVisibility(View.VISIBLE);
		btn_title_menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MyCarsActivity.this, AddOneCarActivity.class);
				// 1001 is the request code; onActivityResult does not check it.
				startActivityForResult(intent, 1001);
			}
		});
	}

	/**
	 * Posts the phone number and, on code "100" with a parsable result array, rebuilds
	 * oneCarInfsList from its entries and notifies the adapter. Any other outcome shows a toast
	 * with the code. For example, a reply that is not JSON leaves code empty and the toast reads
	 * "code=".
	 */
	public void getCarsFromServer() {
		String url = ServerAddr.REQCARS;
		String tag = "abc";

		Map<String, String> params = new HashMap<String, String>();
		params.put("pNum", Constant.PHONE_NUM);

		Log.i("main", "url=" + url + " params=" + params);

		VolleyRequest.RequestPost(this, Method.POST, url, tag, params,
				new VolleyInterface(MyCarsActivity.this,
						VolleyInterface.mListener,
						VolleyInterface.mErrorListtener) {

					@Override
					public void onMySuccess(String returnStr) {

						Log.i("main", "Success**" + returnStr);

						String code = "";
						String result = "";

						JSONArray jsonArray = null;

						try {
							JSONObject jsonObject = new JSONObject(returnStr);
							code = jsonObject.getString("code");
							result = jsonObject.getString("result");

							jsonArray = new JSONArray(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (code.equals("100") && jsonArray != null) {
							// Cleared only after a valid reply, so a failed reload keeps the
							// previous rows.
							oneCarInfsList.clear();

							String brandName = "";
							String Memo = "";
							String PlateNumber = "";
							String seriesName = "";
							String UserID = "";

							for (int i = 0; i < jsonArray.length(); i++) {
								try {
									JSONObject jsonObject_obj = jsonArray
											.getJSONObject(i);

									MyOneCarInf oneCarInf = new MyOneCarInf();

									brandName = jsonObject_obj
											.getString("brandName");
									Memo = jsonObject_obj.getString("Memo");

									PlateNumber = jsonObject_obj
											.getString("PlateNumber");
									seriesName = jsonObject_obj
											.getString("seriesName");
									UserID = jsonObject_obj.getString("UserID");

									oneCarInf.setBrandName(brandName);
									oneCarInf.setMemo(Memo);
									oneCarInf.setPlateNumber(PlateNumber);
									oneCarInf.setSeriesName(seriesName);
									oneCarInf.setUserID(UserID);

									oneCarInfsList.add(oneCarInf);

								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							showCarPinPaiItemAdapter.notifyDataSetChanged();

						} else {
							Toast.makeText(MyCarsActivity.this
									.getApplicationContext(), "code=" + code,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						Toast.makeText(MyCarsActivity.this
								.getApplicationContext(), "网络请求失败   请重试",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Identifies the car by its plate number together with the user's phone number. On code "100"
	 * the list is cleared and reloaded from the server rather than the row being removed locally,
	 * so the screen shows the server's current list.
	 */
	public void deleteOneCarFromServer(MyOneCarInf oneCarInf) {
		String url = ServerAddr.DELETEONECAR;
		String tag = "abc";

		Map<String, String> params = new HashMap<String, String>();
		params.put("pNum", Constant.PHONE_NUM);
		params.put("plateNum", oneCarInf.getPlateNumber());

		Log.i("main", "url=" + url + " params=" + params);

		VolleyRequest.RequestPost(this, Method.POST, url, tag, params,
				new VolleyInterface(MyCarsActivity.this,
						VolleyInterface.mListener,
						VolleyInterface.mErrorListtener) {

					@Override
					public void onMySuccess(String returnStr) {

						Log.i("main", "Success**" + returnStr);

						String code = "";
						String result = "";

						try {
							JSONObject jsonObject = new JSONObject(returnStr);
							code = jsonObject.getString("code");
							result = jsonObject.getString("result");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Parse failures leave code empty and fall into the toast branch.
						if (code.equals("100")) {
							oneCarInfsList.clear();
							showCarPinPaiItemAdapter.notifyDataSetChanged();
							getCarsFromServer();
						} else {
							Toast.makeText(MyCarsActivity.this
									.getApplicationContext(), "code=" + code,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						Toast.makeText(MyCarsActivity.this
								.getApplicationContext(), "网络请求失败   请重试",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

}
