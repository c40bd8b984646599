/*
 * Drives the car-space list opened from MainActivity's side menu against the test back end, with
 * eleven spaces published 0.001° of latitude apart north of the device. The first page shows the
 * ten nearest, with formatted distance, time and price. A pull-down refresh reloads page 0, and
 * scrolling to the end loads further pages until the back end's whole set is listed. Tapping a row
 * starts LookOneOtherSendedCarPos2Activity with that space's id.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.example.aaageizistopcar.R;
import com.example.myutils.ReFlashListView;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarPosListTest {

	@BeforeClass
	public static void backend() {
		TestSupport.backend();
	}

	/**
	 * Reads the text of a TextView inside a row view built by the adapter.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Sends one synthetic touch at x 10 and the given y straight to the view, then recycles the
	 * event back into MotionEvent's pool.
	 */
	static void touch(View view, int action, int y) {
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Scrolls to the end and stops there, as a user's fling does. */
	static void scrollToEnd(ReFlashListView list) {
		list.setSelection(list.getCount() - 1);
		// Runs pending main-looper work so the selection is laid out before the idle state is
		// reported.
		shadowOf(Looper.getMainLooper()).idle();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void listPagesRefreshesShowsDistanceAndOpensASpace() {
		String owner = TestSupport.newUser("pw123456");
		for (int i = 1; i <= 11; i++) {
			Spaces.publish(owner, 22.70 + i * 0.001, 114.30, "15", "1234567");
		}
		MapHomeTest.deviceAt(22.70, 114.30);
		TestSupport.loggedIn(TestSupport.newUser("pw123456"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits until the map fragment's static position equals the device fix, because the
		// distances asserted below are measured from that point.
		TestSupport.waitFor(() -> MainMapFragement.mLatitude == 22.70 && MainMapFragement.mLongtitude == 114.30);
		main.findViewById(R.id.silder_menu_look_car_pos).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		LookCarPosFragement fragment = (LookCarPosFragement) main.showFragment;
		ReFlashListView list = (ReFlashListView) fragment.view.findViewById(R.id.lv_look_carpos_list);

		// first page: the ten nearest, in metres then kilometres
		TestSupport.waitFor(() -> fragment.lookCarPosList.size() == 10);
		// Row 0 is the list header, so adapter position 1 is the first space. At 0.001° of
		// latitude north it is about 111 m away, shown as "111.0米".
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("据您111.0米", text(first, R.id.tv_distanceTome));
		assertEquals("08:30-18:00", text(first, R.id.tv_getcarpos_time));
		assertEquals("￥15元/天", text(first, R.id.tv_getcarpos_price));
		// Position 10 is the tenth space, 0.010° north. That is about 1.11 km, shown in kilometres
		// to one decimal.
		assertEquals("据您1.1千米", text(list.getAdapter().getView(10, null, list), R.id.tv_distanceTome));

		// pull down: page 0 again, with a space published since
		String nearest = Spaces.publish(owner, 22.7005, 114.30, "15", "1234567");
		// A downward drag of 990 px starting at y 10, with a small first move before the long one.
		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 20);
		touch(list, MotionEvent.ACTION_MOVE, 1000);
		touch(list, MotionEvent.ACTION_UP, 1000);
		TestSupport.waitFor(() -> nearest.equals(fragment.lookCarPosList.get(0).getCarportID()));
		// The refresh replaces the list with page 0 rather than appending to it, so it stays at
		// ten rows.
		assertEquals(10, fragment.lookCarPosList.size());

		// load more up to the last page, then no more
		int all = MapHomeTest.allOpenSpaces().size();
		while (fragment.lookCarPosList.size() < all) {
			int before = fragment.lookCarPosList.size();
			scrollToEnd(list);
			TestSupport.waitFor(() -> fragment.lookCarPosList.size() > before);
		}
		scrollToEnd(list);
		// Advances the main looper 1.6 s and then drains it, so delayed work from the last scroll
		// has run before asserting that nothing more arrived.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(all, fragment.lookCarPosList.size());
		assertEquals(View.GONE, list.findViewById(R.id.load_layout).getVisibility());

		// a tap opens the space (the header is row 0)
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Scrolled back to the top, position 1 is again the first space, which after the refresh
		// is the nearest one.
		list.performItemClick(null, 1, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LookOneOtherSendedCarPos2Activity.class.getName(), intent.getComponent().getClassName());
		assertEquals(nearest, intent.getStringExtra("portid"));
	}
}
