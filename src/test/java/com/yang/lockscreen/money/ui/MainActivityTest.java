/*
 * Robolectric tests of `MainActivity` as a tab host, run against the stub server. Before each
 * test, `setUp` makes the init request that registers the device, then marks the app as
 * initialised. The tests cover selecting a tab with the `type` extra; the reward and refresh
 * broadcasts that change the balance; the exit dialog; and saving the totals on leaving. They also
 * cover the reports that the first tab sends and that the server logs under `IMEI`: the SIM
 * operator, the installed packages, a resent upload, and an emulator verdict.
 */
package com.yang.lockscreen.money.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;

import com.gardazo.lockscreenmoney.R;
import com.xxx.andonesdk.AndOneManager;
import com.yang.lockscreen.LockDevice;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.money.dialog.ExitDialog;
import com.yang.lockscreen.utils.AppUpdateUtil;
import com.yang.lockscreen.utils.MyConstants;
import com.yang.lockscreen.utils.MyUrlHelper;
import com.yang.lockscreen.utils.MySpData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Start;
import stubserver.StubServer;

/** The main screen (tabs, balance broadcasts, exit) and J26's reports from its first tab. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Shared with `InitActivityTest`, so server logs and the emulator list are keyed to the same
	 * device id that `prepareDevice` sets up.
	 */
	static final String IMEI = InitActivityTest.IMEI;
	private TheApp app;

	@Before
	public void setUp() throws Exception {
		app = (TheApp) Start.Run.prepareDevice();
		// Clears the server's state, so registrations, logs and flags from an earlier test cannot
		// leak in.
		StubServer.reset();
		// what InitActivity does before it opens the main screen: the init request registers the device
		assertEquals(AppUpdateUtil.UPDATESTATUS_NO, AppUpdateUtil.getInstance().checkUpdate(Robolectric.buildActivity(Activity.class).get()));
		app.setInit(true);
	}

	@Test
	public void tabsSwitchAndTheTypeExtraSelectsATab() throws Exception {
		// Even with `type` 2 the first tab shown is `DemoHomeActivity`, and on that tab the main
		// header stays hidden.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("type", 2)).setup();
		MainActivity main = c.get();
		assertTrue(main.getCurrentActivity() instanceof DemoHomeActivity);
		assertEquals(View.GONE, main.findViewById(R.id.rel_main_head).getVisibility());
		// Tab 3 holds `SetActivity`, and on that tab the header is visible.
		main.getTabWidget().getChildTabViewAt(3).performClick();
		assertTrue(main.getCurrentActivity() instanceof SetActivity);
		assertEquals(View.VISIBLE, main.findViewById(R.id.rel_main_head).getVisibility());
		// A new intent on the running screen is handled too: `type` 3 switches it to
		// `ExchangeActivity`, whose window is actually shown.
		c.newIntent(new Intent(app, MainActivity.class).putExtra("type", 3));
		assertTrue(main.getCurrentActivity() instanceof ExchangeActivity);
		assertTrue(main.getCurrentActivity().getWindow().getDecorView().isShown());
	}

	@Test
	public void rewardsRefreshTheBalanceAndBackShowsThemThenLeavingSavesTheTotals() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		float total = app.getTotal_income(), balance = app.getBalance();
		// The manager's reward value is what a `THIRD_REWARD` broadcast adds; here 0.5 goes onto
		// both the balance and the total income.
		AndOneManager.getInstance(app).setRewardValue(0.5f);
		app.sendBroadcast(new Intent(MainActivity.THIRD_REWARD).putExtra(MainActivity.THIRD_BACK, "体验奖励"));
		// Gives the broadcast receiver time to run on the main looper before the values are read.
		Start.Run.idle(10);
		assertEquals(balance + 0.5f, app.getBalance(), 0.001);
		assertEquals(total + 0.5f, app.getTotal_income(), 0.001);
		// A `REFRESH` broadcast replaces the values instead of adding to them: the balance becomes
		// 2.5 and the total becomes 3.
		AndOneManager.getInstance(app).setBalanceValue(2.5f);
		AndOneManager.getInstance(app).setTotalIncomeValue(3f);
		app.sendBroadcast(new Intent(MainActivity.REFRESH));
		Start.Run.idle(10);
		assertEquals(2.5f, app.getBalance(), 0.001);
		assertEquals("2.5元", PersonActivityTest.text(main.getCurrentActivity(), R.id.tv_balance)); // tab 0

		// The back key does not leave at once; it opens `ExitDialog`.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit instanceof ExitDialog);
		// The invite field shows the income earned during this run: 3 minus the total read at the
		// start.
		assertEquals(String.valueOf(3f - total), InitActivityTest.text(exit, R.id.dialog_exit_invite));
		assertEquals("2.5", InitActivityTest.text(exit, R.id.dialog_exit_money));
		exit.findViewById(R.id.dialog_exit_btn3).performClick();
		assertTrue(main.isFinishing());
		// Destroying the activity is what saves the total income "at out", which is 3 after the
		// refresh.
		c.pause().stop().destroy();
		assertEquals(3f, MySpData.getTotalIncomeAtOut(app), 0.001);
	}

	@Test
	public void firstTabReportsTheSimOperatorAndUploadsTheInstalledPackages() throws Exception {
		// Sets a SIM operator and installs one extra package, so both show up in the reports the
		// first tab sends.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
		PackageInfo game = new PackageInfo();
		game.packageName = "com.example.game";
		game.applicationInfo = new ApplicationInfo();
		game.applicationInfo.packageName = game.packageName;
		shadowOf(app.getPackageManager()).installPackage(game);
		StubServer.join("861000000000010", IMEI);
		Robolectric.buildActivity(MainActivity.class).setup();
		// The test waits until the invite count is 1, after the join above, before it reads the
		// server's log for this device.
		LockDevice.await(() -> app.getInvite_nums() == 1);
		String done = String.join(" ", StubServer.done(IMEI));
		// The log must hold a suspicion entry that carries the operator, and a package upload that
		// names the installed game.
		assertTrue(done, done.contains("suspicion:2:46000:null"));
		assertTrue(done, done.matches(".*packages:\\S*com\\.example\\.game.*"));
	}

	@Test
	public void anUploadWhoseReplyEndsInNoDigitIsSentAgain() throws Exception {
		// The upload address is kept so it can be restored once the retry has been seen.
		String upload = MyConstants.SEND_ALL_SOFT_PKG;
		MyConstants.SEND_ALL_SOFT_PKG = MyConstants.DOMAIN_NAME + MyUrlHelper.getSuspicionHttpData(app, 0, "upload", ""); // its reply is JSON alone
		Robolectric.buildActivity(MainActivity.class).setup();
		// Waits until the upload has gone to the swapped address. Its reply does not end in a
		// digit, so the app sends the upload again.
		LockDevice.await(() -> String.join(" ", StubServer.done(IMEI)).contains("suspicion:0:upload:"));
		MyConstants.SEND_ALL_SOFT_PKG = upload;
		// After the real address is restored, the resend reaches the package-upload endpoint.
		LockDevice.await(() -> String.join(" ", StubServer.done(IMEI)).contains("packages:"));
	}

	@Test
	public void anEmulatorGetsTheDialogThatClosesTheApp() throws Exception {
		// The server treats this device as an emulator.
		StubServer.emulators.add(IMEI);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LockDevice.await(() -> emulatorDialog() != null);
		Dialog d = emulatorDialog();
		// The dialog cannot be cancelled, so only its button leaves it.
		assertFalse(shadowOf(d).isCancelable());
		d.findViewById(R.id.dialog_about_btn).performClick();
		assertTrue(main.getCurrentActivity().isFinishing()); // the tab's activity, which on a phone finishes its host
	}

	/**
	 * Scans every dialog shown so far for one whose content mentions an emulator; returns null
	 * while none exists, which makes it usable as an `await` condition.
	 */
	static Dialog emulatorDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (InitActivityTest.text(d, R.id.dialog_about_content).contains("模拟器")) return d;
		return null;
	}
}
