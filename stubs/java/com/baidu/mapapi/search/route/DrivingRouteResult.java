// Stand-in for Baidu's route search SDK: the driving routes found (one: the straight line).
package com.baidu.mapapi.search.route;

import java.util.List;

public class DrivingRouteResult {
	private final List<RouteLine> routeLines;

	DrivingRouteResult(List<RouteLine> routeLines) {
		this.routeLines = routeLines;
	}

	public List<RouteLine> getRouteLines() {
		return routeLines;
	}
}
