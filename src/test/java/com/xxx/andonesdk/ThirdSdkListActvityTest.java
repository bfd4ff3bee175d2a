/*
 * Robolectric tests of the offer-wall list, reached from DemoHomeActivity's third grid item, and
 * of ThirdSdkActivity, which opens one wall and checks the points earned there when it resumes.
 * setUp signs the app in, opens the list and waits for its five walls. The tests open row 1 and
 * either make the stub server report points or drop the network. They then pause and resume the
 * wall screen, as a return from the wall would, and check the balance, notifications, button
 * label, progress dialog and toast.
 */
package com.xxx.andonesdk;

import static com.yang.lockscreen.LockDevice.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.gardazo.lockscreenmoney.R;
import com.xxx.andonesdk.info.ShareInfo;
import com.xxx.andonesdk.util.AdvApiUrls;
import com.yang.lockscreen.LockDevice;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.money.ui.DemoHomeActivity;
import com.yang.lockscreen.utils.AppUpdateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Start;
import stubserver.StubServer;

/** J8: "more tasks" lists the offer walls; points a wall reports are credited, 10000 points = 1 yuan. */
@RunWith(RobolectricTestRunner.class)
public class ThirdSdkListActvityTest {
	/**
	 * Device id under which StubServer.sdkPoints books the wall's points for this test.
	 */
	static final String IMEI = "860000000000001";
	private TheApp app;
	private ThirdSdkListActvity list;
	private ListView walls;

	@Before
	public void setUp() throws Exception {
		app = (TheApp) AndOneProcess.signedIn().get().getApplication();
		DemoHomeActivity home = Robolectric.buildActivity(DemoHomeActivity.class).setup().get();
		AdapterView<?> grid = ReflectionHelpers.getField(home, "recView");
		// The grid fills asynchronously; position 2 is the item whose started intent is built into
		// the list activity.
		await(() -> grid.getCount() == 3);
		grid.performItemClick(null, 2, 2); // 更多任务
		list = Robolectric.buildActivity(ThirdSdkListActvity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		walls = (ListView) list.findViewById(R.id.listview);
		// The list also loads asynchronously and must show all five walls before a test clicks a
		// row.
		await(() -> walls.getCount() == 5);
	}

	@Test
	public void aWallsGainOnTheServerIsCreditedThroughMainActivity() throws Exception {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < walls.getCount(); i++) names.add(((ShareInfo) walls.getItemAtPosition(i)).getChannelName());
		assertEquals(Arrays.asList("多盟", "有米", "万普", "赢告", "果盟"), names);
		ActivityController<ThirdSdkActivity> youmi = open(1);
		WebView web = (WebView) youmi.get().findViewById(R.id.webview);
		// Row 1 loads its info page with id 35 from the advert server.
		assertEquals(AdvApiUrls.advUrlCn + "/json/SDK.jsp?id=35", shadowOf(web).getLastLoadedUrl());
		// The shadow WebView loads nothing, so the test fires onPageFinished itself to let the
		// activity set up the wall button.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		Button openWall = (Button) youmi.get().findViewById(R.id.bt_open_third);
		await(() -> openWall.getText().toString().equals("打开应用列表"));

		// At 10000 points per yuan, 15000 points for channel 2 is the 1.5 yuan credited below.
		StubServer.sdkPoints(IMEI, "2", 15000);
		openWall.performClick();
		youmi.pause().resume(); // back from the wall
		// The balance is compared within 1e-4 because the float sum of 0.1 and 1.5 need not be
		// exact.
		await(() -> Math.abs(app.getBalance() - 1.6f) < 1e-4); // 0.1 for the new user, 1.5 from the wall
		List<String> reward = Arrays.asList("恭喜您从有米渠道获得奖励1.5元！");
		await(() -> LockDevice.notes("恭喜您从").equals(reward));

		openWall.performClick(); // nothing more earned
		youmi.pause().resume();
		// Twenty idles of 50 ms give any late credit a second to appear; none must.
		for (int i = 0; i < 20; i++) Start.Run.idle(50);
		assertEquals(1.6f, app.getBalance(), 1e-4);
		assertEquals(reward, LockDevice.notes("恭喜您从"));
		// The balance the server returns on this check already holds the wall money, so it must
		// not be added a second time.
		AppUpdateUtil.getInstance().checkUpdate(list); // the app opens again: the server's balance holds the wall's money
		assertEquals(1.6f, app.getBalance(), 1e-4);
	}

	@Test
	public void aFailedPointsCheckClosesTheSpinnerAndSaysSo() throws Exception {
		ActivityController<ThirdSdkActivity> youmi = open(1);
		WebView web = (WebView) youmi.get().findViewById(R.id.webview);
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		Button openWall = (Button) youmi.get().findViewById(R.id.bt_open_third);
		await(() -> openWall.getText().toString().equals("打开应用列表"));
		openWall.performClick();
		// With no active network, the points check fails when the wall screen resumes.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null); // offline in the wall
		youmi.pause().resume();
		await(() -> openWall.getText().toString().equals("初始化失败"));
		// The failure must also dismiss the progress dialog shown during the check.
		assertFalse(youmi.get().progressDialog.isShowing());
		assertEquals("初始化失败，请退出重新进入", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Clicks the row as a user would and builds ThirdSdkActivity from the intent the list started.
	 */
	private ActivityController<ThirdSdkActivity> open(int row) {
		walls.performItemClick(null, row, row);
		return Robolectric.buildActivity(ThirdSdkActivity.class, shadowOf(list).getNextStartedActivity()).setup();
	}
}
