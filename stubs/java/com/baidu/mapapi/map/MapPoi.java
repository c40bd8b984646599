// Stand-in for Baidu's map SDK: a labelled place on the map; the plain map shows none, so
// OnMapClickListener.onMapPoiClick is never called.
package com.baidu.mapapi.map;

public class MapPoi {
}
