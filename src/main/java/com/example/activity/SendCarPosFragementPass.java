/*
 * Shows the current user's published parking spaces for type "1", loaded from the server by a POST
 * and listed in a ListView, with an image shown instead when the list comes back empty.
 * onCreateView inflates the layout first because InitView, InitEvent and InitSwitchFragement all
 * look up widgets in the `view` field. The list reloads in onCreateView and again in every
 * onResume. Tapping a row opens FillSendCarDetailsActivity with that row's GetCarPosInf. The other
 * tab swaps in SendCarPosFragementUnPass through fragment fields kept on MainActivity.
 */
package com.example.activity;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.example.aaageizistopcar.R;
import com.example.adapter.SendCarPosListItemAdapter;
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

public class SendCarPosFragementPass extends Fragment {
	View view = null;
	LinearLayout ll_fragement_sendedcarpos_pass, ll_fragement_sendedcarpos_unpass;
	View view_line_sendedcarpos_pass, view_line_sendedcarpos_unpass;
	ListView lv_send_carpos_list;
	SendCarPosListItemAdapter sendCarPosListItemAdapter;
	/**
	 * Handed to the adapter in InitView and changed in place afterward. Each change is followed by
	 * notifyDataSetChanged so the ListView redraws.
	 */
	List<GetCarPosInf> sendCarPosList = new ArrayList<GetCarPosInf>();
	ImageView iv_none;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragement_send_car_pos_pass,
				container, false);
		// InitView must run before InitEvent, which sets a listener on the ListView that InitView
		// looks up.
		InitView();
		InitEvent();
		InitSwitchFragement();
		GetCarPosListFromServer("1");

		return view;
	}

	private void InitEvent() {
		lv_send_carpos_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is used directly as an index into sendCarPosList, the same
				// list the adapter was built on.
				GetCarPosInf getCarPosInf = sendCarPosList.get(position);
				Intent intent = new Intent(getActivity(),
						FillSendCarDetailsActivity.class);
				// This putExtra call only compiles if GetCarPosInf is Serializable or Parcelable;
				// the receiving activity reads it back under the key "getCarPosInf".
				intent.putExtra("getCarPosInf", getCarPosInf);
				startActivity(intent);
			}
		});

	}

	/**
	 * Records this fragment as MainActivity's pass fragment, then wires the two tabs. The pass tab
	 * does nothing because this fragment is already showing. The host activity must be
	 * MainActivity, or the casts throw ClassCastException.
	 */
	private void InitSwitchFragement() {
		((MainActivity) getActivity()).fragment_sendCarPos_pass = ((MainActivity) getActivity()).fragment_sendCarPos;
		ll_fragement_sendedcarpos_pass = (LinearLayout) view
				.findViewById(R.id.ll_fragement_sendedcarpos_pass);
		ll_fragement_sendedcarpos_unpass = (LinearLayout) view
				.findViewById(R.id.ll_fragement_sendedcarpos_unpass);
		ll_fragement_sendedcarpos_pass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		ll_fragement_sendedcarpos_unpass
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// pFragment is the fragment currently on screen. contentfragment is null
						// until the unpass tab has been opened once, and is then created by class
						// name.
						Fragment pFragment = ((MainActivity) getActivity()).fragment_sendCarPos;
						Fragment contentfragment = ((MainActivity) getActivity()).fragment_sendCarPos_unPass;
						String contentFragmentClassName = "com.example.activity.SendCarPosFragementUnPass";
						// The returned fragment is stored as the current fragment, the unpass
						// fragment and the shown fragment, so later taps show the existing
						// instance instead of adding a new one.
						Fragment fragment = switchFragement(pFragment,
								contentfragment, contentFragmentClassName);
						((MainActivity) getActivity()).fragment_sendCarPos = fragment;
						((MainActivity) getActivity()).fragment_sendCarPos_unPass = fragment;
						((MainActivity) getActivity()).showFragment = fragment;

					}
				});
	}

	/**
	 * Hides pFragment if present, then either shows contentfragment or, when it is null, creates
	 * it by reflection from the class name and adds it to R.id.id_content. For example, on the
	 * first tap the unpass fragment is null, so it is created and added; on later taps it is only
	 * shown. Returns the fragment that ended up visible.
	 */
	public Fragment switchFragement(Fragment pFragment,
			Fragment contentfragment, String contentFragmentClassName) {
		FragmentManager fm = getActivity().getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		if (pFragment != null) {
			transaction.hide(pFragment);
		}
		Object obj = null;
		if (contentfragment == null) {
			try {
				Class<?> clazz = Class.forName(contentFragmentClassName);
				// newInstance needs the named class to have a public no-argument constructor.
				obj = clazz.newInstance();
				contentfragment = (Fragment) obj;
			} catch (Exception e) {
				Log.i("main", "obj=" + obj);
				e.printStackTrace();
			}
			Log.i("main", "obj=" + obj);
			transaction.add(R.id.id_content, contentfragment);
		} else {
			transaction.show(contentfragment);
		}
		// commit schedules the transaction; the hide and show take effect on a later pass of the
		// main thread, not before this method returns.
		transaction.commit();
		return contentfragment;
	}

	private void InitView() {
		// Runs first because setTitle_Fragement looks up title widgets in the already-inflated
		// view.
		setTitle_Fragement("发布的车位");

		view_line_sendedcarpos_pass = view
				.findViewById(R.id.view_line_sendedcarpos_pass);
		// The visible underline under the pass tab and the invisible one under the unpass tab mark
		// which tab is active.
		view_line_sendedcarpos_pass.setVisibility(View.VISIBLE);
		view_line_sendedcarpos_unpass = view
				.findViewById(R.id.view_line_sendedcarpos_unpass);
		view_line_sendedcarpos_unpass.setVisibility(View.INVISIBLE);
		iv_none = (ImageView) view.findViewById(R.id.iv_none);
		lv_send_carpos_list = (ListView) view
				.findViewById(R.id.lv_send_carpos_list);
		sendCarPosListItemAdapter = new SendCarPosListItemAdapter(getActivity(),
				R.layout.item_send_carposlist, sendCarPosList);
		lv_send_carpos_list.setAdapter(sendCarPosListItemAdapter);
		sendCarPosListItemAdapter.notifyDataSetChanged();
	}

	/**
	 * Asks for confirmation, then removes the row at position from the local list only; no request
	 * is sent to the server here. "否" just dismisses the dialog.
	 */
	protected void onShowDialogIsDelItem(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("你要删除本选项吗?");
		builder.setCancelable(false);
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				sendCarPosList.remove(position);
				sendCarPosListItemAdapter.notifyDataSetChanged();
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert11 = builder.create();
		alert11.show();
	}

	/**
	 * Sets the title text and wires the title bar. The left button toggles MainActivity's menu.
	 * The right button opens FillSendCarDetailsActivity without an extra, unlike a row tap, which
	 * passes the selected item.
	 */
	public void setTitle_Fragement(String titleString) {

		ImageButton btn_title_sendcar_fragement_left_btn;
		TextView tv_title_sendcar_fragement_center_name;
		ImageButton btn_title_sendcar_fragement_right_btn;
		btn_title_sendcar_fragement_left_btn = (ImageButton) view
				.findViewById(R.id.btn_title_sendcar_fragement_left_btn);
		tv_title_sendcar_fragement_center_name = (TextView) view
				.findViewById(R.id.tv_title_sendcar_fragement_center_name);
		btn_title_sendcar_fragement_right_btn = (ImageButton) view
				.findViewById(R.id.btn_title_sendcar_fragement_right_btn);
		btn_title_sendcar_fragement_left_btn
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						((MainActivity) getActivity()).toggleMenu(view);
					}
				});
		tv_title_sendcar_fragement_center_name.setText(titleString);
		tv_title_sendcar_fragement_center_name
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
		btn_title_sendcar_fragement_right_btn
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// 发布车位
						Intent intent = new Intent(getActivity(),
								FillSendCarDetailsActivity.class);
						startActivity(intent);
					}
				});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading here refreshes the list when the user comes back from
		// FillSendCarDetailsActivity.
		GetCarPosListFromServer("1");
	}

	/**
	 * Posts the user's phone number as pNum and typeStr as type. On code "100" it replaces
	 * sendCarPosList with the parsed rows; otherwise it toasts the code.
	 */
	private void GetCarPosListFromServer(String typeStr) {
		String tag = "abc";
		final String requestUrl = ServerAddr.GETCARPOSLIST;
		final Map<String, String> params = new HashMap<String, String>();
		params.put("pNum", Constant.PHONE_NUM);
		params.put("type", typeStr);
		VolleyRequest.RequestPost(getActivity(), Method.POST, requestUrl, tag,
				params, new VolleyInterface(getActivity(),
						VolleyInterface.mListener,
						VolleyInterface.mErrorListtener) {
					@Override
					public void onMySuccess(String returnStr) {
						Log.i("main", "Request**" + "url=" + requestUrl
								+ "params=" + params);
						Log.i("main", "returnStr=" + returnStr);
						// Starts empty so that a parse failure before "code" is read falls to the
						// else branch and toasts "code=". If "result" fails to parse, jsonArray
						// stays null and the same branch toasts the received code.
						String code = "";
						JSONObject jsonObject;
						JSONArray jsonArray = null;
						try {
							jsonObject = new JSONObject(returnStr);
							code = jsonObject.getString("code");
							final String result = jsonObject
									.getString("result");

							jsonArray = new JSONArray(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (code.equals("100") && jsonArray != null) {
							// Cleared before refilling so the loads from onCreateView and onResume
							// don't leave duplicate rows.
							sendCarPosList.clear();
							if (jsonArray.length() == 0) {
								// 如果是空的，就显示什么也没有
								lv_send_carpos_list.setVisibility(View.GONE);
								iv_none.setVisibility(View.VISIBLE);

							} else {
								lv_send_carpos_list.setVisibility(View.VISIBLE);
								iv_none.setVisibility(View.GONE);
							}
							// Walks the array from last to first, so the list shows the server's
							// order reversed; with three elements it reads indices 2, 1, 0.
							for (int index = jsonArray.length() - 1; index >= 0; index--) {
								GetCarPosInf getCarPosInf = new GetCarPosInf();
								try {
									JSONObject obj = jsonArray
											.getJSONObject(index);
									getCarPosInf.setCarportAddress(obj
											.getString("CarportAddress"));
									getCarPosInf.setCarportID(obj
											.getString("CarportID"));
									getCarPosInf.setCarportImage(obj
											.getString("CarportImage"));
									getCarPosInf.setCarportStatus(obj
											.getString("CarportStatus"));
									getCarPosInf.setCarportType(obj
											.getString("CarportType"));
									getCarPosInf.setCertificate(obj
											.getString("Certificate"));
									getCarPosInf.setDistance(obj
											.getString("Distance"));
									getCarPosInf.setLatitude(obj
											.getString("Latitude"));
									getCarPosInf.setLongitude(obj
											.getString("Longitude"));

									getCarPosInf.setMemo(obj.getString("Memo"));
									getCarPosInf.setPrice(obj.getString("Price"));
									getCarPosInf
											.setUserID(obj.getString("UserID"));
									getCarPosInf.setCarportNum(obj
											.getString("CarportNum"));

									// {"Monday":true,"Tuesday":true,"Wednesday":true,"Thursday":true,
									// "Friday":false,"Saturday":false,"Sunday":false}
									getCarPosInf
											.setOriginalCanUsedWeek(getOriginalCanUsedWeek(obj
													.toString()));
									// The weekday flags were read from the top level of this same
									// object, which is why its whole string was passed to
									// getOriginalCanUsedWeek above.
									getCarPosInf.setStartTime(obj
											.getString("StartTime"));
									getCarPosInf.setEndTime(obj
											.getString("EndTime"));
								} catch (JSONException e) {
									e.printStackTrace();
									// An element missing any of these keys is skipped whole;
									// fields already set on getCarPosInf are discarded with it.
									continue;
								}
								sendCarPosList.add(getCarPosInf);
							}
							sendCarPosListItemAdapter.notifyDataSetChanged();

						} else {
							Toast.makeText(getActivity(), "code=" + code,
									Toast.LENGTH_SHORT).show();

						}
					}

					@Override
					public void onMyError(VolleyError error) {
						// Network or server errors leave the current list as it is and only show a
						// retry toast.
						System.out.println("error**" + error);
						Toast.makeText(getActivity(), "网络请求失败   请重试",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Encodes the seven weekday flags as a string with one digit per day, starting with Monday.
	 * For example, Monday through Thursday true and the rest false gives "1111000". getBoolean
	 * also accepts the strings "true" and "false".
	 */
	public String getOriginalCanUsedWeek(String weekStr) {
		String canUsedWeekString = "";
		try {
			JSONObject jsonObject = new JSONObject(weekStr);
			boolean Monday = jsonObject.getBoolean("Monday");
			boolean Tuesday = jsonObject.getBoolean("Tuesday");
			boolean Wednesday = jsonObject.getBoolean("Wednesday");
			boolean Thursday = jsonObject.getBoolean("Thursday");
			boolean Friday = jsonObject.getBoolean("Friday");
			boolean Saturday = jsonObject.getBoolean("Saturday");

			boolean Sunday = jsonObject.getBoolean("Sunday");
			List<Boolean> weekBooleans = new ArrayList<Boolean>();
			weekBooleans.add(Monday);
			weekBooleans.add(Tuesday);
			weekBooleans.add(Wednesday);
			weekBooleans.add(Thursday);
			weekBooleans.add(Friday);
			weekBooleans.add(Saturday);
			weekBooleans.add(Sunday);
			// one character per day, Monday first: "1" usable, "0" not
			for (int i = 0; i < weekBooleans.size(); i++) {
				if (weekBooleans.get(i)) {
					canUsedWeekString = canUsedWeekString + "1";
				} else {
					canUsedWeekString = canUsedWeekString + "0";

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// All seven flags are read before any digit is appended, so a missing or non-boolean day
		// makes this return "" rather than a partial string.
		return canUsedWeekString;
	}

}
