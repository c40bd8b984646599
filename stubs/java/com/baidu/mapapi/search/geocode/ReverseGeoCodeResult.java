// Stand-in for Baidu's geocoding SDK: the address of the place nearest to the point asked.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PlaceTable;

public class ReverseGeoCodeResult {
	public static class AddressComponent {
		public String province;
		public String city;
	}

	private String address;
	private AddressComponent addressDetail;

	ReverseGeoCodeResult(PlaceTable.Place place) {
		if (place != null) {
			address = place.address;
			addressDetail = new AddressComponent();
			addressDetail.province = place.province;
			addressDetail.city = place.city;
		}
	}

	public String getAddress() {
		return address;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}
}
