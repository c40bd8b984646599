// Stand-in for Baidu's route planning service: no road data here, so every route is the straight
// line between the two points with its length; results are posted later on the main looper.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener mListener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		mListener = listener;
	}

	private static List<RouteLine> straightLine(PlanNode from, PlanNode to) {
		return Collections.singletonList(new RouteLine(
				(int) Math.round(DistanceUtil.getDistance(from.location, to.location))));
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult(straightLine(option.from, option.to));
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetDrivingRouteResult(result);
				}
			}
		});
		// Always true in this stub, whereas Baidu's SDK returns false when it cannot start the
		// search.
		return true;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		final WalkingRouteResult result = new WalkingRouteResult(straightLine(option.from, option.to));
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetWalkingRouteResult(result);
				}
			}
		});
		return true;
	}

	public boolean transitSearch(TransitRoutePlanOption option) {
		final TransitRouteResult result = new TransitRouteResult(straightLine(option.from, option.to));
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetTransitRouteResult(result);
				}
			}
		});
		return true;
	}

	/**
	 * In this stub, only the listener is dropped, so results already posted still run but find no
	 * listener to call.
	 */
	public void destroy() {
		mListener = null;
	}
}
