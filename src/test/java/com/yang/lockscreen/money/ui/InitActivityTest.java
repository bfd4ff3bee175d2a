/*
 * Covers InitActivity's start on a device prepared by Start.Run, with StubServer reset: the
 * agreement, registration, MainActivity, refusals, updates and the IMEI-change report. Activities
 * run headless. await idles 100 ms at a time, up to 300 rounds (about 30 s), checking the recorded
 * activity starts for MainActivity or a given action. logger.txt is deleted before each test
 * because registration writes the IMEI into it, and an IMEI left in that file differing from the
 * device's is reported as a change.
 */
package com.yang.lockscreen.money.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.LockDevice;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.money.dialog.UpdateDialog;
import com.yang.lockscreen.utils.MyConstants;
import com.yang.lockscreen.utils.AppUpdateUtil;
import com.yang.lockscreen.utils.CheckNetUtils;
import com.yang.lockscreen.utils.MyUtils;
import com.yang.lockscreen.utils.Storage;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.Start;
import stubserver.StubServer;

/** J1 start (agreement, registration, main screen, its gates), J2 update, J26 IMEI-change report. */
@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {
	/**
	 * The device's IMEI, expected in logger.txt and as the key of StubServer's request records.
	 */
	static final String IMEI = "860000000000001";
	private TheApp app;
	private File logger;

	@Before
	public void setUp() throws Exception {
		app = (TheApp) Start.Run.prepareDevice();
		// StubServer's flags are static, so they are reset before each test.
		StubServer.reset();
		logger = new File(MyConstants.SDFILEPATH + "logger.txt");
		logger.delete();
	}

	@Test
	public void firstRunAgreesRegistersAndOpensTheTabbedScreenLaterRunsSkipTheAgreement() throws Exception {
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		// A first run shows the agreement.
		assertTrue(init.findViewById(R.id.lin_agreement).isShown());
		init.findViewById(R.id.tv_tank).performClick();
		init.findViewById(R.id.btn_agree).performClick();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, awaitMain(init)).setup().get();
		// Registration gives the uid 10001.
		assertEquals("10001", app.getUserInfo().getUid());
		assertEquals(4, main.getTabWidget().getTabCount());
		Activity person = main.getCurrentActivity();
		assertTrue(person instanceof PersonActivity);
		// A new user starts with 0.1.
		assertEquals("0.1元", ((TextView) person.findViewById(R.id.tv_balance)).getText().toString());
		assertTrue(new String(Files.readAllBytes(logger.toPath())).contains(IMEI));

		InitActivity again = Robolectric.buildActivity(InitActivity.class).setup().get();
		// The agreement is now stored, so the second start skips it and keeps the same uid.
		assertFalse(again.findViewById(R.id.lin_agreement).isShown());
		assertNotNull(awaitMain(again));
		assertEquals("10001", app.getUserInfo().getUid());
	}

	@Test
	public void aChangedImeiIsReported() throws Exception {
		logger.getParentFile().mkdirs();
		// Another IMEI stored in the logger file than the device's.
		Files.write(logger.toPath(), "{\"imei\":\"860000000000999\"}".getBytes());
		assertNotNull(awaitMain(agreed()));
		// The report carries the old IMEI after "suspicion:1:null:".
		LockDevice.await(() -> String.join(" ", StubServer.done(IMEI)).contains("suspicion:1:null:860000000000999"));
	}

	@Test
	public void aLoggerFileWithoutAnImeiDoesNotStopTheStart() throws Exception {
		logger.getParentFile().mkdirs();
		// A logger file with no imei key.
		Files.write(logger.toPath(), "{}".getBytes());
		assertNotNull(awaitMain(agreed()));
	}

	@Test
	public void blacklistedDeviceGetsTheBlacklistDialogOnly() throws Exception {
		StubServer.blacklist.add(IMEI);
		InitActivity init = agreed();
		LockDevice.await(() -> text(ShadowDialog.getLatestDialog(), R.id.dialog_about_content).contains("黑名单"));
		Dialog d = ShadowDialog.getLatestDialog();
		// The blacklist dialog cannot be cancelled; its button only finishes the activity.
		assertFalse(shadowOf(d).isCancelable());
		d.findViewById(R.id.dialog_about_btn).performClick();
		assertTrue(init.isFinishing());
		assertNull(shadowOf(init).getNextStartedActivity());
	}

	@Test
	public void serverFailureShowsItsCodeAndRetryGoesOn() throws Exception {
		StubServer.down = true;
		InitActivity init = agreed();
		// A failed request shows error code 3001 at the end of the dialog text.
		LockDevice.await(() -> text(ShadowDialog.getLatestDialog(), R.id.dialog_content).endsWith("错误编码：3001"));
		StubServer.down = false;
		// The server is back before retry is clicked, so the start goes on to MainActivity.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn1).performClick();
		assertNotNull(awaitMain(init));
	}

	@Test
	public void noImeiNoSimOrNoNetworkShowsItsToastAndFinishes() throws Exception {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Each condition is undone before the next is set, so every toast has a single cause.
		shadowOf(tm).setDeviceId(null);
		assertStops("无imei号无法使用此软件");
		shadowOf(tm).setDeviceId(IMEI);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertStops("无SIM卡无法使用此软件");
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertStops("网络较差，请检查...");
	}

	@Test
	public void newerVersionIsOfferedOnceAWeekAndDownloadsToTheInstaller() throws Exception {
		// One version above the installed one makes the server offer an update.
		StubServer.latestVerId = MyUtils.getVersionCode(app) + 1;
		InitActivity init = agreed();
		LockDevice.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(d).isCancelable());
		// The first button downloads; the installer is then started with ACTION_VIEW on the file.
		d.findViewById(R.id.dialog_update_view1_btn01).performClick();
		Intent install = await(init, Intent.ACTION_VIEW);
		File apk = new File(install.getData().getPath());
		// The file is named after the new version, in the NEW_SOFT_PATH folder.
		assertEquals(new File(MyUtils.getRootPath() + MyConstants.NEW_SOFT_PATH, StubServer.latestVerId + ".apk"), apk);
		assertEquals(AppUpdateUtil.updateMsg.getSize(), apk.length());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The progress text has the form done/total.
		assertTrue(text(d, R.id.dialog_update_view2_pro_tv).contains("/"));

		// within the week the start goes on without the offer; About's update row offers it by hand
		assertNotNull(awaitMain(agreed()));
		// The same dialog is still the latest, so the second start made no new offer.
		assertSame(d, ShadowDialog.getLatestDialog());
		SetOurActivity about = Robolectric.buildActivity(SetOurActivity.class).setup().get();
		about.findViewById(R.id.set_app_update).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
	}

	@Test
	public void forcedUpdateBlocksTheStart() throws Exception {
		StubServer.latestVerId = MyUtils.getVersionCode(app) + 1;
		StubServer.forceUpdate = true;
		InitActivity init = agreed();
		LockDevice.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		Dialog d = ShadowDialog.getLatestDialog();
		// A forced update cannot be cancelled, and its second button exits.
		assertFalse(shadowOf(d).isCancelable());
		assertEquals("退出", ((TextView) d.findViewById(R.id.dialog_update_view1_btn02)).getText().toString());
		d.findViewById(R.id.dialog_update_view1_btn02).performClick();
		assertTrue(init.isFinishing());
		assertNull(shadowOf(init).getNextStartedActivity());
	}

	@Test
	public void theInitRequestNamesTheChannel() throws Exception {
		assertNotNull(awaitMain(agreed()));
		// The init request is recorded with the local channel.
		assertTrue(StubServer.done(IMEI).contains("channel:local"));
	}

	@Test
	public void mobileDataWithoutApnInfoOpensTheMainScreen() throws Exception {
		CheckNetUtils.connMgr = null; // kept from an earlier test's device
		// A connected mobile network with no extra info.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, awaitMain(agreed())).setup().get();
		// Without APN info, a mobile connection is classed as WAP.
		assertEquals(CheckNetUtils.TYPE_WAP, CheckNetUtils.getInstance().getNetType(main));
	}

	@Test
	public void aBrokenOffDownloadIsRedoneWhereTheServerSendsTheWholeFile() throws Exception {
		StubServer.latestVerId = MyUtils.getVersionCode(app) + 1;
		StubServer.ignoreRange = true;
		// A 10-byte part left from a download of the same version.
		File part = new File(MyUtils.getRootPath() + MyConstants.NEW_SOFT_PATH, StubServer.latestVerId + ".apk");
		part.getParentFile().mkdirs();
		Files.write(part.toPath(), new byte[10]);
		new Storage(app).store("first_init", false); // a later start: the first one clears the folder
		InitActivity init = agreed();
		LockDevice.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_view1_btn01).performClick();
		File apk = new File(await(init, Intent.ACTION_VIEW).getData().getPath());
		assertEquals(AppUpdateUtil.updateMsg.getSize(), apk.length());
		// The file starts with the ZIP signature "PK", so the ten zero bytes were not kept at its
		// front.
		assertEquals("PK", new String(Files.readAllBytes(apk.toPath()), 0, 2, "ISO-8859-1"));
	}

	private InitActivity agreed() {
		// Stores the agreement so that the activity goes straight to its checks.
		new Storage(app).store(InitActivity.AGREE, true);
		return Robolectric.buildActivity(InitActivity.class).setup().get();
	}

	private void assertStops(String toast) throws Exception {
		InitActivity init = agreed();
		// A 100 ms idle lets the checks run before finishing is asserted.
		Start.Run.idle(100);
		assertTrue(init.isFinishing());
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	static Intent awaitMain(Activity a) throws InterruptedException {
		// A null action means waiting for MainActivity.
		return await(a, null);
	}

	/** The next activity a starts with this action (null: MainActivity). */
	static Intent await(Activity a, String action) throws InterruptedException {
		// Up to 300 rounds of 100 ms; null is returned if nothing matched.
		for (int i = 0; i < 300; i++) {
			Start.Run.idle(100);
			// Each round drains every recorded start; starts that don't match are consumed and
			// lost.
			for (Intent next; (next = shadowOf(a).getNextStartedActivity()) != null; )
				if (action == null ? next.getComponent() != null && next.getComponent().getClassName().equals(MainActivity.class.getName())
						: action.equals(next.getAction())) return next;
		}
		return null;
	}

	static String text(Dialog d, int id) {
		// Returns "" when there is no dialog or no such view, so polling lambdas can call contains
		// or endsWith before a dialog exists.
		return d == null || d.findViewById(id) == null ? "" : ((TextView) d.findViewById(id)).getText().toString();
	}
}
