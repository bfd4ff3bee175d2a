/*
 * Robolectric tests of the lock screen's money shortcuts, run through LockDevice on a phone whose
 * lock service already runs. One test slides left again and again and checks which screen each
 * slide opens as the offers arrive and the stored offer id moves on. The other test turns on the
 * password lock and presses the money key. It then follows how the lock window leaves and comes
 * back as the opened screen is paused, resumed or left with Back.
 */
package com.allen.view.setter;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.xxx.andonesdk.info.ApkInfo;
import com.yang.lockscreen.LockDevice;
import com.yang.lockscreen.money.ui.InitActivity;
import com.yang.lockscreen.money.ui.NetErrorActivity;
import com.yang.lockscreen.money.ui.NoneActivity;
import com.yang.lockscreen.money.ui.SpreadActivity;
import com.yang.lockscreen.money.ui.WebActivity;
import com.yang.lockscreen.money.ui.WebToAppActivity;
import com.yang.lockscreen.service.PwdLockService;
import com.yang.lockscreen.utils.WebApkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J5: from the lock screen straight to the offer it shows. */
@RunWith(RobolectricTestRunner.class)
public class LockShortcutTest {

	/**
	 * Each test starts on a freshly prepared device where the app was opened once and
	 * LockScreenService was started.
	 */
	@Before
	public void setUp() throws Exception {
		LockDevice.startLock();
	}

	@Test
	public void leftSlideOpensTheOfferShown() throws Exception {
		LockDevice.slide(LockDevice.screenOff(), false); // the offers have not arrived yet
		// With no offer loaded yet, the left slide falls back to InitActivity.
		LockDevice.started(InitActivity.class);
		// Two seconds of looper time let the offers arrive before the next slide.
		LockDevice.idle(2000);
		LockDevice.storage().store("apkinfo_id", 2); // the offer shown last; the web offer (5) comes next
		LockDevice.slide(LockDevice.screenOff(), false);
		assertEquals(5, ((ApkInfo) LockDevice.started(WebActivity.class).getSerializableExtra("web_info")).getApkId());
		LockDevice.slide(LockDevice.screenOff(), false);
		// The third slide moves past offer 5 to offer 3, which opens in WebToAppActivity with the
		// top-bar label asserted below.
		WebToAppActivity offer = LockDevice.launch(WebToAppActivity.class);
		assertEquals(3, ((ApkInfo) offer.getIntent().getSerializableExtra("apkinfo")).getApkId());
		assertEquals("点击赚更多", ((TextView) offer.findViewById(R.id.top_bar_right_btn)).getText().toString());
	}

	@Test
	public void moneyKeyLeavesThePasswordLockAndBackOrHomeReturns() throws Exception {
		LockDevice.storage().store("on_pwd", true);
		View lock = LockDevice.screenOff(); // no offer yet
		lock.findViewById(R.id.btn_money).performClick();
		Intent error = LockDevice.started(NetErrorActivity.class);
		// The password lock passes back_type 1; the default 0 would mean the extra was never set.
		assertEquals(1, error.getIntExtra("back_type", 0));
		LockDevice.idle(600);
		// After 600 ms the lock window must be gone so that the opened screen can be seen.
		assertFalse(LockDevice.windows().contains(lock));
		ActivityController<NetErrorActivity> c = Robolectric.buildActivity(NetErrorActivity.class, error).setup();
		// Pausing the activity stands for pressing Home, which must put the lock window back.
		c.pause(); // Home
		assertTrue(LockDevice.windows().contains(lock));

		// The window is removed by hand, so the Back path below starts with no lock shown.
		PwdLockService.self.removeView();
		c.resume();
		c.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back asks NoneActivity to show the lock again with lock_type 1 and finishes the error
		// screen.
		assertEquals(1, LockDevice.started(NoneActivity.class).getIntExtra("lock_type", 0));
		assertTrue(c.get().isFinishing());

		ApkInfo spread = new ApkInfo(); // what WebApkInfo offers on its "spread" pass
		spread.setType(WebApkInfo.RAMDON_SPREAD);
		// A spread-type offer on the password lock's view setter changes the earnings label and
		// sends the money key to SpreadActivity instead.
		PwdLockService.self.viewSetter.setApkInfo(spread);
		assertEquals("2元", ((TextView) lock.findViewById(R.id.tv_earn)).getText().toString());
		lock.findViewById(R.id.btn_money).performClick();
		assertEquals(1, LockDevice.started(SpreadActivity.class).getIntExtra("back_type", 0));
	}
}
