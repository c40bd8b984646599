/*
 * Lets the user pick a parking spot on a Baidu map. The map opens at zoom 17 on MainMapFragement's
 * stored coordinates. Each tap moves a single marker to the tapped point and starts a reverse
 * geocode, and the address it returns is offered in a confirm dialog. Confirming returns RESULT_OK
 * with point_la, point_lo and addressStr as string extras. The MapView follows the activity's
 * onResume, onPause and onDestroy calls.
 */
package com.example.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.example.aaageizistopcar.R;

/**
 * 在地图上选择车位的位置: 点击地图选点, 逆地理编码得到地址, 确定后返回 point_la, point_lo, addressStr
 */
public class ChooseCarPositionActivity extends BaseActivity {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * The marker for the latest tap. It is kept so the previous marker can be removed, leaving
	 * only one on the map.
	 */
	private Marker pointMarker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosecarpos);
		setTitle("选择车位位置");

		mMapView = (MapView) findViewById(R.id.id_bmapView);
		mBaiduMap = mMapView.getMap();
		// 以当前位置为中心
		MapStatus.Builder builder = new MapStatus.Builder().zoom(17.0f);
		// A position of exactly 0,0 is taken to mean no known location, and in that case no target
		// is set.
		if (MainMapFragement.mLatitude != 0 || MainMapFragement.mLongtitude != 0) {
			builder.target(new LatLng(MainMapFragement.mLatitude, MainMapFragement.mLongtitude));
		}
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng point) {
				choosePoint(point);
			}

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				// Taps on points of interest do not call choosePoint.
				return false;
			}
		});
	}

	// 标出选中的点并查询它的地址
	private void choosePoint(final LatLng point) {
		if (pointMarker != null) {
			pointMarker.remove();
		}
		pointMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));

		// A new GeoCoder is made for each tap, so each reply is tied to the point captured by its
		// own listener.
		GeoCoder geoCoder = GeoCoder.newInstance();
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				confirmPoint(point, result.getAddress());
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}
		});
	}

	// 确认后返回选中的位置
	private void confirmPoint(final LatLng point, final String address) {
		// A geocode reply can arrive after the screen has started closing, and in that case no
		// dialog is shown.
		if (isFinishing()) {
			return;
		}
		new AlertDialog.Builder(this).setTitle("选择此位置作为车位地址?")
				.setMessage(address)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent data = new Intent();
						// Coordinates are sent as strings by appending "", so 39.9 becomes "39.9".
						data.putExtra("point_la", point.latitude + "");
						data.putExtra("point_lo", point.longitude + "");
						data.putExtra("addressStr", address);
						setResult(RESULT_OK, data);
						finish();
					}
				})
				.setNegativeButton("取消", null).show();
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
