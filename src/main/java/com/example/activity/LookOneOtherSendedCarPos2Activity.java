/*
 * Shows one parking spot that another user has shared, and lets the current user favourite it,
 * open its map, route or reviews, and pick days and a car to reserve it. onCreate binds the views,
 * labels the seven day boxes from today onward, and starts two POST requests: one for the spot
 * details and one for the user's own cars. Both requests run again on every onResume. The spot
 * response fills getCarPosInf and the screen, and every click handler waits for it. Each view's
 * tag holds its state: 0 for a free day, 1 for a selected day, 3 for a day that cannot be booked,
 * and 0 or 1 for whether the spot is favourited. Each day tap rebuilds the chosen days, their
 * dates and the total price in oneDingdanInf, which the reserve button passes on to the order
 * screen.
 */
package com.example.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.example.aaageizistopcar.R;
import com.example.beans.GetCarPosInf;
import com.example.beans.MyOneCarInf;
import com.example.beans.OneDingdanInf;
import com.example.beans.User;
import com.example.logic.Constant;
import com.example.logic.ServerAddr;
import com.example.network.VolleyInterface;
import com.example.network.VolleyRequest;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for every button and day box, so onClick switches on the
 * view id.
 */
public class LookOneOtherSendedCarPos2Activity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Holds the indexes of the selected day boxes as a run of digits, for example "13" when the
	 * second and fourth boxes are picked. It is rebuilt on every day tap, and an empty value
	 * blocks reservation.
	 */
	String shareWeekDaysStr = "";
	ImageButton btn_title_menu;
	ImageView iv_carpos_img;
	TextView tv_carpos_address, tv_share_time_content,
			tv_share_single_price_content, tv_share_notes_content,
			tv_share_total_price_content, tv_xingqi1, tv_xingqi2, tv_xingqi3,
			tv_xingqi4, tv_xingqi5, tv_xingqi6, tv_xingqi7;// 星期分享天的文本
	Button btn_to_reserve_carpos;
	/**
	 * Collects the order as the user acts on the screen: the chosen car, the total price, the
	 * selected day indexes and their dates, and at reserve time the spot itself.
	 */
	OneDingdanInf oneDingdanInf = new OneDingdanInf();
	/**
	 * Stays null until a detail response parses fully, and is set back to null if parsing fails
	 * part way. onClick refuses every action while it is null.
	 */
	GetCarPosInf getCarPosInf = null;
	Spinner spinner_choose_cars;
	ArrayAdapter<String> showChePinZhaoItemAdapter;
	ImageButton iv_collbtn, iv_look_pinglun,iv_route_guihua;
	/**
	 * The spot id comes from the launching intent. Without it, no detail request is sent.
	 */
	String portid = null;
	Button btn_gotomap_lookpos;
	/**
	 * Index i is the box for the day i days after today, so a box index is also a day offset for
	 * getDate.
	 */
	TextView[] tv_g_xingqis = null;
	/**
	 * Kept index-aligned with oneChePaiZhaoStrList: spinner position n shows the plate of car n,
	 * which onItemSelected then reads back from this list.
	 */
	List<MyOneCarInf> oneCarInfsList = new ArrayList<MyOneCarInf>();
	List<String> oneChePaiZhaoStrList = new ArrayList<String>();
	ImageButton morcar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look2_one_other_sended_carpos);
		setTitle("车位详情");
		portid = getIntent().getStringExtra("portid");

		InitView();
		InitTv_xingqiTexts();
		InitEvent();
		GetOtherOnePeopleFromServer();
		getCarsFromServer();
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Runs after onCreate and on every return to this screen, for example after
		// AddOneCarActivity. A new car then shows up in the spinner, and the day boxes and price
		// are reset when the detail response arrives.
		GetOtherOnePeopleFromServer();
		getCarsFromServer();
		shareWeekDaysStr = "";
	}

	private void InitTv_xingqiTexts() {
		Date date = new Date();
		// Date.getDay returns 0 for Sunday through 6 for Saturday, and box i is labelled with
		// currentWeekDay + i.
		int currentWeekDay = date.getDay();
		int i = 0;
		for (TextView tv_g_xingqi : tv_g_xingqis) {
			setOneXingQiTvText(tv_g_xingqi, currentWeekDay + (i++));
		}
	}

	void setOneXingQiTvText(TextView tv, int day) {
		// Folds any count onto 1..7 with Sunday as 7. For example, on a Friday getDay is 5, so the
		// boxes get 5, 6, 7, 8, 9, 10, 11, which become 5, 6, 7, 1, 2, 3, 4: Friday through
		// Thursday.
		day = (day % 7) == 0 ? 7 : (day % 7);
		switch (day) {
		case 1:
			tv.setText("星期一");
			break;
		case 2:
			tv.setText("星期二");
			break;
		case 3:
			tv.setText("星期三");
			break;
		case 4:
			tv.setText("星期四");
			break;
		case 5:
			tv.setText("星期五");
			break;
		case 6:
			tv.setText("星期六");
			break;
		case 7:
			tv.setText("星期日");
			break;
		}
	}

	// 初始化View
	private void InitView() {
		iv_route_guihua=(ImageButton) findViewById(R.id.iv_route_guihua);
		iv_look_pinglun = (ImageButton) findViewById(R.id.iv_look_pinglun);
		spinner_choose_cars = (Spinner) findViewById(R.id.spinner_choose_cars);
		// The adapter is built on oneChePaiZhaoStrList itself. getCarsFromServer therefore refills
		// that list in place and calls notifyDataSetChanged instead of making a new adapter.
		showChePinZhaoItemAdapter = new ArrayAdapter<String>(this,
				R.layout.item_spinner, oneChePaiZhaoStrList);
		spinner_choose_cars.setAdapter(showChePinZhaoItemAdapter);
		spinner_choose_cars.setPrompt("请选择车辆");
		iv_collbtn = (ImageButton) findViewById(R.id.iv_collbtn);
		// Tag 0 means not favourited. GetDataToSetView later replaces it with the server's value.
		iv_collbtn.setTag(0);
		iv_carpos_img = (ImageView) findViewById(R.id.iv_carpos_img);
		tv_carpos_address = (TextView) findViewById(R.id.tv_carpos_address);
		tv_share_time_content = (TextView) findViewById(R.id.tv_share_time_content);
		tv_share_single_price_content = (TextView) findViewById(R.id.tv_share_single_price_content);
		tv_share_notes_content = (TextView) findViewById(R.id.tv_share_notes_content);
		tv_share_total_price_content = (TextView) findViewById(R.id.tv_share_total_price_content);
		btn_gotomap_lookpos = (Button) findViewById(R.id.btn_gotomap_lookpos);
		// 预定停车位按钮
		btn_to_reserve_carpos = (Button) findViewById(R.id.btn_to_reserve_carpos);
		// 星期文本框
		tv_xingqi1 = (TextView) findViewById(R.id.tv_xingqi1);
		tv_xingqi2 = (TextView) findViewById(R.id.tv_xingqi2);
		tv_xingqi3 = (TextView) findViewById(R.id.tv_xingqi3);
		tv_xingqi4 = (TextView) findViewById(R.id.tv_xingqi4);
		tv_xingqi5 = (TextView) findViewById(R.id.tv_xingqi5);
		tv_xingqi6 = (TextView) findViewById(R.id.tv_xingqi6);
		tv_xingqi7 = (TextView) findViewById(R.id.tv_xingqi7);
		// All boxes start as free (tag 0). Once the spot data arrives, setUnAvailableDay and
		// setAvailableDay set the real states.
		tv_xingqi1.setTag(0);
		tv_xingqi2.setTag(0);
		tv_xingqi3.setTag(0);
		tv_xingqi4.setTag(0);
		tv_xingqi5.setTag(0);
		tv_xingqi6.setTag(0);
		tv_xingqi7.setTag(0);

		TextView tvs[] = { tv_xingqi1, tv_xingqi2, tv_xingqi3, tv_xingqi4,
				tv_xingqi5, tv_xingqi6, tv_xingqi7 };
		// Array order matches the layout order, and InitTv_xingqiTexts, getSelectedNum and the
		// date mapping all depend on it.
		tv_g_xingqis = tvs;
		morcar = (ImageButton) findViewById(R.id.morcar);
		tv_share_total_price_content.setText("¥0元");

	}

	// 初始化点击事件
	private void InitEvent() {
		iv_collbtn.setOnClickListener(this);
		iv_look_pinglun.setOnClickListener(this);
		btn_gotomap_lookpos.setOnClickListener(this);
		btn_to_reserve_carpos.setOnClickListener(this);
		tv_xingqi1.setOnClickListener(this);
		tv_xingqi2.setOnClickListener(this);
		tv_xingqi3.setOnClickListener(this);
		tv_xingqi4.setOnClickListener(this);
		tv_xingqi5.setOnClickListener(this);
		tv_xingqi6.setOnClickListener(this);
		tv_xingqi7.setOnClickListener(this);
		morcar.setOnClickListener(this);
		// With no cars loaded, a touch on the spinner opens the add-car dialog and returns true,
		// which uses up the event so the empty dropdown never opens.
		spinner_choose_cars.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (oneCarInfsList.size() <= 0) {
						showDialogIsAddCars();
						return true;
					}
				}

				return false;
			}
		});

		spinner_choose_cars
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int pos, long id) {
						// The chosen car goes straight into the order. pos indexes oneCarInfsList,
						// which is aligned with the spinner's plate list.
						oneDingdanInf.oneCarInf = oneCarInfsList.get(pos);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		iv_route_guihua.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One guard covers every button: until a spot detail response has parsed, each click only
		// shows a toast.
		if (getCarPosInf == null) {
			Toast.makeText(LookOneOtherSendedCarPos2Activity.this, "未获得其他人发布的车位", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		switch (v.getId()) {
		case R.id.iv_collbtn:
			// The favourite state is flipped first. btn_title_menuState then reads the new tag to
			// choose the icon and the request, and the request callbacks undo the flip if the
			// server rejects it.
			int iscollection = (Integer) iv_collbtn.getTag();
			if (iscollection == 1) {
				iv_collbtn.setTag(0);
			} else {
				iv_collbtn.setTag(1);
			}
			btn_title_menuState();

			break;
		case R.id.iv_route_guihua:
			if (getCarPosInf == null) {
				Toast.makeText(getApplicationContext(), "未获取车位信息", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent_route_guihua = new Intent(
					LookOneOtherSendedCarPos2Activity.this,
					RoutePlanDemoActivity.class);
			// The start point comes from the static coordinates kept in MainMapFragement. The end
			// point parses the spot's latitude and longitude strings, which must be numeric or
			// parseDouble throws.
			intent_route_guihua.putExtra("startLatLng", new LatLng(
					MainMapFragement.mLatitude, MainMapFragement.mLongtitude));
			intent_route_guihua.putExtra("endLatLng", new LatLng(Double
					.parseDouble(getCarPosInf.getLatitude()), Double
					.parseDouble(getCarPosInf.getLongitude())));
			startActivity(intent_route_guihua);
			break;
		case R.id.iv_look_pinglun:
			if (getCarPosInf == null) {
				Toast.makeText(getApplicationContext(), "未获取车位信息", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent_look_pinglun = new Intent(
					LookOneOtherSendedCarPos2Activity.this,
					ReadOtherSendCarPosPingLunActivity.class);
			intent_look_pinglun
					.putExtra("carportId", getCarPosInf.getCarportID());
			startActivity(intent_look_pinglun);
			break;
		case R.id.morcar:
			// Opens the car spinner as if it had been tapped.
			spinner_choose_cars.performClick();
			break;
		case R.id.btn_gotomap_lookpos:
			Intent intent = new Intent(
					LookOneOtherSendedCarPos2Activity.this,
					ShowOneCarPosMapActivity.class);
			// Coordinates are passed on as the raw strings from the server.
			intent.putExtra("la", getCarPosInf.getLatitude());
			intent.putExtra("lo", getCarPosInf.getLongitude());
			startActivity(intent);
			break;
		// Reservation checks run in order: the spot's owner phone must differ from the signed-in
		// phone, at least one car must exist, and at least one day must be selected. Only then is
		// the order filled in and passed on.
		case R.id.btn_to_reserve_carpos:
			// 预定车位逻辑
			if (getCarPosInf.getUser().getPhoneNumber().trim()
					.equals(Constant.PHONE_NUM)) {
				Toast.makeText(getApplicationContext(), "不可预订自己的车位", Toast.LENGTH_SHORT).show();
				break;
			}
			if (oneCarInfsList.size() <= 0) {
				showDialogIsAddCars();
				break;
			}
			if (shareWeekDaysStr.trim().equals("")) {
				Toast.makeText(getApplicationContext(), "请先选择租车日期", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent2 = new Intent(
					LookOneOtherSendedCarPos2Activity.this,
					ShenchengOneCarDingDanActivity.class);
			// The spot is attached only now. The car, days, dates and price were already written
			// into the order by earlier taps.
			oneDingdanInf.getCarPosInf = getCarPosInf;
			intent2.putExtra("oneDingdanInf", oneDingdanInf);
			startActivity(intent2);
			break;
		case R.id.tv_xingqi1:
		case R.id.tv_xingqi2:
		case R.id.tv_xingqi3:
		case R.id.tv_xingqi4:
		case R.id.tv_xingqi5:
		case R.id.tv_xingqi6:
		case R.id.tv_xingqi7:
			// A tapped day flips between 0 and 1. Boxes tagged 3 are set not clickable, so they
			// normally never reach here.
			int tag = (Integer) v.getTag();
			if (tag != 0) {
				v.setTag(0);
			} else {
				v.setTag(1);
			}
			// 改变选中的颜色
			tv_Xingqis_changeSelectedColor(tv_g_xingqis);
			// The total is unit price times selected days, rounded to cents. For example, price
			// "12.5" with 3 days gives round(3750) / 100.0 = 37.5, shown as ¥37.5元. Price must
			// parse as a double.
			int selectedNum = getSelectedNum(tv_g_xingqis);
			double total_price = Math.round(Double.parseDouble(getCarPosInf.getPrice()) * selectedNum * 100) / 100.0;
			// 设置总价格
			tv_share_total_price_content.setText("¥" + total_price + "元");
			// 设置订单中的总价
			oneDingdanInf.totalPrice = total_price;
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog cannot be dismissed by back or an outside tap, so the user must choose. The
	 * positive button opens AddOneCarActivity, and onResume refetches the cars on return.
	 */
	protected void showDialogIsAddCars() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("现在去添加车辆");
		builder.setCancelable(false);
		builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				Intent intent = new Intent(
						LookOneOtherSendedCarPos2Activity.this,
						AddOneCarActivity.class);
				startActivity(intent);
			}
		});
		builder.setNegativeButton("一会再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Call this after the tag has been flipped: tag 1 sends the add-favourite request, and
	 * anything else sends the remove request. Both callbacks reset the tag and icon on failure.
	 */
	public void btn_title_menuState() {
		int iscollection = (Integer) iv_collbtn.getTag();
		if (iscollection == 1) {
			iv_collbtn.setImageResource(R.drawable.btn_col);
			CollectionCarPosToServer(1);
		} else {
			iv_collbtn.setImageResource(R.drawable.btn_nocol);
			deleteCollectionCarPosToServer();
		}
	}

	private void GetOtherOnePeopleFromServer() {
		String url = ServerAddr.GETONEOTHERPEOPLECARPOS;
		String tag = "abc";
		Map<String, String> params = new HashMap<String, String>();
		// Without a spot id the request is skipped, so getCarPosInf stays null and the screen
		// stays blocked.
		if (portid == null) {
			Toast.makeText(LookOneOtherSendedCarPos2Activity.this, "请选择车位后进入", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		params.put("portid", portid);
		// The current phone number is sent along, and the "collection" flag in the reply is read
		// as whether this user has favourited the spot.
		params.put("pNum", Constant.PHONE_NUM);
		Log.i("main", "Request url=" + url + " params" + params);
		VolleyRequest.RequestPost(LookOneOtherSendedCarPos2Activity.this,
				Method.POST, url, tag, params, new VolleyInterface(
						this, VolleyInterface.mListener,
						VolleyInterface.mErrorListtener) {
					@Override
					public void onMySuccess(String returnStr) {
						// 返回内容含有车位主人的密码等信息，不写入日志
						Log.i("main", "Success**");
						JSONObject jsonObject;
						JSONObject jsonObject2 = null;
						String result2 = "";
						String code = "";
						try {
							// The reply nests JSON: "result" holds an object with "carport",
							// "user", "collection" and "aftertime". getString turns nested objects
							// into text, which is why each part is parsed again with new
							// JSONObject.
							jsonObject = new JSONObject(returnStr);
							code = jsonObject.getString("code");
							String result = jsonObject.getString("result");
							jsonObject2 = new JSONObject(result);
							result2 = jsonObject2.getString("carport");
						} catch (JSONException e) {
							e.printStackTrace();
							// Any parse failure of the outer layers clears code, so the branch
							// below only toasts "code=" and the previous getCarPosInf is left as
							// it was.
							code = "";
						}

						// "100" is the success code checked by every request in this screen.
						if (code.equals("100")) {
							// A new object is made before parsing. If any field below is missing,
							// the catch sets it back to null instead of leaving a half-filled
							// spot.
							getCarPosInf = new GetCarPosInf();
							JSONObject jsonObjectUser;
							try {
								String userStr = jsonObject2.getString("user");
								jsonObjectUser = new JSONObject(userStr);
								String RegisterTime = jsonObjectUser
										.getString("RegisterTime");
								String UserName = jsonObjectUser
										.getString("UserName");
								String Email = jsonObjectUser
										.getString("Email");
								String CreditNumber = jsonObjectUser
										.getString("CreditNumber");
								String UserImage = jsonObjectUser
										.getString("UserImage");
								String UserID = jsonObjectUser
										.getString("UserID");
								String PhoneNumber = jsonObjectUser
										.getString("PhoneNumber");
								String RealName = jsonObjectUser
										.getString("RealName");
								String AlipayNumber = jsonObjectUser
										.getString("AlipayNumber");
								String UserType = jsonObjectUser
										.getString("UserType");
								String PassWord = jsonObjectUser
										.getString("PassWord");
								String IDNumber = jsonObjectUser
										.getString("IDNumber");
								User user = new User(RegisterTime, UserName,
										Email, CreditNumber, UserImage, UserID,
										PhoneNumber, RealName, AlipayNumber,
										UserType, PassWord, IDNumber);
								getCarPosInf.setUser(user);
								// 收藏状态
								getCarPosInf.setCollection(jsonObject2
										.getString("collection"));
								// "aftertime" is a string of box indexes that can still be booked,
								// decoded in GetDataToSetView.
								getCarPosInf.setNowCanUserWeekDays(jsonObject2
										.getString("aftertime"));
								JSONObject carportJsonObj = new JSONObject(
										result2);
								getCarPosInf.setCarportAddress(carportJsonObj
										.getString("CarportAddress"));
								getCarPosInf.setCarportID(carportJsonObj
										.getString("CarportID"));
								getCarPosInf.setCarportImage(carportJsonObj
										.getString("CarportImage"));
								getCarPosInf.setCarportStatus(carportJsonObj
										.getString("CarportStatus"));
								getCarPosInf.setCarportType(carportJsonObj
										.getString("CarportType"));
								getCarPosInf.setCertificate(carportJsonObj
										.getString("Certificate"));
								getCarPosInf.setDistance(carportJsonObj
										.getString("Distance"));
								getCarPosInf.setLatitude(carportJsonObj
										.getString("Latitude"));
								getCarPosInf.setLongitude(carportJsonObj
										.getString("Longitude"));
								getCarPosInf.setMemo(carportJsonObj
										.getString("Memo"));
								getCarPosInf.setCarportNum(carportJsonObj
										.getString("CarportNum"));
								getCarPosInf.setPrice(carportJsonObj
										.getString("Price"));
								getCarPosInf.setUserID(carportJsonObj
										.getString("UserID"));
								getCarPosInf.setStartTime(carportJsonObj
										.getString("StartTime"));
								getCarPosInf.setEndTime(carportJsonObj
										.getString("EndTime"));
								// The view is filled only after every field parsed. A failure
								// inside GetDataToSetView that is not a JSONException is not
								// caught by this block.
								GetDataToSetView(getCarPosInf);
							} catch (JSONException e) {
								e.printStackTrace();
								getCarPosInf = null;
							}
						} else {
							Toast.makeText(
									getApplicationContext(),
									"code=" + code, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						System.out.println("error**" + error);
						Toast.makeText(LookOneOtherSendedCarPos2Activity.this,
								"网络请求失败   请重试", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Refreshes every detail view from the parsed spot. It also resets the total price to zero and
	 * the collect button to the server's state, then rebuilds the day boxes, which drops any
	 * earlier day selection.
	 */
	public void GetDataToSetView(GetCarPosInf getCarPosInf) {
		// Picasso loads the image asynchronously from the image root plus the stored file name,
		// and shows the launcher icon if loading fails.
		Picasso.with(this)
				.load(ServerAddr.IMAGEROOTURL + getCarPosInf.getCarportImage())
				.error(R.drawable.ic_launcher).into(iv_carpos_img);
		Log.i("main", ServerAddr.IMAGEROOTURL + getCarPosInf.getCarportImage());
		// 地址
		tv_carpos_address.setText(getCarPosInf.getCarportAddress());
		// 时间
		String shareTimeStr = getCarPosInf.getStartTime() + "-"
				+ getCarPosInf.getEndTime();
		tv_share_time_content.setText(shareTimeStr);
		// 单价
		String single_priceStr = getCarPosInf.getPrice();
		tv_share_single_price_content.setText("¥" + single_priceStr + "元/天");
		// 注意事项
		String notesStr = getCarPosInf.getMemo();
		tv_share_notes_content.setText(notesStr);
		// 总价
		String total_priceStr = "¥0.0元";
		tv_share_total_price_content.setText(total_priceStr);
		// 收藏
		String collection = getCarPosInf.getCollection();
		// The "collection" value must be an integer string. 1 shows the favourited icon, and any
		// other number shows the plain one.
		int iscollection = Integer.parseInt(collection);
		iv_collbtn.setTag(iscollection);
		if (iscollection == 1) {
			iv_collbtn.setImageResource(R.drawable.btn_col);
		} else {
			iv_collbtn.setImageResource(R.drawable.btn_nocol);
		}

		// 可用的星期：每个字符是一个星期文本框的下标
		List<TextView> availableTvs = new ArrayList<TextView>();
		String nowCanUserWeekDays = getCarPosInf.getNowCanUserWeekDays();
		// Each character must be a digit from 0 to 6, used as a box index, that is, days from
		// today. For example, "025" enables the boxes for today, two days on and five days on.
		for (int i = 0; i < nowCanUserWeekDays.length(); i++) {
			int num = Integer.parseInt(nowCanUserWeekDays.substring(i, i + 1));
			availableTvs.add(tv_g_xingqis[num]);
		}
		// Order matters: every box is disabled first and only the listed ones are enabled again.
		// Reversing the calls would leave all seven disabled.
		setUnAvailableDay(tv_g_xingqis);
		setAvailableDay(availableTvs);
	}

	/**
	 * Tag 3 marks a box that is greyed out and not clickable. getSelectedNum and
	 * tv_Xingqis_changeSelectedColor both skip it.
	 */
	public void setUnAvailableDay(TextView[] tvs) {
		for (int i = 0; i < tvs.length; i++) {
			tvs[i].setTextColor(Color.parseColor("#e7e7e7"));
			tvs[i].setBackgroundResource(R.drawable.date_no);
			tvs[i].setTag(3); // 表示正在被别人定或者当前时间是过去日子
			tvs[i].setClickable(false);
		}
	}


	/**
	 * Makes each listed box clickable and unselected (tag 0) with the free style.
	 */
	public void setAvailableDay(List<TextView> tvs) {
		for (int i = 0; i < tvs.size(); i++) {
			tvs.get(i).setTextColor(Color.parseColor("#6d6d6d"));
			tvs.get(i).setBackgroundResource(R.drawable.btn_nono);
			tvs.get(i).setClickable(true);
			tvs.get(i).setTag(0); // 表示没被选中
		}
	}

	/**
	 * Counts only tag 1, so free (0) and unavailable (3) boxes add nothing to the price.
	 */
	public int getSelectedNum(TextView[] tvs) {
		int selectedNum = 0;
		for (TextView tv : tvs) {
			if ((Integer) tv.getTag() == 1)
				selectedNum++;
		}
		return selectedNum;
	}

	/**
	 * Restyles all boxes from their tags and rebuilds shareWeekDaysStr and the order's day list
	 * from scratch, so repeated taps never leave stale entries. Boxes tagged 3 keep their greyed
	 * style.
	 */
	public void tv_Xingqis_changeSelectedColor(TextView tvs[]) {
		shareWeekDaysStr = "";
		oneDingdanInf.xingqiList.clear();
		int i = 0;
		for (TextView tv : tvs) {
			if ((Integer) tv.getTag() == 0) {
				tv.setBackgroundResource(R.drawable.btn_nono);
				tv.setTextColor(Color.parseColor("#6d6d6d"));
			} else if ((Integer) tv.getTag() != 3) {
				tv.setBackgroundResource(R.drawable.date_ok);
				tv.setTextColor(Color.parseColor("#30B5E3"));
				// i is the box index, so the same number goes into the list, into the digit string
				// and, through getDate, into a date.
				oneDingdanInf.xingqiList.add(i);
				shareWeekDaysStr += i;
			}
			i++;
		}
		// The order's date string is rebuilt here on every change, so it always matches the
		// current selection.
		oneDingdanInf.shareWeekDaysStr2DateStr = shareWeekDaysStr2DateStr(shareWeekDaysStr);
	}

	/**
	 * 将分享天的星期字符串转换成日期字符串集合
	 */
	private String shareWeekDaysStr2DateStr(String shareWeekDaysStr) {
		// Each digit n becomes the date n days from today. For example, "02" gives today's and the
		// day-after-tomorrow's yyyy-MM-dd dates joined by a comma.
		String datesString = "";
		for (int i = 0; i < shareWeekDaysStr.length(); i++) {
			String s = shareWeekDaysStr.substring(i, i + 1);
			int n = Integer.parseInt(s);
			datesString += getDate(n) + ",";
		}
		// With no days selected the loop adds nothing. Returning early avoids calling substring
		// with a length of -1 on the empty string.
		if (datesString.equals("")) {
			return "";
		}
		return datesString.substring(0, datesString.length() - 1);
	}

	/**
	 * 当前时间加上n天 n=0表示今天 n=1,表示明天 n=2,表示后天 n=3表示大后天 以此类推
	 */
	private String getDate(int n) {
		Date date = new Date();
		Calendar cal = new GregorianCalendar();
		cal.setTime(date);
		// Calendar.add rolls over month and year ends, so adding 3 on the last day of a month
		// gives a date in the next month.
		cal.add(Calendar.DAY_OF_MONTH, n);
		date = cal.getTime();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(date);
	}

	/**
	 * Adds the favourite for the current phone and this spot. The isCollection argument is not
	 * sent.
	 */
	private void CollectionCarPosToServer(int isCollection) {
		String url = ServerAddr.COLLECTIONONECARPOS;
		String tag = "abc";
		Map<String, String> params = new HashMap<String, String>();
		params.put("phonenumber", Constant.PHONE_NUM);
		params.put("carportid", getCarPosInf.getCarportID());
		VolleyRequest.RequestPost(LookOneOtherSendedCarPos2Activity.this,
				Method.POST, url, tag, params, new VolleyInterface(
						this, VolleyInterface.mListener,
						VolleyInterface.mErrorListtener) {
					@Override
					public void onMySuccess(String result) {
						Log.i("main", "Success**" + result);
						String code = "";
						try {
							JSONObject jsonObject = new JSONObject(result);
							code = jsonObject.getString("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// On any other code, or on a network error, the button goes back to not
						// favourited, undoing the flip made in onClick.
						if (code.equals("100")) {
							Toast.makeText(getApplicationContext(), "收藏成功",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(),
									"code=" + code, Toast.LENGTH_SHORT).show();
							iv_collbtn.setTag(0);
							iv_collbtn.setImageResource(R.drawable.btn_nocol);
						}

					}

					@Override
					public void onMyError(VolleyError error) {
						Toast.makeText(getApplicationContext(), "网络请求失败   请重试",
								Toast.LENGTH_SHORT).show();
						iv_collbtn.setTag(0);
						iv_collbtn.setImageResource(R.drawable.btn_nocol);
					}
				});
	}

	/**
	 * Removes the favourite. On failure the callbacks set the tag and icon back to favourited, the
	 * opposite of the add request.
	 */
	private void deleteCollectionCarPosToServer() {
		String url = ServerAddr.DELETECOLLECTIONONECARPOS;
		String tag = "abc";
		Map<String, String> params = new HashMap<String, String>();
		params.put("phonenumber", Constant.PHONE_NUM);
		params.put("carportid", getCarPosInf.getCarportID());
		Log.i("main", "Request**url=" + url + " params=" + params);
		VolleyRequest.RequestPost(LookOneOtherSendedCarPos2Activity.this,
				Method.POST, url, tag, params, new VolleyInterface(
						this, VolleyInterface.mListener,
						VolleyInterface.mErrorListtener) {
					@Override
					public void onMySuccess(String result) {
						Log.i("main", "Success**" + result);
						JSONObject jsonObject;
						String code = "";
						try {
							jsonObject = new JSONObject(result);
							code = jsonObject.getString("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (code.equals("100")) {
							Toast.makeText(getApplicationContext(), "取消收藏车位成功",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(),
									"code=" + code, Toast.LENGTH_SHORT).show();
							iv_collbtn.setTag(1);
							iv_collbtn.setImageResource(R.drawable.btn_col);
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						Toast.makeText(getApplicationContext(), "网络请求失败   请重试",
								Toast.LENGTH_SHORT).show();
						iv_collbtn.setTag(1);
						iv_collbtn.setImageResource(R.drawable.btn_col);
					}
				});

	}

	/**
	 * Loads the signed-in user's cars into oneCarInfsList and the plates into the spinner's list.
	 */
	public void getCarsFromServer() {
		String url = ServerAddr.REQCARS;
		String tag = "abc";
		Map<String, String> params = new HashMap<String, String>();
		params.put("pNum", Constant.PHONE_NUM);
		Log.i("main", "url=" + url + " params=" + params);
		VolleyRequest.RequestPost(LookOneOtherSendedCarPos2Activity.this,
				Method.POST, url, tag, params, new VolleyInterface(
						this, VolleyInterface.mListener,
						VolleyInterface.mErrorListtener) {
					@Override
					public void onMySuccess(String result) {
						Log.i("main", "Success**" + result);
						JSONObject jsonObject = null;
						JSONArray jsonArray = null;
						String code = "";
						try {
							jsonObject = new JSONObject(result);
							code = jsonObject.getString("code");
							String jsonstr = jsonObject.getString("result");
							jsonArray = new JSONArray(jsonstr);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (code.equals("100")) {
							// Both lists are cleared and refilled together so a spinner position
							// still points to the matching car. On a non-100 code neither list is
							// touched.
							oneCarInfsList.clear();
							oneChePaiZhaoStrList.clear();
							// The null check covers a reply whose code is "100" but whose "result"
							// could not be parsed as an array.
							for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
								try {
									JSONObject jsonObject2 = jsonArray
											.getJSONObject(i);
									MyOneCarInf myCarInf = new MyOneCarInf();
									myCarInf.setBrandName(jsonObject2
											.getString("brandName"));
									myCarInf.setMemo(jsonObject2
											.getString("Memo"));
									myCarInf.setPlateNumber(jsonObject2
											.getString("PlateNumber"));
									myCarInf.setSeriesName(jsonObject2
											.getString("seriesName"));
									myCarInf.setUserID(jsonObject2
											.getString("UserID"));
									// Both adds happen only after every field parsed. A broken
									// entry is skipped in both lists, which keeps them aligned.
									oneCarInfsList.add(myCarInf);
									oneChePaiZhaoStrList.add(myCarInf
											.getPlateNumber());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// The adapter wraps oneChePaiZhaoStrList itself, so this call alone
							// refreshes the spinner.
							showChePinZhaoItemAdapter.notifyDataSetChanged();
						} else {
							Toast.makeText(getApplicationContext(),
									"code=" + code, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						Toast.makeText(
								getApplicationContext(),
								"网络请求失败   请重试", Toast.LENGTH_SHORT)
								.show();
					}
				});

	}
}
