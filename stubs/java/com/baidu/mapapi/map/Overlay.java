// Stand-in for Baidu's map SDK: something shown on the map.
package com.baidu.mapapi.map;

public abstract class Overlay {
	public abstract void remove();
}
