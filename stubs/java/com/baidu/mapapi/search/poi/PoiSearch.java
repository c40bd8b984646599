// Stand-in for Baidu's place search service: a city search answers the places of places.csv in that
// city (or province) whose name or address holds the keyword, posted later on the main looper.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener mListener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		mListener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		String keyword = option.keyword == null ? "" : option.keyword;
		for (PlaceTable.Place p : PlaceTable.all()) {
			boolean inCity = p.city.equals(option.city) || p.province.equals(option.city);
			if (inCity && keyword.length() > 0
					&& (p.name.contains(keyword) || p.address.contains(keyword))) {
				PoiInfo info = new PoiInfo();
				info.name = p.name;
				info.address = p.address;
				info.city = p.city;
				info.location = p.location;
				found.add(info);
			}
		}
		// All matches come in one result here, with none of the SDK's paging.
		final PoiResult result = new PoiResult(found.isEmpty() ? null : found);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		mListener = null;
	}
}
