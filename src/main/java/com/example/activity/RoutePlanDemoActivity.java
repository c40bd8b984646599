/*
 * Shows a map centred between the start and end LatLng extras, with a marker on each point. The
 * drive, transit and walk buttons ask RoutePlanSearch for a route between the two points. Results
 * come back through the OnGetRoutePlanResultListener methods this class implements, and each
 * passes its route lines to showRoute, which toasts the first line's distance in metres. The
 * search object is created in onCreate and destroyed in onDestroy, and the MapView follows the
 * activity's resume, pause and destroy calls.
 */
package com.example.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RouteLine;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.example.aaageizistopcar.R;

import java.util.List;

/**
 * 路线规划: 起点到终点的驾车, 公交, 步行路线 (extras startLatLng, endLatLng)
 */
public class RoutePlanDemoActivity extends BaseActivity implements View.OnClickListener,
		OnGetRoutePlanResultListener {

	private MapView mMapView;
	/**
	 * Created once in onCreate with this activity as its listener, so results arrive through the
	 * onGet…RouteResult methods below.
	 */
	private RoutePlanSearch mSearch;
	LatLng startLatLng;
	LatLng endLatLng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_routeplan);
		setTitle("路线规划");

		startLatLng = getIntent().getParcelableExtra("startLatLng");
		endLatLng = getIntent().getParcelableExtra("endLatLng");

		((TextView) findViewById(R.id.start)).setText(startLatLng.latitude + "," + startLatLng.longitude);
		((TextView) findViewById(R.id.end)).setText(endLatLng.latitude + "," + endLatLng.longitude);
		findViewById(R.id.drive).setOnClickListener(this);
		findViewById(R.id.transit).setOnClickListener(this);
		findViewById(R.id.walk).setOnClickListener(this);

		// 地图以两点的中点为中心, 标出起点和终点
		mMapView = (MapView) findViewById(R.id.map);
		BaiduMap mBaiduMap = mMapView.getMap();
		// The centre is the plain average of the two coordinates, so latitudes 30.0 and 30.2 give
		// 30.1.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
				.target(new LatLng((startLatLng.latitude + endLatLng.latitude) / 2,
						(startLatLng.longitude + endLatLng.longitude) / 2))
				.zoom(15.0f).build()));
		mBaiduMap.addOverlay(new MarkerOptions().position(startLatLng)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_st)));
		mBaiduMap.addOverlay(new MarkerOptions().position(endLatLng)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_en)));

		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
	}

	@Override
	public void onClick(View v) {
		// The plan nodes are rebuilt from the same two points on every click, so every search uses
		// the endpoints passed in the intent.
		PlanNode stNode = PlanNode.withLocation(startLatLng);
		PlanNode enNode = PlanNode.withLocation(endLatLng);
		switch (v.getId()) {
		case R.id.drive:
			mSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
			break;
		case R.id.transit:
			mSearch.transitSearch(new TransitRoutePlanOption().from(stNode).to(enNode));
			break;
		case R.id.walk:
			mSearch.walkingSearch(new WalkingRoutePlanOption().from(stNode).to(enNode));
			break;
		default:
			break;
		}
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		showRoute("驾车", result.getRouteLines());
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		showRoute("公交", result.getRouteLines());
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		showRoute("步行", result.getRouteLines());
	}

	/**
	 * Only the first route line is reported, and its getDistance value is shown in metres, for
	 * example "驾车路线全程约 1200 米".
	 */
	private void showRoute(String type, List<RouteLine> routeLines) {
		Toast.makeText(this, type + "路线全程约 " + routeLines.get(0).getDistance() + " 米",
				Toast.LENGTH_LONG).show();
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
		// The search is destroyed before super.onDestroy, and the map view after it.
		mSearch.destroy();
		super.onDestroy();
		mMapView.onDestroy();
	}
}
