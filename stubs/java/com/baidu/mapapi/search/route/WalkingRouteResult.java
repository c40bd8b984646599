// Stand-in for Baidu's route search SDK: the walking routes found (one: the straight line).
package com.baidu.mapapi.search.route;

import java.util.List;

public class WalkingRouteResult {
	private final List<RouteLine> routeLines;

	WalkingRouteResult(List<RouteLine> routeLines) {
		this.routeLines = routeLines;
	}

	public List<RouteLine> getRouteLines() {
		return routeLines;
	}
}
