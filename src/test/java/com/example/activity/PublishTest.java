/*
 * Walks an owner through publishing a parking space, from the login screen into "my spaces" and
 * through every step of the form, then queries the back end to check what was stored. commit taps
 * submit and returns the latest toast, so each missing field is found in the form's own checking
 * order. Photos come from the camera or gallery and then pass through a crop request, with each
 * result fed back through the shadow activity. A stub media-store provider answers the call the
 * camera path makes. Dialog confirmations go through yes, which idles the main looper so the
 * button's listener runs.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.aaageizistopcar.R;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {

	@BeforeClass
	public static void backend() {
		TestSupport.backend();
	}

	/** From the app's start (LoginActivity, logged in as phone) to "my spaces" in the side menu. */
	static MainActivity mySpaces(String phone) {
		TestSupport.loggedIn(phone);
		// LoginActivity with a logged-in phone starts MainActivity at once, and that recorded
		// intent builds the main screen.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity())
				.setup().get();
		main.findViewById(R.id.silder_menu_send_car_pos).performClick();
		TestSupport.waitFor(() -> main.showFragment instanceof SendCarPosFragementPass
				&& main.showFragment.getView() != null);
		return main;
	}

	static void touch(View v) {
		// A single ACTION_UP at (0,0), with no ACTION_DOWN before it.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Presses a dialog's positive button (its click reaches the listener through the main looper). */
	static void yes(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String commit(FillSendCarDetailsActivity fill) {
		fill.btn_commit_car_pos.performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private static void png(File file) throws Exception {
		// A 30x20 RGB PNG; its width of 30 is what photo checks on the image view.
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", file);
	}

	/** The device's media store as the camera intent uses it (a file Uri for a target below R is scanned first): the file keeps its Uri. */
	public static class MediaStoreProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		/**
		 * The remaining operations do nothing and return null or 0.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** A photo from the camera (the picture lands in EXTRA_OUTPUT) or the gallery (a picture's Uri), then cropped. */
	private static void photo(FillSendCarDetailsActivity fill, int view, boolean camera) throws Exception {
		// Registered under MediaStore.AUTHORITY before the photo view is touched.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		touch(fill.findViewById(view));
		// Item 0 of the source dialog is the camera, item 1 the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(camera ? 0 : 1);
		ShadowActivity shadow = shadowOf(fill);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		Intent data = null;
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.getAction());
			// Camera: the picture is written to the EXTRA_OUTPUT file and the result carries no
			// data; gallery: the result's data is the picture's file Uri.
			png(new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		} else {
			File chosen = File.createTempFile("gallery", ".png");
			png(chosen);
			data = new Intent().setData(Uri.fromFile(chosen));
		}
		// Each result is matched to its request by passing back the same intent; a crop request
		// must follow the pick.
		shadow.receiveResult(pick, Activity.RESULT_OK, data);
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop answers with an empty intent, so the 30-pixel width shows the image view was
		// filled from the picture file.
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertEquals(30, ((BitmapDrawable) ((ImageView) fill.findViewById(view)).getDrawable()).getBitmap().getWidth());
	}

	private static void pickTime(FillSendCarDetailsActivity fill, TextView tv, int hour, int minute) {
		touch(tv);
		// 7:05 picked here is stored as 07:05:00.
		fill.tpd.updateTime(hour, minute);
		yes(fill.tpd);
	}

	@Test
	public void ownerPublishesASpaceThatWaitsForReview() throws Exception {
		// A last-known GPS fix gives the current-position button coordinates; its latitude comes
		// back as the string "39.98362".
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.98362);
		here.setLongitude(116.31669);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		String phone = TestSupport.newUser("pw123456");
		MainActivity main = mySpaces(phone);
		main.showFragment.getView().findViewById(R.id.btn_title_sendcar_fragement_right_btn).performClick();
		FillSendCarDetailsActivity fill = Robolectric
				.buildActivity(FillSendCarDetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

		// An empty form stops at the first check, the location.
		assertEquals("请选择车位的位置", commit(fill));
		// MainMapFragement.mAddress is filled asynchronously, and the button copies it into the
		// address view.
		TestSupport.waitFor(() -> !MainMapFragement.mAddress.isEmpty());
		fill.btn_getcurrentPos.performClick();
		assertEquals(MainMapFragement.mAddress, fill.tv_car_pos_address_str.getText().toString());
		assertEquals("39.98362", fill.latitude);

		// or a point picked on the map
		fill.btn_intomapgetpos.performClick();
		Intent pick = shadowOf(fill).getNextStartedActivityForResult().intent;
		ChooseCarPositionActivity choose = Robolectric.buildActivity(ChooseCarPositionActivity.class, pick).setup().get();
		((ViewGroup) choose.findViewById(R.id.id_bmapView)).getChildAt(0).performClick();
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		yes(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(choose.isFinishing());
		Intent point = shadowOf(choose).getResultIntent();
		// The pick's result is handed to the form with the same request intent.
		shadowOf(fill).receiveResult(pick, shadowOf(choose).getResultCode(), point);
		assertFalse(point.getStringExtra("addressStr").isEmpty());
		assertEquals(point.getStringExtra("addressStr"), fill.tv_car_pos_address_str.getText().toString());

		// Missing fields are reported in this order: detail address, number, fee, entry notes,
		// start time, end time, days, space photo, proof photo.
		assertEquals("请填写车位的具体位置", commit(fill));
		fill.et_car_pos_address.setText("地下二层B区");
		assertEquals("请填写车位的编号", commit(fill));
		fill.et_car_pos_bianhao.setText("B-018");
		assertEquals("请填写停车费用", commit(fill));
		fill.et_car_pos_coast.setText("15");
		assertEquals("请填写停车的入场须知", commit(fill));
		fill.et_car_pos_into_know.setText("从西门进入");
		assertEquals("请填写停车开始时间", commit(fill));
		pickTime(fill, fill.tv_car_pos_starttime, 7, 5);
		assertEquals("请填写停车结束时间", commit(fill));
		pickTime(fill, fill.tv_car_pos_endtime, 19, 30);
		assertEquals("请填写停车共享周期", commit(fill));
		// Day views 2 and 6 come back as Tuesday and Saturday in the stored flags.
		fill.tv_day2.performClick();
		fill.tv_day6.performClick();
		assertEquals("请选择车位照片", commit(fill));
		photo(fill, R.id.iv_car_position_photo, true);
		assertEquals("请选择车位凭证的照片", commit(fill));
		photo(fill, R.id.iv_carpos_pingzheng_photo, false);
		fill.btn_commit_car_pos.performClick();
		TestSupport.waitFor(fill::isFinishing);
		assertEquals("车位的信息上传成功", ShadowToast.getTextOfLatestToast());

		// Reads the owner's type "2" spaces back from the server; the map pick's latitude has
		// replaced the GPS one, and times are stored with seconds.
		JSONObject space = TestSupport.post("carport/requestusercarports", "pNum", phone, "type", "2")
				.getJSONArray("result").getJSONObject(0);
		assertEquals(point.getStringExtra("point_la"), space.getString("Latitude"));
		assertEquals("地下二层B区|B-018|15|从西门进入|07:05:00|19:30:00", space.getString("CarportAddress") + "|"
				+ space.getString("CarportNum") + "|" + space.getString("Price") + "|" + space.getString("Memo") + "|"
				+ space.getString("StartTime") + "|" + space.getString("EndTime"));
		assertEquals("false true false false false true false", space.getBoolean("Monday") + " "
				+ space.getBoolean("Tuesday") + " " + space.getBoolean("Wednesday") + " " + space.getBoolean("Thursday")
				+ " " + space.getBoolean("Friday") + " " + space.getBoolean("Saturday") + " " + space.getBoolean("Sunday"));
	}
}
