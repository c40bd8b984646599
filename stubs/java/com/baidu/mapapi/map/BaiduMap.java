// Stand-in for Baidu's map SDK: the state of a MapView (centre, zoom, device position, markers,
// listeners). Status updates take effect at once; getMapStatus() reads them back.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Keeps a MapView's centre, zoom, position and listeners; animateMapStatus applies the change at
 * once instead of animating it as the SDK does, and addOverlay accepts only MarkerOptions.
 */
public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	private final MapView mMapView;
	LatLng centre = new LatLng(39.915119, 116.403963);// 默认北京
	float zoom = 12;
	MyLocationData myLocationData;
	boolean myLocationEnabled;
	OnMarkerClickListener onMarkerClickListener;
	OnMapClickListener onMapClickListener;

	BaiduMap(MapView mapView) {
		mMapView = mapView;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			centre = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = Math.max(3, Math.min(21, update.zoom));
		}
		mMapView.requestLayout();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return new MapStatus(centre, zoom);
	}

	public Overlay addOverlay(OverlayOptions options) {
		return mMapView.addMarker((MarkerOptions) options);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		mMapView.showMyLocation();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		mMapView.showMyLocation();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}
}
