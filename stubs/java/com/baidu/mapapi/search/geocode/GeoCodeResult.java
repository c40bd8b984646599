// Stand-in for Baidu's geocoding SDK: forward geocoding result (the app never asks for one).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
