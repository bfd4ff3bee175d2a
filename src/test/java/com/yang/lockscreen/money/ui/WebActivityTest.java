/*
 * Tests the web offer. setUp takes the signed-in app from AndOneProcess, registers a cache
 * listener that keeps the type 5 entry of the recommended list, requests list 0 and waits for it.
 * openAndLoad starts WebActivity with that ApkInfo and a back_type, checks the loaded URL and
 * reports the page as finished. The tests then advance the main looper clock and check the
 * balance, the toasts and the notification texts from LockDevice.notes.
 */
package com.yang.lockscreen.money.ui;

import static com.yang.lockscreen.LockDevice.await;
import static com.yang.lockscreen.LockDevice.notes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.gardazo.lockscreenmoney.R;
import com.xxx.andonesdk.AndOneManager;
import com.xxx.andonesdk.AndOneProcess;
import com.xxx.andonesdk.info.ApkInfo;
import com.xxx.andonesdk.listener.onCacheDataListener;
import com.yang.lockscreen.money.TheApp;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Start;

/** J6: a web offer (type 5) is credited once its page stayed open for its time, once a day. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
	private TheApp app;
	/**
	 * Set by the cache listener; if several type 5 entries arrive, the last one wins.
	 */
	private ApkInfo web;

	@Before
	public void setUp() throws Exception {
		app = (TheApp) AndOneProcess.signedIn().get().getApplication();
		// the lock screen's offer: the web task of the recommended list
		AndOneManager.getInstance(app).setCacheListener(new onCacheDataListener() {
			@Override
			public void onCacheCompled(int mode, Object list) {
				// The list argument is cast unchecked to a list of ApkInfo; only entries of type 5
				// are kept.
				for (ApkInfo a : (List<ApkInfo>) list) if (a.getType() == 5) web = a;
			}

			@Override
			public void onUpdateAll(int which) {
			}
		});
		// Mode 0 asks for the recommended list, whose answer comes back through onCacheCompled
		// above.
		AndOneManager.getInstance(app).getApkInfoLists(0);
		await(() -> web != null);
	}

	@Test
	public void thePageStayedItsTimeIsCreditedOnce() throws Exception {
		ActivityController<WebActivity> page = openAndLoad();
		assertEquals("亲,体验1分钟以上将获得奖励", ShadowToast.getTextOfLatestToast());
		// A full sixty seconds is simulated, the minute the toast names. The credit then comes
		// back from the server, so the balance is awaited rather than read at once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		await(() -> Math.abs(app.getBalance() - 0.15f) < 1e-4); // 0.1 for the new user, 0.05 for the page
		String reward = "网页体验“" + web.getApkTitle() + "”获得奖励" + web.getApkExpriRewd() + "元！";
		await(() -> notes("网页体验").equals(Arrays.asList(reward)));
		// Another 120 seconds and twenty short idles would reveal any second credit; the balance
		// and the single notification must stay unchanged.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
		for (int i = 0; i < 20; i++) Start.Run.idle(50);
		assertEquals(0.15f, app.getBalance(), 1e-4);
		assertEquals(Arrays.asList(reward), notes("网页体验"));
	}

	@Test
	public void leavingEarlyOrComingBackWithin24HoursEarnsNothing() throws Exception {
		ActivityController<WebActivity> early = openAndLoad();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		// Pressing back after only twenty seconds, short of the minute, must bring the refusal
		// toast.
		early.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("每日资讯体验未够1分钟，无法获得奖励！", ShadowToast.getTextOfLatestToast());
		early.pause().stop().destroy();

		openAndLoad();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		await(() -> Math.abs(app.getBalance() - 0.15f) < 1e-4);
		// A second full minute on the same offer right after the credit falls within 24 hours, so
		// a toast refuses it and the balance stays at 0.15.
		openAndLoad();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		await(() -> "每日资讯网页24小时内重复体验，无法获得奖励！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0.15f, app.getBalance(), 1e-4);
	}

	@Test
	public void leavingByATopButtonOrClosingThePageEarnsNothing() throws Exception {
		// Each page is left before its minute, by a top button or by destroy. Even after 120 more
		// seconds, the balance must still be the 0.1 for joining.
		openAndLoad(0).get().findViewById(R.id.top_bar_right_btn).performClick(); // 点击赚更多
		openAndLoad(1).get().findViewById(R.id.top_bar_left_btn).performClick(); // back, on the password lock's page
		openAndLoad(0).pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
		for (int i = 0; i < 20; i++) Start.Run.idle(50);
		assertEquals(0.1f, app.getBalance(), 1e-4);
	}

	private ActivityController<WebActivity> openAndLoad() throws Exception {
		return openAndLoad(0);
	}

	/** The lock screen's shortcut opens the page (back_type 1 from the password lock); the page finishes loading. */
	private ActivityController<WebActivity> openAndLoad(int backType) throws Exception {
		Intent intent = new Intent(app, WebActivity.class).putExtra(WebActivity.WEB_INFO, web).putExtra("back_type", backType);
		ActivityController<WebActivity> c = Robolectric.buildActivity(WebActivity.class, intent).setup();
		WebView view = (WebView) c.get().findViewById(R.id.webview);
		String url = shadowOf(view).getLastLoadedUrl();
		// The URL must carry app_id 5 and the prepared device's id.
		assertTrue(url, url.contains("/web/task?app_id=5&imei=860000000000001&"));
		// The shadow WebView loads nothing, so the finish is reported through the page's own
		// WebViewClient, followed by a 100 ms idle for its handling.
		shadowOf(view).getWebViewClient().onPageFinished(view, url);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return c;
	}
}
