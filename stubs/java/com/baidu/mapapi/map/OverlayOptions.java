// Stand-in for Baidu's map SDK: what to add on the map (only markers here).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
