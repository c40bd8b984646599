// Stand-in for Baidu's place search SDK: detail result (the app never asks for one).
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
