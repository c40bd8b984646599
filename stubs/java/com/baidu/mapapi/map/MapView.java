// Stand-in for Baidu's map SDK: a plain view instead of a map renderer. Children: 0 the map surface
// (a touch at (x,y), or performClick() at its centre, gives OnMapClickListener the point there),
// 1 the logo, 2 the device-position dot, 3 zoom buttons; then one clickable ImageView per marker
// (tag: its Marker). Points map to pixels linearly around the centre: 360/(256*2^zoom) degrees a pixel.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

/**
 * Draws no map, only a background, a logo, a position dot, zoom buttons and one ImageView per
 * marker, and onResume, onPause and onDestroy do nothing. Latitude and longitude both map linearly
 * to pixels, unlike the SDK's Mercator-based map: at zoom 12 a pixel spans 360/(256*4096) ≈
 * 0.000343 degrees, so a tap 100 px right of centre reports about 0.0343 degrees more longitude. A
 * marker's bottom-centre sits on its point.
 */
public class MapView extends FrameLayout {
	private final BaiduMap mBaiduMap;
	private final ImageView mLocationView;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBaiduMap = new BaiduMap(this);
		setBackgroundColor(0xFFF2EFE9);

		final View surface = new View(context);
		surface.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					tap(event.getX(), event.getY());
				}
				return true;
			}
		});
		surface.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tap(getWidth() / 2f, getHeight() / 2f);
			}
		});
		addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		ImageView logo = new ImageView(context);
		logo.setImageResource(android.R.drawable.ic_dialog_map);
		addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.LEFT));

		mLocationView = new ImageView(context);
		mLocationView.setImageResource(android.R.drawable.presence_online);
		mLocationView.setVisibility(View.GONE);
		addView(mLocationView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		ZoomControls zoomControls = new ZoomControls(context);
		zoomControls.setOnZoomInClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mBaiduMap.zoom + 1));
			}
		});
		zoomControls.setOnZoomOutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mBaiduMap.zoom - 1));
			}
		});
		addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
	}

	public BaiduMap getMap() {
		return mBaiduMap;
	}

	// 地图生命周期：平面视图无事可做
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	private double degreesPerPixel() {
		return 360.0 / (256 * Math.pow(2, mBaiduMap.zoom));
	}

	private void tap(float x, float y) {
		if (mBaiduMap.onMapClickListener != null) {
			double d = degreesPerPixel();
			mBaiduMap.onMapClickListener.onMapClick(new LatLng(
					mBaiduMap.centre.latitude - (y - getHeight() / 2f) * d,
					mBaiduMap.centre.longitude + (x - getWidth() / 2f) * d));
		}
	}

	Marker addMarker(MarkerOptions options) {
		ImageView view = new ImageView(getContext());
		if (options.icon != null) {
			view.setImageResource(options.icon.resId);
		}
		final Marker marker = new Marker(options.position, view);
		view.setTag(marker);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBaiduMap.onMarkerClickListener != null) {
					mBaiduMap.onMarkerClickListener.onMarkerClick(marker);
				}
			}
		});
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return marker;
	}

	void showMyLocation() {
		mLocationView.setVisibility(mBaiduMap.myLocationEnabled && mBaiduMap.myLocationData != null
				? View.VISIBLE : View.GONE);
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LatLng point = null;
			if (child.getTag() instanceof Marker) {
				point = ((Marker) child.getTag()).position;
			} else if (child == mLocationView && mBaiduMap.myLocationData != null) {
				point = new LatLng(mBaiduMap.myLocationData.latitude, mBaiduMap.myLocationData.longitude);
			}
			if (point != null) {
				// 标记的底边中点落在该点上
				double d = degreesPerPixel();
				int x = (int) (getWidth() / 2 + (point.longitude - mBaiduMap.centre.longitude) / d);
				int y = (int) (getHeight() / 2 - (point.latitude - mBaiduMap.centre.latitude) / d);
				int w = child.getMeasuredWidth();
				int h = child.getMeasuredHeight();
				child.layout(x - w / 2, y - h, x - w / 2 + w, y);
			}
		}
	}
}
