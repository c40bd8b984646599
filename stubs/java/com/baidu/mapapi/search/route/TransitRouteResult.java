// Stand-in for Baidu's route search SDK: the transit routes found (one: the straight line).
package com.baidu.mapapi.search.route;

import java.util.List;

public class TransitRouteResult {
	private final List<RouteLine> routeLines;

	TransitRouteResult(List<RouteLine> routeLines) {
		this.routeLines = routeLines;
	}

	public List<RouteLine> getRouteLines() {
		return routeLines;
	}
}
