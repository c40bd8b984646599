// Stand-in for Baidu's geocoding and place search services: the table of places shipped in places.csv
// (name,address,province,city,lat,lng) that GeoCoder, PoiSearch and LocationClient search.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class PlaceTable {
	public static class Place {
		public String name, address, province, city;
		public LatLng location;
	}

	private static List<Place> places;

	public static synchronized List<Place> all() {
		if (places == null) {
			places = new ArrayList<Place>();
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						PlaceTable.class.getResourceAsStream("/places.csv"), "UTF-8"));
				reader.readLine();// 表头
				String line;
				while ((line = reader.readLine()) != null) {
					String[] f = line.split(",");
					if (f.length < 6) {
						continue;
					}
					Place p = new Place();
					p.name = f[0];
					p.address = f[1];
					p.province = f[2];
					p.city = f[3];
					p.location = new LatLng(Double.parseDouble(f[4]), Double.parseDouble(f[5]));
					places.add(p);
				}
				reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return places;
	}

	// 离该点最近的地点
	public static Place nearest(LatLng point) {
		Place best = null;
		double bestDistance = Double.MAX_VALUE;
		for (Place p : all()) {
			double d = DistanceUtil.getDistance(point, p.location);
			if (d < bestDistance) {
				bestDistance = d;
				best = p;
			}
		}
		return best;
	}
}
