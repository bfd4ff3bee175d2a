/*
 * Robolectric tests of the unlock reward. Every unlock, by right slide or by correct password,
 * asks the stub server for the reward. The first unlock of the day only learns the amount, and
 * later ones credit the balance and post a notification. The server's hourly wait and daily cap
 * are checked through the toasts they raise. The last test covers the password lock shown as
 * PwdLockActivity on a Xiaomi manufacturer.
 */
package com.allen.view.setter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.LockDevice;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.money.ui.InitActivity;
import com.yang.lockscreen.money.ui.PwdLockActivity;
import com.yang.lockscreen.utils.SimpleUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J4: unlocking asks for the unlock reward; the first unlock of the day learns it, later ones are paid. */
@RunWith(RobolectricTestRunner.class)
public class UnlockRewardTest {
	/**
	 * Read when the test object is built, so tearDown can restore the shared stub data after a
	 * test lowers the cap.
	 */
	String cap = StubServer.data.getProperty("lock.dailyCap");

	@Before
	public void setUp() throws Exception {
		LockDevice.startLock();
	}

	@After
	public void tearDown() {
		StubServer.data.setProperty("lock.dailyCap", cap);
	}

	/**
	 * Runs 1.5 s of looper time, then requires the lock window to have been removed.
	 */
	static void unlocked(View lock) throws Exception {
		LockDevice.idle(1500);
		assertFalse(LockDevice.windows().contains(lock));
	}

	@Test
	public void rightSlideLearnsThenCreditsTheReward() throws Exception {
		View lock = LockDevice.screenOff();
		// The reward label stays hidden until a first unlock has learned the amount.
		assertEquals(View.GONE, lock.findViewById(R.id.right_tv_bot).getVisibility());
		LockDevice.slide(lock, true);
		unlocked(lock);

		lock = LockDevice.screenOff();
		assertEquals("0.02元", ((TextView) lock.findViewById(R.id.right_tv_bot)).getText().toString());
		TheApp theApp = (TheApp) LockDevice.app;
		float balance = theApp.getBalance();
		LockDevice.slide(lock, true);
		unlocked(lock);
		// The second unlock adds exactly the learned 0.02, within float tolerance.
		assertEquals(balance + 0.02f, theApp.getBalance(), 0.001f);
		assertEquals(Arrays.asList("恭喜您解锁奖励0.02元！"), LockDevice.notes("恭喜您解锁奖励"));
		assertEquals(InitActivity.class.getName(), LockDevice.opens("恭喜您解锁奖励").getComponent().getClassName());

		// within the hour the server refuses even when the cache has lost the waiting time
		File cache = new File("/sdcard/.tostring/.tostringuid/sign.json");
		Files.writeString(cache.toPath(), "{\"SING_DATE\":\"" + SimpleUtils.getCurrentDate() + "\",\"NEXT_REWORD\":0.01,\"NEXT_TIME\":0}");
		lock = LockDevice.screenOff();
		LockDevice.slide(lock, true);
		unlocked(lock);
		assertEquals("解锁奖励需要相隔一个小时哦~", ShadowToast.getTextOfLatestToast());
		// The refused unlock leaves the balance where the paid unlock put it.
		assertEquals(balance + 0.02f, theApp.getBalance(), 0.001f);
	}

	@Test
	public void passwordUnlocksOnlyWhenRightAndTheDailyCapHolds() throws Exception {
		LockDevice.storage().store("on_pwd", true);
		LockDevice.storage().store("my_pwd", "1357");
		View lock = LockDevice.screenOff();
		LockDevice.type(lock, "1234");
		LockDevice.idle(1500);
		assertEquals("密码错误", ((TextView) lock.findViewById(R.id.tv_tip_wrong)).getText().toString());
		assertTrue(LockDevice.windows().contains(lock));
		// File.length is 0 for a missing file; prepare deletes sign.json, so a wrong code must not
		// have written it.
		assertEquals(0, new File("/sdcard/.tostring/.tostringuid/sign.json").length()); // no reward asked

		LockDevice.type(lock, "1357");
		unlocked(lock);

		// A cap of 0.01 is below the 0.02 reward, so the next unlock is refused as over the daily
		// limit.
		StubServer.data.setProperty("lock.dailyCap", "0.01");
		lock = LockDevice.screenOff();
		assertEquals("解锁奖励:0.02元!", ((TextView) lock.findViewById(R.id.tv_tip_wrong)).getText().toString());
		LockDevice.type(lock, "1357");
		unlocked(lock);
		assertEquals("亲，今天解锁奖励发完啦~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void miuiPasswordLockStopsItsClockOnceUnlocked() throws Exception {
		// With this manufacturer, the screen-off path goes to PwdLockActivity instead of an
		// overlay window.
		ShadowBuild.setManufacturer("Xiaomi");
		LockDevice.storage().store("on_pwd", true);
		LockDevice.storage().store("my_pwd", "1357");
		LockDevice.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		PwdLockActivity lock = LockDevice.launch(PwdLockActivity.class);
		LockDevice.type(lock.getWindow().getDecorView(), "1357");
		LockDevice.idle(1500);
		assertTrue(lock.isFinishing());
		TextView time = lock.findViewById(R.id.top_lockscreentime);
		// The label is cleared by hand; if the clock still ran, six seconds of main-looper time
		// would write a time into it again.
		time.setText("");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals("", time.getText().toString());
	}
}
