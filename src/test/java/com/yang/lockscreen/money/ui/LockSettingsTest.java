/*
 * Robolectric tests that drive the settings tab and the screens it opens: the lock switch, the
 * choice between slide and password lock, the wallpaper, and removing the system lock. Each test
 * builds real activities and taps their views through `click`, which idles afterwards so posted
 * work can run. It then checks the outcome in three places: the `Storage` of the prepared device,
 * the service and activity intents recorded by the shadows, and the views of the lock that
 * `LockDevice.screenOff` brings up.
 */
package com.yang.lockscreen.money.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.LockDevice;
import com.yang.lockscreen.service.LockScreenService;
import com.yang.lockscreen.utils.Storage;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

/** J19 lock on/off, type and password; J20 wallpaper; J21 removing the system lock: all from the settings tab. */
@RunWith(RobolectricTestRunner.class)
public class LockSettingsTest {
	/**
	 * Set in `setUp` after `LockDevice.prepare`, so every test reads the store of the freshly
	 * prepared device rather than one left by an earlier test.
	 */
	Storage storage;

	@Before
	public void setUp() throws Exception {
		LockDevice.prepare();
		storage = LockDevice.storage();
	}

	/**
	 * Clicks the view and then idles 300 ms, so that started activities, services and stored
	 * values exist before the caller asserts on them.
	 */
	static void click(Activity a, int id) throws InterruptedException {
		a.findViewById(id).performClick();
		LockDevice.idle(300);
	}

	/**
	 * Throws `ClassCastException` if the view with that id is not a `TextView`.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void lockSwitchStopsAndStartsTheLockService() throws Exception {
		LockDevice.startApp();
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		while (shadowOf(LockDevice.app).getNextStartedService() != null);
		click(set, R.id.set_screenswitch);
		// The default passed is `true`, so the assertion only holds if the first click really
		// wrote `false`.
		assertFalse(storage.get("lock", true));
		// Turning the lock off is seen as a stopped-service intent whose action is `LOCK_SERVICE`.
		assertEquals(LockScreenService.LOCK_SERVICE, shadowOf(LockDevice.app).getNextStoppedService().getAction());
		click(set, R.id.set_screenswitch);
		// The default here is `false`, so the second click must have written `true`, and the lock
		// service must be running again.
		assertTrue(storage.get("lock", false));
		assertNotNull(LockDevice.run(LockScreenService.class, LockScreenService.LOCK_SERVICE));
	}

	@Test
	public void choosePasswordLockSetAndChangeThePassword() throws Exception {
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		click(set, R.id.set_pwd);
		// Built from the intent that `SetActivity` started, so the lock-settings screen gets the
		// same extras it would get on a device.
		ActivityController<LockSetActivity> lockSets = Robolectric.buildActivity(LockSetActivity.class,
				LockDevice.started(LockSetActivity.class)).setup();
		LockSetActivity lockSet = lockSets.get();
		click(lockSet, R.id.rel_slide_on);
		LockChooseActivity choose = LockDevice.launch(LockChooseActivity.class);
		click(choose, R.id.rel_pwd_on); // no password yet: set one first
		PwdEnterActivity enter = LockDevice.launch(PwdEnterActivity.class);
		View keys = enter.getWindow().getDecorView();
		// The first entry is "1234" and the confirmation is "5678". The mismatch shows the error
		// row and leaves `pwd_ok` unset.
		LockDevice.type(keys, "1234");
		LockDevice.idle(300);
		LockDevice.type(keys, "5678");
		assertEquals(View.VISIBLE, enter.findViewById(R.id.rel_wrong).getVisibility());
		assertFalse(storage.get("pwd_ok", false));
		// A matching pair stores `my_pwd`, turns `on_pwd` on and `on_slide` off, and finishes the
		// entry screen.
		LockDevice.type(keys, "1234");
		LockDevice.idle(300);
		LockDevice.type(keys, "1234");
		LockDevice.idle(300);
		assertEquals("1234", storage.get("my_pwd", ""));
		assertTrue(storage.get("on_pwd", false) && !storage.get("on_slide", true) && enter.isFinishing());

		lockSets.pause().resume(); // back on the lock settings: the password rows show
		assertEquals(View.VISIBLE, lockSet.findViewById(R.id.rel_set_pwd).getVisibility());
		click(lockSet, R.id.rel_set_pwd);
		enter = LockDevice.launch(PwdEnterActivity.class);
		keys = enter.getWindow().getDecorView();
		// Changing the password asks for the old one first, so "0000" shows the error row.
		LockDevice.type(keys, "0000");
		assertEquals(View.VISIBLE, enter.findViewById(R.id.rel_wrong).getVisibility());
		LockDevice.type(keys, "1234");
		// After the correct old password the prompt switches to asking for a new one. This step
		// idles 600 ms, twice as long as the others, before the prompt is read.
		LockDevice.idle(600);
		assertEquals("请输入新密码", text(enter, R.id.tv_pwd_input));
		LockDevice.type(keys, "4321");
		LockDevice.idle(300);
		LockDevice.type(keys, "4321");
		LockDevice.idle(300);
		assertEquals("4321", storage.get("my_pwd", ""));

		// A fresh chooser switches back to slide, which clears `on_pwd` without asking for the
		// password, and then finishes.
		choose = Robolectric.buildActivity(LockChooseActivity.class).setup().get();
		click(choose, R.id.rel_slide_on);
		assertTrue(storage.get("on_slide", false) && !storage.get("on_pwd", true) && choose.isFinishing());
	}

	@Test
	public void wallpaperChosenOrPickedShowsOnTheLock() throws Exception {
		// The lock service is created first so that `screenOff` has a service to show the lock
		// from.
		Robolectric.buildService(LockScreenService.class).create();
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		click(set, R.id.set_wall);
		SetWallPaperActivity wall = LockDevice.launch(SetWallPaperActivity.class);
		// Until a wallpaper is chosen, the tip reports random wallpapers.
		assertEquals("锁屏壁纸：随机壁纸", text(wall, R.id.tip));
		((GridView) wall.findViewById(R.id.gridview)).getChildAt(3).findViewById(R.id.layout).performClick();
		assertEquals("锁屏壁纸：已选择", text(wall, R.id.tip));
		LockDevice.screenOff();
		// The grid cell clicked above is child 3, and going off screen makes the service record
		// that same index.
		assertEquals(3, LockScreenService.wallpaperIndex);

		// The top-bar button starts the picker for a result; its intent is needed to deliver the
		// result back below.
		click(wall, R.id.top_bar_right_btn);
		Intent pick = shadowOf(wall).getNextStartedActivityForResult().intent;
		File picture = new File(Environment.getExternalStorageDirectory(), "LockScreenHot/temp.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) { // the gallery crops the picked picture into it
			// A 36×64 bitmap saved as JPEG at quality 90 gives a small, valid picture in the file
			// the screen reads.
			Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result carries no data, so the custom wallpaper can only come from the file written
		// above.
		shadowOf(wall).receiveResult(pick, Activity.RESULT_OK, null);
		assertEquals("锁屏壁纸：自定义壁纸", text(wall, R.id.tip));
		View lock = LockDevice.screenOff();
		// The lock's root view now has a `BitmapDrawable` background, meaning it shows the picture
		// rather than a built-in wallpaper.
		assertTrue(lock.findViewById(R.id.parentview).getBackground() instanceof BitmapDrawable);

		((GridView) wall.findViewById(R.id.gridview)).getChildAt(3).findViewById(R.id.layout).performClick();
		click(wall, R.id.top_bar_right_btn); // the picker again, cancelled
		// A cancelled pick leaves the grid choice made just before it, so the tip goes back to
		// "selected".
		shadowOf(wall).receiveResult(shadowOf(wall).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("锁屏壁纸：已选择", text(wall, R.id.tip));
	}

	@Test
	public void removeSystemLockOpensSettingsThenTheTip() throws Exception {
		LockScreenService lock = Robolectric.buildService(LockScreenService.class).create().get();
		// Set to false first, so the check after each click proves that the click disabled the
		// keyguard.
		lock.mKeyguardDisabled = false;
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		// Each row holds a manufacturer, the intent action expected for it, and the name of the
		// string resource its tip must show.
		for (String[] phone : new String[][] {{"Google", DevicePolicyManager.ACTION_SET_NEW_PASSWORD, "tips_normal"},
				{"Xiaomi", Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "tips_xiaomi"}}) {
			ShadowBuild.setManufacturer(phone[0]);
			click(set, R.id.rel_pwd_clear);
			assertTrue(lock.mKeyguardDisabled);
			// The system screen for this manufacturer must have been started before the tip
			// activity comes up.
			LockDevice.started(phone[1]);
			LockDevice.idle(300);
			TipActivity tip = LockDevice.launch(TipActivity.class);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The expected message is looked up by resource name from the row, so both phones
			// share one loop.
			String message = set.getString(set.getResources().getIdentifier(phone[2], "string", set.getPackageName()));
			assertEquals(message, shadowOf(dialog).getMessage().toString());
			// The dialog's positive button must finish `TipActivity`.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			LockDevice.idle(100);
			assertTrue(tip.isFinishing());
		}
	}
}
