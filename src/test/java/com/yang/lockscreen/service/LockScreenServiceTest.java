/*
 * Tests the lock service. setUp turns the lock on through LockDevice.startLock, and
 * LockDevice.screenOff returns the lock view shown as a window when the screen turns off. The
 * slide lock is the default, and storing on_pwd true chooses the password lock. Other tests cover
 * a ringing call removing the window, a manufacturer for which the screen-off broadcast launches
 * lock activities instead, and a repeated start command that leaves a single lock on screen.
 */
package com.yang.lockscreen.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.LockDevice;
import com.yang.lockscreen.money.ui.NoneActivity;
import com.yang.lockscreen.money.ui.PwdLockActivity;
import com.yang.lockscreen.money.ui.SlideLockActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;

/** J3: with the lock on, the screen turning off shows the chosen money lock. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenServiceTest {

	@Before
	public void setUp() throws Exception {
		LockDevice.startLock();
	}

	@Test
	public void slideLockShowsWallpaperTimeAndOffer() throws Exception {
		View lock = LockDevice.screenOff();
		assertNotNull(lock.findViewById(R.id.lockscreen_center));
		LockDevice.idle(2000); // the offers have arrived by the next time the screen turns off
		// A second screen-off must return the same view instance: the service reuses its lock
		// view, now showing the offers that arrived.
		assertSame(lock, LockDevice.screenOff());
		// The clock label must show the current time formatted as HH:mm.
		assertEquals(new SimpleDateFormat("HH:mm").format(new Date()),
				((TextView) lock.findViewById(R.id.top_lockscreentime)).getText().toString());
		assertNotNull(lock.findViewById(R.id.parentview).getBackground());
		TextView offer = lock.findViewById(R.id.left_tv_bot);
		assertEquals(View.VISIBLE, offer.getVisibility());
		// The offer text is digits and dots followed by the currency character.
		assertTrue(offer.getText().toString().matches("[0-9.]+元"));
	}

	@Test
	public void passwordLockShowsAndARingingCallRemovesIt() throws Exception {
		LockDevice.storage().store("on_pwd", true);
		View lock = LockDevice.screenOff();
		assertNotNull(lock.findViewById(R.id.layout_pwd_keyboard));
		assertNotNull(lock.findViewById(R.id.rel_bg).getBackground());
		TelephonyManager tm = (TelephonyManager) LockDevice.app.getSystemService(Context.TELEPHONY_SERVICE);
		// The shadow telephony reports a ringing call; after a 100 ms idle, the lock view must no
		// longer be among the windows.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "123");
		LockDevice.idle(100);
		assertFalse(LockDevice.windows().contains(lock));
	}

	@Test
	public void miuiOpensTheLockActivities() throws Exception {
		// With the manufacturer set here, screen-off starts SlideLockActivity or, once on_pwd is
		// true, PwdLockActivity, which LockDevice.launch builds.
		ShadowBuild.setManufacturer("Xiaomi");
		LockDevice.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertNotNull(LockDevice.launch(SlideLockActivity.class).findViewById(R.id.lockscreen_center));
		LockDevice.storage().store("on_pwd", true);
		LockDevice.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertNotNull(LockDevice.launch(PwdLockActivity.class).findViewById(R.id.layout_pwd_keyboard));
	}

	@Test
	public void aSecondStartOfALockServiceLeavesOneLockOnScreen() throws Exception {
		LockDevice.storage().store(NoneActivity.INTO_SERVICE, true);
		// Each service is created and given start id 1, then id 2. After the second start, the
		// first view must be gone from the windows and a lock must still be shown, for both the
		// slide and the password service.
		for (Class<? extends Service> c : Arrays.asList(SlideLockService.class, PwdLockService.class)) {
			ServiceController<? extends Service> service = Robolectric.buildService(c).create().startCommand(0, 1);
			View first = LockDevice.lock();
			service.startCommand(0, 2);
			LockDevice.idle(100);
			assertFalse(LockDevice.windows().contains(first));
			assertNotNull(LockDevice.lock());
		}
	}
}
