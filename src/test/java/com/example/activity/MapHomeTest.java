/*
 * Checks the map home screen: locating the device, marking spaces and opening them, and searching
 * for a place. deviceAt sets the GPS last known location on the shadow LocationManager, and
 * allOpenSpaces reads every page of the back end's open spaces. markerOf and markedSpaces map the
 * MapView's marker child views back to space ids through each view's Marker tag. The first test
 * compares the markers against the back end's full set, for a guest and then a logged-in user. The
 * second follows the search screen to a result and removes its marker.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.example.aaageizistopcar.R;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapHomeTest {

	@BeforeClass
	public static void backend() {
		TestSupport.backend();
	}

	/** The device's last known location, as the location stand-in reads it. */
	static void deviceAt(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// Stored for GPS_PROVIDER only, and stamped with the current time.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** Ids of every approved open space the back end lists, all pages. */
	static Set<String> allOpenSpaces() {
		Set<String> ids = new HashSet<String>();
		// Loops over pages from 0 with no fixed bound. Each answer's "page" value is the page
		// count: with a count of 3, pages 0, 1 and 2 are read, and a count of 0 or 1 ends after
		// page 0.
		for (int page = 0;; page++) {
			// Coordinates 0,0 and type "0" are sent for every page. Since all pages are read into
			// a set, their order does not change the result.
			JSONObject answer = TestSupport.post("carport/requestmanycarport", "lng", "0", "lat", "0", "type", "0",
					"page", String.valueOf(page));
			for (int i = 0; i < answer.getJSONArray("result").size(); i++) {
				ids.add(answer.getJSONArray("result").getJSONObject(i).getString("CarportID"));
			}
			if (page + 1 >= answer.getIntValue("page")) {
				return ids;
			}
		}
	}

	static View markerOf(MapView map, String portid) {
		// Scans children from index 4 onward and casts each one's tag to Marker.
		for (int i = 4; i < map.getChildCount(); i++) {
			Marker marker = (Marker) map.getChildAt(i).getTag();
			// Markers without extra info carry no space id and are skipped. Returns the first view
			// whose portid matches, or null.
			if (marker.getExtraInfo() != null && portid.equals(marker.getExtraInfo().getString("portid"))) {
				return map.getChildAt(i);
			}
		}
		return null;
	}

	static Set<String> markedSpaces(MapView map) {
		Set<String> ids = new HashSet<String>();
		for (int i = 4; i < map.getChildCount(); i++) {
			Marker marker = (Marker) map.getChildAt(i).getTag();
			if (marker.getExtraInfo() != null) {
				ids.add(marker.getExtraInfo().getString("portid"));
			}
		}
		return ids;
	}

	@Test
	public void mapHomeLocatesMarksEverySpaceAndOpensOne() {
		String owner = TestSupport.newUser("pw123456");
		// This space is kept aside to be tapped later. Eleven more follow, so the spaces fill more
		// than one page.
		String space = Spaces.publish(owner, 39.9, 116.5, "15", "1234567");
		for (int i = 0; i < 11; i++) {
			Spaces.publish(owner, 39.91 + i * 0.001, 116.51, "15", "1234567");
		}
		// Zeroing the static position makes this activity start with no location known.
		MainMapFragement.mLatitude = 0;
		MainMapFragement.mLongtitude = 0;

		// a guest, the device not located yet
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MapView map = (MapView) main.findViewById(R.id.id_bmapView);
		main.findViewById(R.id.iv_get_my_pos).performClick();
		// Tapping locate before any fix only shows the locating toast.
		assertEquals("正在定位中...", ShadowToast.getTextOfLatestToast());

		deviceAt(39.95, 116.45);
		// One second of main-looper time lets the app pick up the new fix.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(39.95, MainMapFragement.mLatitude, 1e-9);
		assertEquals(View.VISIBLE, map.getChildAt(2).getVisibility());
		// Moves the camera away first, so the next locate tap shows that it recentres on the
		// device.
		map.getMap().setMapStatus(com.baidu.mapapi.map.MapStatusUpdateFactory.newLatLng(new LatLng(30, 120)));
		main.findViewById(R.id.iv_get_my_pos).performClick();
		assertEquals(39.95, map.getMap().getMapStatus().target.latitude, 1e-9);
		assertEquals(116.45, map.getMap().getMapStatus().target.longitude, 1e-9);

		// a guest's tap on a space asks to log in
		TestSupport.waitFor(() -> !markedSpaces(map).isEmpty());
		markerOf(map, markedSpaces(map).iterator().next()).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请先登录后再进行相关操作", shadowOf(ask).getMessage().toString());
		// For a guest, no activity is started; only the login prompt shows.
		assertNull(shadowOf(main).getNextStartedActivity());

		// logged in (the position known from the start): every open space of every page is marked; a tap opens it
		TestSupport.loggedIn(TestSupport.newUser("pw123456"));
		MainActivity main2 = Robolectric.buildActivity(MainActivity.class).setup().get();
		MapView map2 = (MapView) main2.findViewById(R.id.id_bmapView);
		Set<String> open = allOpenSpaces();
		assertTrue(open.size() > 10);
		// Equal sets only show that each id is marked somewhere. The count below also rules out a
		// space marked twice.
		TestSupport.waitFor(() -> markedSpaces(map2).equals(open));
		int marks = 0;
		for (int i = 4; i < map2.getChildCount(); i++) {
			marks += ((Marker) map2.getChildAt(i).getTag()).getExtraInfo() != null ? 1 : 0;
		}
		assertEquals("one marker a space", open.size(), marks);
		markerOf(map2, space).performClick();
		Intent open1 = shadowOf(main2).getNextStartedActivity();
		assertEquals(LookOneOtherSendedCarPos2Activity.class.getName(), open1.getComponent().getClassName());
		assertEquals(space, open1.getStringExtra("portid"));
	}

	@Test
	public void searchFindsAPlaceOfTheCityAndMarksIt() {
		deviceAt(22.55, 114.09); // 深圳市, in 广东省
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		MapView map = (MapView) main.findViewById(R.id.id_bmapView);
		TestSupport.waitFor(() -> MainMapFragement.mLatitude == 22.55);

		main.findViewById(R.id.btn_title_fragement_right_btn).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchBoxActivity.class.getName(), intent.getComponent().getClassName());
		SearchBoxActivity search = Robolectric.buildActivity(SearchBoxActivity.class, intent).setup().get();
		// The current city name is resolved after the activity starts, and the search results are
		// limited to that city.
		TestSupport.waitFor(() -> "深圳市".equals(search.nowCityStr));
		ListView results = (ListView) search.findViewById(R.id.lv_searchresult);
		// only the city's places: 广州南站 is in the province, not in the city
		((EditText) search.findViewById(R.id.et_search_conent)).setText("站");
		TestSupport.waitFor(() -> results.getAdapter().getCount() > 0);
		assertEquals(1, results.getAdapter().getCount());
		assertTrue(results.getAdapter().getItem(0).toString().startsWith("深圳北站"));
		((EditText) search.findViewById(R.id.et_search_conent)).setText("华强");
		// Waits until the "华强" query has replaced the earlier results and the list is enabled
		// again before tapping.
		TestSupport.waitFor(() -> results.getAdapter().getCount() == 1 && results.isEnabled());
		assertTrue(results.getAdapter().getItem(0).toString().startsWith("华强北商业街"));
		results.performItemClick(null, 0, 0);
		assertTrue(search.isFinishing());

		// Cycles MainActivity through stop and restart, as returning from the search screen does,
		// before the map is checked.
		controller.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		MainMapFragement fragment = (MainMapFragement) main.showFragment;
		// The camera must be centred on the chosen place to within 1e-6 degree.
		assertEquals(22.5431, map.getMap().getMapStatus().target.latitude, 1e-6);
		assertEquals(114.0868, map.getMap().getMapStatus().target.longitude, 1e-6);
		View searchMarker = null;
		for (int i = 4; i < map.getChildCount(); i++) {
			// The search-result marker view is found by its tag being the very object held in the
			// fragment's field.
			if (map.getChildAt(i).getTag() == fragment.searchResultMarker) {
				searchMarker = map.getChildAt(i);
			}
		}
		// Tapping the search marker clears the field and takes its view off the map.
		searchMarker.performClick();
		assertNull(fragment.searchResultMarker);
		assertFalse(searchMarker.getParent() == map);
	}
}
