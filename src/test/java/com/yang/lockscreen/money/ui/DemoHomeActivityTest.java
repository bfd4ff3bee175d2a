/*
 * Exercises the earn tab of DemoHomeActivity and the andonesdk code against StubServer, starting
 * from the signed-in MainActivity that AndOneProcess.signedIn gives. The tests read the tab's list
 * views and the SDK's AsyncTask fields by reflection. They move the main looper and SystemClock
 * forward to pass the experience and sign-in timers, and they run RemindService by hand from the
 * service intents the shadow application recorded. installFromTheGrid chains a whole install: grid
 * click, DemoShowActivity, download, DownloadActivity, registering the package with the shadow
 * PackageManager, then the PACKAGE_ADDED broadcast. Balances are floats, so they are compared
 * within 1e-4.
 */
package com.yang.lockscreen.money.ui;

import static com.yang.lockscreen.LockDevice.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.xxx.andonesdk.AndOneManager;
import com.xxx.andonesdk.AndOneProcess;
import com.xxx.andonesdk.download.DownloadActivity;
import com.xxx.andonesdk.info.ApkInfo;
import com.xxx.andonesdk.receiver.RemindService;
import com.xxx.andonesdk.util.AdvApiUrls;
import com.xxx.andonesdk.util.Tools;
import com.yang.lockscreen.LockDevice;
import com.yang.lockscreen.money.TheApp;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.StubServer;

/** J7: the earn tab's offers, their download, install, experience and daily sign-in, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.xxx.andonesdk", "stubserver.StubServer"}) // their clock is the device's: a test lets minutes and days pass
public class DemoHomeActivityTest {
	// The first recommended offer's package; the APK file name, the installed package and its
	// launcher activity are all built from it.
	static final String PKG = "com.example.weather";
	private TheApp app;
	private DemoHomeActivity home;
	// Kept so that a test can pause and resume the main screen, which shows the saved reward
	// message.
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		main = AndOneProcess.signedIn();
		app = (TheApp) main.get().getApplication();
		// A fresh tab for each test starts loading its lists during setup, which is why each test
		// first awaits the grid count.
		home = Robolectric.buildActivity(DemoHomeActivity.class).setup().get();
	}

	@Test
	public void anOfferIsDownloadedInstalledTriedCreditedAndSignedInNextDay() throws Exception {
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
		AdapterView<?> grid = page("recView"), apps = page("appView"), games = page("gameView"), tasks = page("taskView");
		// The lists come from the server in the background, so the counts are polled until they
		// arrive.
		await(() -> grid.getCount() == 3);
		ApkInfo weather = (ApkInfo) grid.getItemAtPosition(0);
		// Waits until the first offer's logo is cached by the SDK's image manager.
		await(() -> AndOneManager.getInstance(app).getImageManager().getBitmap(weather.getApkLogo()) != null);
		pager.setCurrentItem(1);
		await(() -> apps.getCount() == 2);
		pager.setCurrentItem(2);
		await(() -> games.getCount() == 2);
		// titles walks the three pages in order (3 recommended, 2 apps, 2 games), giving seven
		// names; type-0 items contribute their fixed name.
		assertEquals(Arrays.asList("天气通", "消消乐", "更多任务", "天气通", "记账本", "消消乐", "赛车"), titles(grid, apps, games));
		pager.setCurrentItem(3);
		// The tasks page lists sign-ins only after an app has been tried.
		assertEquals(0, tasks.getCount()); // no sign-in due yet

		installFromTheGrid();
		// 181 seconds is one second past the three-minute experience; the shorter stay in the next
		// test earns the "未够3分钟" toast instead.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
		// The timer only recorded a service start; running it here sends the experience report to
		// the server.
		runRemindService();
		await(() -> Math.abs(app.getBalance() - 0.6f) < 1e-4); // 0.1 for the new user, 0.5 for the experience
		main.pause().resume(); // back in the app, the saved reward message is shown
		// Exactly one notice, so resuming does not repeat the reward message.
		await(() -> LockDevice.notes("安装体验“天气通”获得奖励").size() == 1);

		// the next day the tasks page offers the sign-in; a minute in the app credits it
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 86400000L);
		// A new activity, so the task list is fetched again under the clock moved forward one day
		// (86400000 ms).
		DemoHomeActivity tomorrow = Robolectric.buildActivity(DemoHomeActivity.class).setup().get();
		((ViewPager) tomorrow.findViewById(R.id.viewPager)).setCurrentItem(3);
		// taskView is the tasks page's list, read by reflection as page() does for the others.
		ListView due = ReflectionHelpers.getField(tomorrow, "taskView");
		await(() -> due.getCount() == 1);
		// The row is obtained from the adapter rather than from laid-out children; its button text
		// tells a sign-in row from a download row.
		TextView sign = (TextView) due.getAdapter().getView(0, null, due).findViewById(R.id.listitem_btn_download);
		assertEquals("签到", sign.getText().toString());
		sign.performClick();
		// Signing in launches the offer's launcher activity registered in installFromTheGrid.
		awaitStarted(PKG + ".Main");
		// A minute and a second in the app; the reward takes the balance from 0.6 to 0.7.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		runRemindService();
		await(() -> Math.abs(app.getBalance() - 0.7f) < 1e-4);
	}

	@Test
	public void leavingTheAppTooSoonEarnsNothing() throws Exception {
		await(() -> page("recView").getCount() == 3);
		installFromTheGrid();
		// Sixty seconds, short of the three minutes needed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		foreground("com.android.launcher"); // Home
		// Two more seconds let the timer's check see the launcher on top and raise the toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("天气通安装体验未够3分钟，无法获得奖励！", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
		// No RemindService start was recorded, so no experience is reported.
		assertNull(remindService());
	}

	/** A download resumed from a part left on disk, when the server ignores Range and sends the whole file: the file is that whole file. */
	@Test
	public void aResumedDownloadFromAServerIgnoringRangeIsTheWholeFile() throws Exception {
		// The folder and file names that installFromTheGrid's download writes to.
		File dir = new File(Environment.getExternalStorageDirectory(), "LockMakemoney");
		dir.mkdirs();
		Files.write(new File(dir, PKG + ".apk.tmp").toPath(), new byte[10]); // an earlier download stopped part way
		// With Range ignored, the server answers the resume with the full body, so the file must
		// equal that body, not the 10 zero bytes with the body after them.
		StubServer.ignoreRange = true;
		await(() -> page("recView").getCount() == 3);
		installFromTheGrid();
		// The reference bytes are fetched straight from the server.
		try (InputStream whole = new URL(StubServer.start() + "/apk/" + PKG + ".apk").openStream()) {
			assertArrayEquals(whole.readAllBytes(), Files.readAllBytes(new File(dir, PKG + ".apk").toPath()));
		}
	}

	/** An offer's page went stale: its APK was cleared since, or its app uninstalled. Installing or trying it then does nothing. */
	@Test
	public void installingOrTryingAnOfferWhoseFileOrAppIsGoneDoesNothing() throws Exception {
		await(() -> page("recView").getCount() == 3);
		ApkInfo weather = (ApkInfo) page("recView").getItemAtPosition(0); // neither downloaded nor installed
		ShadowToast.reset();
		// Both calls are made directly on an offer that has neither a file on disk nor an
		// installed app.
		AndOneManager.getInstance(app).apkInstall(weather, 0);
		AndOneManager.getInstance(app).apkOpen(weather, 0);
		assertEquals(0, ShadowToast.shownToastCount()); // no hint to try it for 3 minutes
	}

	/** The version file the lists keep, rewritten with a shorter text, holds only the new text. */
	@Test
	public void aShorterVersionOverwritesTheWholeFile() throws Exception {
		// The list version file in the app's files directory.
		File f = new File(app.getFilesDir(), "recoVer");
		Tools.writeTxtFile(f, "{\"recoVer\":1000}");
		// The longer text is written first, so any tail left over from it would show after the
		// shorter one.
		Tools.writeTxtFile(f, "{\"recoVer\":3}");
		// readTxtFile ends each line with CRLF, so one stored line comes back as the text followed
		// by "\r\n".
		assertEquals("{\"recoVer\":3}\r\n", Tools.readTxtFile(f));
	}

	@Test
	public void theDetailOpensWithoutAModeAndATaskOfARemovedAppStartsNothing() throws Exception {
		await(() -> page("recView").getCount() == 3);
		ApkInfo weather = (ApkInfo) page("recView").getItemAtPosition(0);
		// The detail intent carries the ApkInfo under apk_data and no mode extra.
		Intent detail = new Intent(app, DemoShowActivity.class).putExtra("apk_data", weather);
		DemoShowActivity show = Robolectric.buildActivity(DemoShowActivity.class, detail).setup().get();
		// Without a mode, the button offers the download with the offer's size.
		assertEquals("免费下载(5.2M)", ((TextView) show.findViewById(R.id.apkdetail_install_btn)).getText().toString());

		weather.setApkTaskState(27); // a sign-in task whose app is no longer installed
		// Mode 3, with the offer's task state changed to the sign-in value.
		show = Robolectric.buildActivity(DemoShowActivity.class, detail.putExtra("mode", 3).putExtra("apk_data", weather)).setup().get();
		show.findViewById(R.id.apkdetail_install_btn).performClick();
		// The package is not installed, so the click starts no activity.
		assertNull(shadowOf(show).getNextStartedActivity());
	}

	/** A user no longer new, with no offer states saved yet: the recommended list arrives while the apps page's state fetch runs, and still shows. */
	@Test
	public void theRecommendedListShowsWhenItArrivesDuringAnotherListsStateFetch() throws Exception {
		await(() -> page("recView").getCount() == 3);
		AndOneManager sdk = AndOneManager.getInstance(app);
		sdk.getInitMsg().isNew = false; // as on a later start
		// Order matters: the apps page's list and its state fetch come first, so the recommended
		// list arrives while that fetch is still in flight.
		home.getApkData(1); // the apps page's list arrives first and starts the state fetch
		((AsyncTask<?, ?, ?>) ReflectionHelpers.getField(sdk, "appTask")).get();
		home.getApkData(0);
		((AsyncTask<?, ?, ?>) ReflectionHelpers.getField(sdk, "recommendTask")).get();
		// Idling the main looper delivers the recommended result before extraTask is awaited.
		shadowOf(Looper.getMainLooper()).idle();
		((AsyncTask<?, ?, ?>) ReflectionHelpers.getField(sdk, "extraTask")).get();
		// Three more seconds let any delayed UI updates run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The loading view is hidden only once the recommended list is shown.
		await(() -> ((View) ReflectionHelpers.getField(home, "loadRec")).getVisibility() == View.GONE);
	}

	/** The SDK's own experience and sign-in calls: each reward gets one notice under its own name; a refused sign-in shows why, one the server does not answer is reported as 102. */
	@Test
	public void theSdksSignInGetsOneNoticeAndAFailedOneIsReported() throws Exception {
		AdapterView<?> grid = page("recView");
		await(() -> grid.getCount() == 3);
		ApkInfo weather = (ApkInfo) grid.getItemAtPosition(0);
		AndOneManager sdk = AndOneManager.getInstance(app);
		// The result callback may add codes on another thread while await reads the list, so a
		// copy-on-write list is used.
		List<Integer> codes = new CopyOnWriteArrayList<Integer>();
		// Marks the offer installed; the saved KEY_RIGHTINS state turns to 1 once the server
		// answers.
		sdk.connectActivie(weather, false); // installed
		await(() -> sdk.getSpApkState().getInt(weather.getApkId() + ApkInfo.KEY_RIGHTINS, 0) == 1);
		// Notices are turned on before each call; the assertions below check that each reward
		// produced exactly one notice.
		sdk.setNotice(app, true);
		// Mode 0 is credited as the install experience and mode 1 as the sign-in, as the notice
		// texts show; 100 is the success code.
		sdk.connectAppSignOrExprice(weather, 0, codes::add);
		await(() -> codes.equals(Arrays.asList(100)));
		// A day later, so the sign-in is due.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 86400000L);
		sdk.setNotice(app, true);
		sdk.connectAppSignOrExprice(weather, 1, codes::add);
		await(() -> codes.equals(Arrays.asList(100, 100)));
		assertEquals(Arrays.asList("安装体验“天气通”获得奖励0.5元！"), LockDevice.notes("安装体验"));
		assertEquals(Arrays.asList("签到体验“天气通”获得奖励0.1元！"), LockDevice.notes("签到体验"));
		// No saved reward message is left over for the app to show later.
		assertEquals("", AndOneManager.getExpMsg(app));

		sdk.connectAppSignOrExprice(weather, 1, codes::add); // once more the same day: the server refuses, with its time
		await(() -> codes.equals(Arrays.asList(100, 100, 106)) && ShadowToast.getTextOfLatestToast().startsWith("天气通签到失败"));
		// With the server down, the call reports 102.
		StubServer.down = true;
		sdk.connectAppSignOrExprice(weather, 1, codes::add);
		await(() -> codes.equals(Arrays.asList(100, 100, 106, 102)));
	}

	/** Two experience timers end together: the service takes the second before the first reply is handled; each reply is recorded under its own offer. */
	@Test
	public void twoExperiencesEndingTogetherAreEachRecordedUnderTheirOwnOffer() throws Exception {
		AdapterView<?> grid = page("recView");
		await(() -> grid.getCount() == 3);
		ApkInfo weather = (ApkInfo) grid.getItemAtPosition(0), match = (ApkInfo) grid.getItemAtPosition(1);
		AndOneManager sdk = AndOneManager.getInstance(app);
		sdk.connectActivie(weather, false); // 天气通 is installed, 消消乐 is not
		await(() -> sdk.getSpApkState().getInt(weather.getApkId() + ApkInfo.KEY_RIGHTINS, 0) == 1);
		foreground(app.getPackageName()); // back in this app, which counts as still trying
		// The first timer intent goes through the IntentService lifecycle.
		RemindService service = Robolectric.buildIntentService(RemindService.class, experience(weather)).create().handleIntent().get();
		// The second is handed straight to onHandleIntent, so both replies are pending at once.
		ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, experience(match))); // the next queued intent
		// KEY_CANEXPRI defaults to 1 here; the installed offer's value turns to 0 once its
		// experience is credited.
		await(() -> sdk.getSpApkState().getInt(weather.getApkId() + ApkInfo.KEY_CANEXPRI, 1) == 0);
		// The uninstalled offer keeps 1, and its toast names its own five-minute requirement.
		assertEquals(1, sdk.getSpApkState().getInt(match.getApkId() + ApkInfo.KEY_CANEXPRI, 1));
		assertEquals("消消乐安装体验未够5分钟，无法获得奖励！", ShadowToast.getTextOfLatestToast());
	}

	/** The experience timer's intent for this offer, with the record AndOneManager.apkOpen gives the timer. */
	private Intent experience(ApkInfo a) {
		// The arguments are the offer's id, title, package, experience time, reward, type and
		// experience fields, in the order getExpAppData takes them.
		return new Intent(app, RemindService.class).putExtra("exp_app_data", Tools.getExpAppData(0, a.getApkId(), a.getApkTitle(), a.getApkPkg(),
				a.getApkExpriTime(), a.getApkExpriRewd(), a.getApkExperienceType(), a.getApkExpriExp(), false));
	}

	/** The user opens the first offer, downloads it, confirms the installer; the system installs and the app reports it and opens it. */
	private void installFromTheGrid() throws Exception {
		// A null view at position 0 is enough for the grid's listener to open the first offer's
		// detail.
		page("recView").performItemClick(null, 0, 0);
		// The detail activity is built from the intent that home recorded.
		DemoShowActivity show = Robolectric.buildActivity(DemoShowActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// The detail page's web view loads the advert API page with p=1.
		assertEquals(AdvApiUrls.advUrlCn + "/action/Advert/api?p=1", shadowOf((WebView) show.findViewById(R.id.webview)).getLastLoadedUrl());
		TextView button = (TextView) show.findViewById(R.id.apkdetail_install_btn);
		assertEquals("免费下载(5.2M)", button.getText().toString());
		button.performClick();
		// By the time DownloadActivity is started, the APK has been written, so its length is
		// already above 0.
		Intent install = awaitStarted(DownloadActivity.class.getName());
		File apk = new File(Environment.getExternalStorageDirectory(), "LockMakemoney/" + PKG + ".apk");
		assertTrue(apk.length() > 0);

		// Setting up DownloadActivity makes it start the system installer for the downloaded file.
		Robolectric.buildActivity(DownloadActivity.class, install).setup();
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(apk.getPath(), installer.getData().getPath());

		PackageInfo info = new PackageInfo();
		info.packageName = PKG;
		// Registers the package, a main activity and a launcher filter so the app can find and
		// launch the offer.
		shadowOf(app.getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(PKG, PKG + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		// The offer is put on top before the broadcast, so the experience timer that starts next
		// sees it running.
		foreground(PKG);
		// The package: URI names the added app, and the handler reports the install and opens the
		// app.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
		awaitStarted(main.getClassName());
	}

	/** The process of the activity on top. */
	private void foreground(String process) {
		// The 2 is the pid argument; setProcesses replaces the whole list, so only this process is
		// seen as running.
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(process, 2, null);
		p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		p.processState = 2;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(p));
	}

	/** The system runs the IntentService the experience timer started. */
	private void runRemindService() throws Exception {
		// Builds the service with the recorded timer intent and handles it once.
		Robolectric.buildIntentService(RemindService.class, remindService()).create().handleIntent();
	}

	private Intent remindService() {
		// Drains the recorded service starts; other services are consumed and lost, and null is
		// returned when no RemindService start is left.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
			if (i.getComponent() != null && i.getComponent().getClassName().equals(RemindService.class.getName())) return i;
		return null;
	}

	private AdapterView<?> page(String field) {
		// Reads one of home's private list fields by name.
		return ReflectionHelpers.getField(home, field);
	}

	private Intent awaitStarted(String className) throws InterruptedException {
		// A one-slot array so the lambda can hand back the intent it found.
		Intent[] found = new Intent[1];
		await(() -> {
			// Recorded starts that don't match are consumed, and draining stops as soon as a match
			// is found.
			for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; )
				if (i.getComponent() != null && i.getComponent().getClassName().equals(className)) found[0] = i;
			return found[0] != null;
		});
		return found[0];
	}

	static List<String> titles(AdapterView<?>... views) {
		List<String> l = new ArrayList<String>();
		for (AdapterView<?> v : views)
			for (int i = 0; i < v.getCount(); i++) {
				ApkInfo a = (ApkInfo) v.getItemAtPosition(i);
				l.add(a.getApkType() == 0 ? a.getFixedName() : a.getApkTitle());
			}
		return l;
	}
}
