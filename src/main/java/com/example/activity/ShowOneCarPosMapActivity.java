/*
 * Shows one parking spot on a map. The la and lo string extras are parsed into a LatLng, the map
 * is centred on it at zoom 17, and one marker is placed there. The MapView follows the activity's
 * resume, pause and destroy calls.
 */
package com.example.activity;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.example.aaageizistopcar.R;

/**
 * 在地图上显示一个车位的位置 (extras la, lo)
 */
public class ShowOneCarPosMapActivity extends BaseActivity {

	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_one_carpos);
		setTitle("车位位置");

		// Both extras must be decimal strings such as "39.9", because Double.parseDouble throws on
		// a missing or malformed value.
		LatLng point = new LatLng(Double.parseDouble(getIntent().getStringExtra("la")),
				Double.parseDouble(getIntent().getStringExtra("lo")));

		mMapView = (MapView) findViewById(R.id.id_bmapView);
		BaiduMap mBaiduMap = mMapView.getMap();
		// 以车位为中心并标出车位
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
				.target(point).zoom(17.0f).build()));
		mBaiduMap.addOverlay(new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}
