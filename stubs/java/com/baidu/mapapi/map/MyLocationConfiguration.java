// Stand-in for Baidu's map SDK: how the device position is shown (only the mode names are used).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public enum LocationMode {
		NORMAL, FOLLOWING, COMPASS
	}
}
