/*
 * Exercises the personal center opened from MainActivity's side menu against the test back end. It
 * covers the camera or gallery head image (cropped and uploaded), an upload that outlives its
 * activity, the profile form and its checks, the collection list, adding and deleting cars, and
 * logging out. Each test registers its own user and logs in through centerApp, which waits for the
 * center fragment. The static helpers then find views in that fragment, drive dialogs through
 * ShadowAlertDialog and hand activity results back through the shadow activity. TestSupport.post
 * reads server state back to confirm what the screens sent.
 */
package com.example.activity;

import static com.example.activity.AccountTest.next;
import static com.example.activity.AccountTest.toast;
import static com.example.activity.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.aaageizistopcar.R;
import com.example.beans.User;
import com.example.logic.ServerAddr;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CenterTest {

	@BeforeClass
	public static void backend() {
		TestSupport.backend();
	}

	/** The device's media scanner, which Android asks before a camera intent leaves with a file Uri; it keeps the Uri. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			return new Bundle();
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Starts the app logged in as phone and opens the personal center from the side menu. */
	static MainActivity center(String phone) {
		return centerApp(phone).get();
	}

	/**
	 * Logs in and lets LoginActivity run its setup, then builds MainActivity from the intent that
	 * login screen started. The controller is returned so a test can drive the lifecycle further.
	 */
	static ActivityController<MainActivity> centerApp(String phone) {
		TestSupport.loggedIn(phone);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, next(login, MainActivity.class)).setup();
		MainActivity main = app.get();
		main.findViewById(R.id.silder_menu_I_Center).performClick();
		// The center fragment appears after the menu click and may become visible later, hence the
		// wait.
		TestSupport.waitFor(() -> main.fragment_i_center != null && main.fragment_i_center.isVisible());
		return app;
	}

	/**
	 * Only valid after centerApp has shown the center fragment.
	 */
	static View entry(MainActivity main, int id) {
		return main.fragment_i_center.getView().findViewById(id);
	}

	/**
	 * Reads the stored profile straight from the back end, so assertions see what was saved rather
	 * than what the screen shows.
	 */
	static JSONObject profile(String phone) {
		return TestSupport.post("account/reqbasicprofiles", "pNum", phone).getJSONObject("result");
	}

	/** Waits for a dialog whose list holds the item, and taps it. */
	static void pick(String item) {
		// Polls because the dialog can appear after a background request. The item must already be
		// in the list before its index is taken.
		TestSupport.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && d.getListView() != null
					&& Arrays.asList(shadowOf(d).getItems()).contains(item);
		});
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The tap goes to the item's index in the latest dialog's list, so one helper serves the
		// head-image menu and the car brand and model lists.
		shadowOf(d).clickOnItem(Arrays.asList(shadowOf(d).getItems()).indexOf(item));
	}

	static void confirm(String message) {
		// Assumes the newest dialog is the confirmation. Its message must match exactly before the
		// positive button is pressed.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static void writeJpeg(File file, int rgb) throws Exception {
		// Only pixel (0, 0) is coloured and the rest stays black. The 300 px width is what the
		// upload test checks after downloading the file.
		BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, rgb);
		ImageIO.write(image, "jpg", file);
	}

	/** Answers the camera or gallery, then the crop; the crop keeps the file where the app put it. */
	static void answerPickerAndCrop(MainActivity main, String action, Intent data) {
		// Each call consumes the next start-for-result in order: first the picker with its
		// expected action, then the crop request that the picker's result triggers.
		IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(action, picker.intent.getAction());
		shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, data);
		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, null);
	}

	@Test
	public void headImageFromCameraOrGalleryIsUploaded() throws Exception {
		String phone = TestSupport.newUser("pw");
		MainActivity main = center(phone);
		View head = entry(main, R.id.iv_headimg);
		// Registers the media provider under MediaStore's authority before the head image is
		// touched, so the camera intent can be issued.
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);

		// A single ACTION_UP touch is what opens the picker menu here; no click is performed.
		head.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		pick("相机拍照");
		// The photo is written to output.jpg under external storage before the capture result is
		// delivered, because that result carries no data.
		writeJpeg(new File(Environment.getExternalStorageDirectory(), "output.jpg"), 0xff0000);
		answerPickerAndCrop(main, MediaStore.ACTION_IMAGE_CAPTURE, null);
		// The trailing spaces are part of the toast text and must match.
		toast("上传图片成功    ");
		String first = profile(phone).getString("UserImage");
		assertEquals(ServerAddr.IMAGEROOTURL + first, MainActivity.userHeadImgUrlPathStr);
		// Downloading the served image and reading a width of 300 shows that the file reached the
		// server whole after the crop step.
		assertEquals(300, ImageIO.read(new URL(MainActivity.userHeadImgUrlPathStr)).getWidth());
		// Waits until Picasso has set its drawable on the head view, meaning the new URL was
		// loaded into it.
		TestSupport.waitFor(() -> ((ImageView) head).getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));

		head.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		pick("相册选取");
		File picked = new File(Environment.getExternalStorageDirectory(), "picked.jpg");
		writeJpeg(picked, 0x0000ff);
		// Unlike the camera answer, the gallery answer carries a file Uri to the written image.
		answerPickerAndCrop(main, Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.fromFile(picked)));
		// The second upload is detected when the stored image name changes from the first one. The
		// static URL is then awaited until it follows the new name.
		TestSupport.waitFor(() -> !first.equals(profile(phone).getString("UserImage")));
		TestSupport.waitFor(() -> MainActivity.userHeadImgUrlPathStr.equals(ServerAddr.IMAGEROOTURL + profile(phone).getString("UserImage")));
	}

	@Test
	public void leavingWhileTheHeadImageUploadsKeepsTheAppUp() throws Exception {
		ActivityController<MainActivity> app = centerApp(TestSupport.newUser("pw"));
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
		entry(app.get(), R.id.iv_headimg).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		pick("相机拍照");
		writeJpeg(new File(Environment.getExternalStorageDirectory(), "output.jpg"), 0x00ff00);
		answerPickerAndCrop(app.get(), MediaStore.ACTION_IMAGE_CAPTURE, null);
		// The activity is torn down right after the crop result, while the upload may still be
		// running.
		app.pause().stop().destroy();
		AtomicBoolean uploaded = new AtomicBoolean();
		// SERIAL_EXECUTOR runs its tasks one at a time in the order given, so this marker runs
		// only after AsyncTask work queued before it has finished its background part.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> uploaded.set(true));
		TestSupport.waitFor(uploaded::get);
		// The test has no assertion: it passes if that onPostExecute runs against the destroyed
		// activity without throwing.
		TestSupport.waitFor(() -> true); // one more turn of the main looper runs onPostExecute
	}

	@Test
	public void profileLoadsAndSavesWithItsChecks() {
		String phone = TestSupport.newUser("pw");
		// Seeds the profile on the back end before the center opens, so the screen loads known
		// values.
		TestSupport.post("account/upuserprofiles", "PhoneNumber", phone, "UserName", "小明", "RealName", "王明",
				"Email", "wm@qq.com", "AlipayNumber", "wm@qq.com", "CreditNumber", "6222", "IDNumber", "440301199003071230");
		MainActivity main = center(phone);
		// The fragment's user object arrives from a request. The entry is tapped only once the
		// user has loaded, because the opening intent carries that user.
		TestSupport.waitFor(() -> ((ICenterFragement) main.fragment_i_center).gUser != null);
		entry(main, R.id.ll_person_inf).performClick();
		Intent open = next(main, PersonInfActivity.class);
		assertEquals("王明", ((User) open.getSerializableExtra("user")).getRealName());
		PersonInfActivity inf = Robolectric.buildActivity(PersonInfActivity.class, open).setup().get();
		TestSupport.waitFor(() -> "王明".equals(((EditText) inf.findViewById(R.id.et_realname)).getText().toString()));
		assertEquals("小明", ((EditText) inf.findViewById(R.id.et_nickname)).getText().toString());
		assertEquals("440301199003071230", ((EditText) inf.findViewById(R.id.et_Idnum)).getText().toString());

		// "wm@qq" has no dot after the @ and is refused with the email toast.
		type(inf, R.id.et_email, "wm@qq");
		inf.findViewById(R.id.btn_commit_i_inf).performClick();
		toast("邮件格式不正确   请重写");
		type(inf, R.id.et_email, "wm2@163.com");
		// This ID differs from the accepted one below only in its final character, so its refusal
		// turns on that last check character.
		type(inf, R.id.et_Idnum, "110105194912310021");
		inf.findViewById(R.id.btn_commit_i_inf).performClick();
		toast("身份证号格式不正确   请重新填写");
		type(inf, R.id.et_nickname, "明明");
		type(inf, R.id.et_Idnum, "11010519491231002X");
		inf.findViewById(R.id.btn_commit_i_inf).performClick();
		toast("资料上传成功");
		// The email and ID reach the server, and the new nickname is copied into MainActivity's
		// static field.
		assertEquals("wm2@163.com", profile(phone).getString("Email"));
		assertEquals("11010519491231002X", profile(phone).getString("IDNumber"));
		assertEquals("明明", MainActivity.userNickNameStr);
	}

	@Test
	public void myCollectionListsTheSpaceAndOpensIt() {
		String owner = TestSupport.newUser("pw"), phone = TestSupport.newUser("pw");
		// The owner publishes the space and the user collects it directly through the API, so only
		// listing and opening go through screens.
		String id = Spaces.publish(owner, 39.91, 116.41, "6", "1234567");
		TestSupport.post("account/addcollection", "phonenumber", phone, "carportid", id);
		MainActivity main = center(phone);
		entry(main, R.id.ll_my_collection).performClick();
		MyCollectionActivity mine = Robolectric.buildActivity(MyCollectionActivity.class, next(main, MyCollectionActivity.class)).setup().get();
		ListView list = mine.findViewById(R.id.lv_look_collection_carpos_list);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
		// This list has no header row, so position 0 is the single collected space.
		list.performItemClick(null, 0, 0);
		Intent open = next(mine, LookOneOtherSendedCarPos2Activity.class);
		assertEquals(id, open.getStringExtra("portid"));
		LookOneOtherSendedCarPos2Activity space = Robolectric.buildActivity(LookOneOtherSendedCarPos2Activity.class, open).setup().get();
		TextView address = space.findViewById(R.id.tv_carpos_address);
		// The expected address embeds the published coordinates, so it identifies which space was
		// opened.
		TestSupport.waitFor(() -> address.getText().toString().equals("测试路39.91,116.41"));
	}

	@Test
	public void myCarsAddThroughTheServerListsAndDelete() {
		String phone = TestSupport.newUser("pw");
		MainActivity main = center(phone);
		entry(main, R.id.ll_my_cars).performClick();
		MyCarsActivity cars = Robolectric.buildActivity(MyCarsActivity.class, next(main, MyCarsActivity.class)).setup().get();
		ListView list = cars.findViewById(R.id.lv_mycars);
		cars.findViewById(R.id.btn_title_menu).performClick();
		IntentForResult add = shadowOf(cars).getNextStartedActivityForResult();
		// The add-car screen is started for a result with request code 1001. The result delivered
		// later makes the list show the new car.
		assertEquals(1001, add.requestCode);
		AddOneCarActivity addCar = Robolectric.buildActivity(AddOneCarActivity.class, add.intent).setup().get();
		// "京A1234" has only four digits after the letter and is refused. "京a12345", with five,
		// passes and is shown upper-cased as "京A12345".
		type(addCar, R.id.et_chepai_content, "京A1234");
		addCar.findViewById(R.id.btn_add_one_car).performClick();
		toast("车牌号格式不正确");
		type(addCar, R.id.et_chepai_content, "京a12345");
		addCar.findViewById(R.id.ll_select_chepinpai).performClick();
		// Brand and then model are chosen from list dialogs; 凯美瑞 must be offered once 丰田 is
		// chosen.
		pick("丰田");
		addCar.findViewById(R.id.ll_select_chexinghao).performClick();
		pick("凯美瑞");
		addCar.findViewById(R.id.btn_add_one_car).performClick();
		toast("添加成功");
		assertEquals(Activity.RESULT_OK, shadowOf(addCar).getResultCode());
		assertTrue(addCar.isFinishing());

		// Hands the saved result back to the list screen, which then loads the one car from the
		// server.
		shadowOf(cars).receiveResult(add.intent, Activity.RESULT_OK, null);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("京A12345", ((TextView) row.findViewById(R.id.tv_chepaihao)).getText().toString());
		assertEquals("丰田", ((TextView) row.findViewById(R.id.tv_chepinpai)).getText().toString());
		assertEquals("凯美瑞", ((TextView) row.findViewById(R.id.tv_chexinghao)).getText().toString());
		list.performItemClick(row, 0, 0);
		confirm("是否删除该车辆");
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals("the list is told of the emptied rows at once, before the refetch answers", 0, list.getCount());
		// The server's car list for this phone is empty as well, so the delete was sent and not
		// only applied on screen.
		assertEquals(0, TestSupport.post("reqcars", "pNum", phone).getJSONArray("result").size());
	}

	@Test
	public void logOutFromTheCenter() {
		MainActivity main = center(TestSupport.newUser("pw"));
		entry(main, R.id.ll_loginout).performClick();
		confirm("是否退出登录");
		next(main, LoginActivity.class);
		assertTrue(main.isFinishing());
		// After logging out, the saved PhoneNumber preference is an empty string.
		assertEquals("", main.readSharePreference("PhoneNumber"));
	}
}
