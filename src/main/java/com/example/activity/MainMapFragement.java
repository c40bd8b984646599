/*
 * Shows a Baidu map centred on the device's location and plots other users' car-park spots,
 * fetched from the server page by page, as tappable markers. onCreateView wires the views,
 * configures the location client and sends the first page request. Each successful page is
 * appended to lookCarPosList, markers are added for just the new entries, and the next page is
 * requested until the server's page count is reached. MyLocationListener updates the static
 * mLatitude, mLongtitude and mAddress that the locate button and the requests read. onResume
 * places a single search-result marker when a flag in Constant is set, and the lifecycle callbacks
 * start and stop location updates and forward pause, resume and destroy to the MapView.
 */
package com.example.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.example.aaageizistopcar.R;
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

public class MainMapFragement extends Fragment {

	/**
	 * Assigned in initBaiduMapView, so InitEvent must run after it.
	 */
	ImageView iv_get_my_pos;

	private MyLocationListener mLocationListener;
	private MyLocationConfiguration.LocationMode mLocationMode;

	/**
	 * Index of the last page requested; it starts at -1, is set to 0 before the first request and
	 * is advanced by the success callback.
	 */
	int currentPage = -1;
	/**
	 * Page count reported by the server in the last successful response; the paging chain stops
	 * once currentPage + 1 reaches it.
	 */
	int totalPage = 0;

	/**
	 * Static so other classes can read the last fix; mLatitude and mLongtitude stay 0 until the
	 * first location callback, and the locate button treats that as not yet located.
	 */
	public static String mAddress = "";
	private LocationClient mLocationClient;
	public static double mLatitude;
	public static double mLongtitude;

	View view = null;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * Lets only the first location fix move the camera; later fixes update the my-location dot
	 * without panning away from where the user has scrolled.
	 */
	private boolean isFirstIn = true;

	/**
	 * Grows across pages and is not cleared here, so its size before a page is parsed marks where
	 * that page's entries start.
	 */
	List<GetCarPosInf> lookCarPosList = new ArrayList<GetCarPosInf>();
	/**
	 * At most one search marker exists at a time; it is replaced in onResume and removed when
	 * tapped.
	 */
	Marker searchResultMarker = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters here: InitView needs view inflated, and initBaiduMapView sets mBaiduMap
		// and iv_get_my_pos, which InitEvent, setMarkClickEvent and the location listener use.
		view = inflater.inflate(R.layout.fragement_mainmap, container, false);
		InitView();
		initBaiduMapView(view);

		initLocation();

		currentPage = 0;
		// The first request sends the static coordinates as they stand, which are 0 unless an
		// earlier fix in this process set them, since location updates only begin in onStart.
		GetOtherPeopleCarPosListFromServer(currentPage);

		InitEvent();

		setMarkClickEvent();

		return view;
	}

	private void InitEvent() {
		iv_get_my_pos.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both values being zero is the initial state of the static fields, so it is read
				// as no fix yet and only a toast is shown.
				if (mLatitude == 0 && mLongtitude == 0) {
					Toast.makeText(getActivity(), "正在定位中...", Toast.LENGTH_SHORT)
							.show();
				} else {
					//定位到当前位置
					LatLng latLng = new LatLng(mLatitude, mLongtitude);
					MapStatusUpdate msu = MapStatusUpdateFactory
							.newLatLng(latLng);
					mBaiduMap.animateMapStatus(msu);
				}
			}
		});

	}

	/**
	 * Adds one marker per entry from index from to the end of lookCarPosList, so each page draws
	 * only its own spots. For example, with 10 entries before a page that adds 8, from is 10 and
	 * subList(10, 18) yields the 8 new ones. The Latitude and Longitude strings must parse as
	 * doubles.
	 */
	private void addMarkerOnMap(int from) {
		for (GetCarPosInf carPosInf : lookCarPosList.subList(from, lookCarPosList.size())) {
			// 定义Marker坐标点
			LatLng point = new LatLng(Double.parseDouble(carPosInf
					.getLatitude()), Double.parseDouble(carPosInf
					.getLongitude()));
			// 构建Marker图标
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.ic_launcher);
			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions option = new MarkerOptions().position(point).icon(bitmap)
					.zIndex(9).draggable(true);
			
			// The cast relies on MarkerOptions producing a Marker overlay.
			Marker marker1 = (Marker) (mBaiduMap.addOverlay(option));
			
			Bundle bundle = new Bundle();

			// The carport ID travels with the marker so the click listener can open the right
			// detail screen without searching lookCarPosList.
			bundle.putString("portid", carPosInf.getCarportID());

			marker1.setExtraInfo(bundle);
			
		}
	}

	private void InitView() {

		setTitle_Fragement("地图主页");
	}

	/**
	 * Sets zoom level 17 and hides two of the MapView's own child views by index; child 1 is
	 * hidden only when it is an ImageView or ZoomControls.
	 */
	private void initBaiduMapView(View view) {
		iv_get_my_pos = (ImageView) view.findViewById(R.id.iv_get_my_pos);

		mMapView = (MapView) view.findViewById(R.id.id_bmapView);
		mBaiduMap = mMapView.getMap();
		// 设置缩放级别
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(17.0f);
		mBaiduMap.setMapStatus(msu);
		// 隐藏缩放控件
		View child = mMapView.getChildAt(1);
		if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
			child.setVisibility(View.INVISIBLE);
		}
		// 隐藏地图自带的第四个子控件
		mMapView.getChildAt(3).setVisibility(View.INVISIBLE);

	}

	private void initLocation() {
		mLocationMode = MyLocationConfiguration.LocationMode.NORMAL;

		mLocationClient = new LocationClient(getActivity());
		mLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mLocationListener);
		LocationClientOption mOption = new LocationClientOption();
		// bd09ll gives Baidu's own lat/lng coordinates, matching what the map and markers use.
		// setScanSpan(1000) asks for a new fix about every 1000 ms, and setIsNeedAddress makes
		// getAddrStr return an address.
		mOption.setCoorType("bd09ll");
		mOption.setIsNeedAddress(true);
		mOption.setOpenGps(true);
		mOption.setScanSpan(1000);
		// The client is only configured here; it is started in onStart and stopped in onStop.
		mLocationClient.setLocOption(mOption);
	}

	private class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Feeds each fix to the map's my-location layer, using getRadius as the accuracy
			// circle.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			mBaiduMap.setMyLocationData(locData);

			mLatitude = location.getLatitude();

			mLongtitude = location.getLongitude();

			mAddress = location.getAddrStr();

			if (isFirstIn) {
				LatLng latLng = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate msu = MapStatusUpdateFactory
						.newLatLng(latLng);
				mBaiduMap.animateMapStatus(msu);
				isFirstIn = false;
			}

		}

	}

	/**
	 * Handles taps on any marker. The search marker is removed on tap; any other marker opens its
	 * carport detail, or a login prompt if Constant.ISLOGIN is false. Returning true consumes the
	 * tap so the map does no default handling.
	 */
	public void setMarkClickEvent() {
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				if (searchResultMarker != null && searchResultMarker == marker) {
					searchResultMarker.remove();
					searchResultMarker = null;
				} else {
					if (!Constant.ISLOGIN) {
						MainActivity activity = (MainActivity) getActivity();
						activity.showDialogIsLogOut();
					} else {
						// Other markers come from addMarkerOnMap, which attaches a bundle with
						// portid to each one.
						String portid = marker.getExtraInfo().getString("portid");
						
						Intent intent=new Intent(getActivity(),
								LookOneOtherSendedCarPos2Activity.class);
						intent.putExtra("portid", portid);
						startActivity(intent);
					}
				}
				return true;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
		
		// The flag is reset before use so the marker is placed once per search, not on every later
		// resume.
		if (Constant.IsSearchResult) {
			Constant.IsSearchResult = false;
			LatLng latLng = new LatLng(Constant.SearchResultLa, Constant.SearchResultLo);
			MapStatusUpdate msu = MapStatusUpdateFactory
					.newLatLng(latLng);
			mBaiduMap.animateMapStatus(msu);
			
			
			// setMapStatus applies target and zoom 17 together, so the view ends centred on the
			// result at the same zoom used at start.
			MapStatus mMapStatus = new MapStatus.Builder()
			        .target(latLng)
			        .zoom(17.0f)
			        .build();
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
			mBaiduMap.setMapStatus(mMapStatusUpdate);
			
			// Removes any earlier search marker so only the latest result is shown.
			if (searchResultMarker != null) {
				searchResultMarker.remove();
				searchResultMarker = null;
			}
			// 定义Marker坐标点
			LatLng point = latLng;
			// 构建Marker图标
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.searchresultpos);
			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions option = new MarkerOptions().position(point).icon(bitmap)
					.zIndex(9).draggable(true);
			// 在地图上添加Marker，并显示
			searchResultMarker = (Marker) (mBaiduMap.addOverlay(option));
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Location updates run only while the fragment is started; onStop disables the layer and
		// stops the client, and isStarted guards against starting twice.
		mBaiduMap.setMyLocationEnabled(true);
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The MapView needs its own onResume, onPause and onDestroy calls, which these callbacks
		// forward.
		mMapView.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		mBaiduMap.setMyLocationEnabled(false);
		mLocationClient.stop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	/**
	 * Reads views from the inflated layout, so it can only be called once view is set. The left
	 * button asks the hosting MainActivity to toggle its menu, and the right button opens
	 * SearchBoxActivity.
	 */
	public void setTitle_Fragement(String titleString) {
		ImageButton btn_title_fragement_left_btn = (ImageButton) view.findViewById(R.id.btn_title_fragement_left_btn);
		TextView tv_title_fragement_center_name = (TextView) view.findViewById(R.id.tv_title_fragement_center_name);
		ImageButton btn_title_fragement_right_btn = (ImageButton) view.findViewById(R.id.btn_title_fragement_right_btn);

		btn_title_fragement_left_btn
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						MainActivity activity = (MainActivity) getActivity();
						activity.toggleMenu(arg0);
					}
				});

		tv_title_fragement_center_name.setText(titleString);
		tv_title_fragement_center_name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		btn_title_fragement_right_btn.setVisibility(View.VISIBLE);
		btn_title_fragement_right_btn.setImageResource(R.drawable.map_search);
		btn_title_fragement_right_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), SearchBoxActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Posts one page request with the current coordinates, type 0 and the page number. On code
	 * "100" it parses the page's entries into lookCarPosList, draws their markers and then, while
	 * currentPage + 1 < totalPage, requests the next page. For example, with totalPage 3 it loads
	 * pages 0, 1 and 2 and then stops. Any other code ends the chain without a message.
	 */
	private void GetOtherPeopleCarPosListFromServer(final int currentPage_temp) {
		String url = ServerAddr.GETOTHERPEOPLECARPOSLIST;
		String tag = "abc";

		Map<String, String> params = new HashMap<String, String>();
		params.put("lng", mLongtitude + "");
		params.put("lat", mLatitude + "");
		params.put("type", "0");
		params.put("page", currentPage_temp + "");

		Log.i("main", "url=" + url + " params=" + params
				+ " currentPage_temp=" + currentPage_temp);

		VolleyRequest.RequestPost(getActivity(), Method.POST, url, tag, params,
				new VolleyInterface(getActivity(),
						VolleyInterface.mListener,
						VolleyInterface.mErrorListtener) {

					@Override
					public void onMySuccess(String returnStr) {

						Log.i("main", "Success**" + returnStr);

						String code = "";
						String result = "";
						String page = "0";

						JSONArray jsonArray = null;

						try {
							JSONObject jsonObject = new JSONObject(returnStr);
							code = jsonObject.getString("code");
							result = jsonObject.getString("result");
							page = jsonObject.getString("page");

							if (result != null) {
								jsonArray = new JSONArray(result);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Any parse failure leaves code empty, so the response is ignored
							// below.
							code = "";
						}

						if (code.equals("100")) {
							// page must be an integer string, or parseInt throws.
							totalPage = Integer.parseInt(page);

							if (jsonArray == null) {
								Toast.makeText(getActivity(), "暂无车位信息",
										Toast.LENGTH_SHORT).show();
								return;
							}

							// Captured before appending so addMarkerOnMap draws only this page.
							int from = lookCarPosList.size();
							for (int i = 0; i < jsonArray.length(); i++) {
								GetCarPosInf getCarPosInf = new GetCarPosInf();
								try {
									JSONObject jsonObject_obj = jsonArray
											.getJSONObject(i);
									getCarPosInf.setCarportAddress(jsonObject_obj
											.getString("CarportAddress"));
									getCarPosInf.setCarportID(jsonObject_obj
											.getString("CarportID"));
									getCarPosInf.setCarportImage(jsonObject_obj
											.getString("CarportImage"));
									getCarPosInf.setCarportStatus(jsonObject_obj
											.getString("CarportStatus"));
									getCarPosInf.setCarportType(jsonObject_obj
											.getString("CarportType"));
									getCarPosInf.setCertificate(jsonObject_obj
											.getString("Certificate"));
									getCarPosInf.setDistance(jsonObject_obj
											.getString("Distance"));
									getCarPosInf.setLatitude(jsonObject_obj
											.getString("Latitude"));
									getCarPosInf.setLongitude(jsonObject_obj
											.getString("Longitude"));
									getCarPosInf.setMemo(jsonObject_obj
											.getString("Memo"));
									getCarPosInf.setPrice(jsonObject_obj
											.getString("Price"));
									getCarPosInf.setUserID(jsonObject_obj
											.getString("UserID"));
									getCarPosInf.setStartTime(jsonObject_obj
											.getString("StartTime"));
									getCarPosInf.setEndTime(jsonObject_obj
											.getString("EndTime"));
									getCarPosInf.setUserImage(jsonObject_obj
											.getString("userImage"));

								} catch (JSONException e) {
									e.printStackTrace();
									// An entry missing any field is skipped whole, so it gets
									// neither a list slot nor a marker.
									continue;
								}

								lookCarPosList.add(getCarPosInf);
							}
							// 在地图上添加本页的标记点
							addMarkerOnMap(from);

							
							Log.i("main", returnStr);

							// Uses the field currentPage, not the parameter, so each successful
							// response advances the shared counter by one.
							if (currentPage + 1 < totalPage) {
								currentPage++;
								GetOtherPeopleCarPosListFromServer(currentPage);
							}

						}
					}

					@Override
					public void onMyError(VolleyError error) {
						System.out.println("error**" + error);
						// A failed request ends the paging chain; no retry is made.
						Toast.makeText(getActivity(), "网络请求失败   请重试",
								Toast.LENGTH_SHORT).show();
					}

				});
	}

}
