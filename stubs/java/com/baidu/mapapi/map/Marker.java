// Stand-in for Baidu's map SDK: a marker, shown as a clickable child view of the MapView (its tag is
// this Marker); a click calls the map's OnMarkerClickListener.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	final LatLng position;
	final View view;
	private Bundle extraInfo;

	Marker(LatLng position, View view) {
		this.position = position;
		this.view = view;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	@Override
	public void remove() {
		if (view.getParent() != null) {
			((MapView) view.getParent()).removeView(view);
		}
	}
}
