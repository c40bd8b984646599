// Stand-in for Baidu's route search SDK: one route, of its length in metres.
package com.baidu.mapapi.search.route;

public class RouteLine {
	private final int distance;

	RouteLine(int distance) {
		this.distance = distance;
	}

	public int getDistance() {
		return distance;
	}
}
