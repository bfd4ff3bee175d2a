/*
 * Tests the invite screens against the stub server. initApp prepares the device, resets the stub
 * server, runs the update check and marks the app initialised; other tests reuse it, along with
 * scrollToEnd, sharedText and idle. The first test follows the invite link from SpreadHomeActivity
 * to SpreadActivity and to the slogan list, checking the clipboard and share intents. The second
 * registers twenty-one direct invitees plus one on each deeper level. It then pages the
 * first-level table, recovers from a failed page, switches levels, and opens the slogans through
 * the tip switcher.
 */
package com.yang.lockscreen.money.ui;

import static com.yang.lockscreen.LockDevice.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.utils.AppUpdateUtil;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.Start;
import stubserver.StubServer;

/** J12: invite links, slogans and the invitee tables, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SpreadHomeActivityTest {
	/**
	 * The inviter id that the second test's twenty-one invitees name; the first-level table lists
	 * those joined under it.
	 */
	static final String IMEI = "860000000000001";
	private TheApp app;

	@Before
	public void setUp() throws Exception {
		app = initApp();
	}

	/** What the start does before any screen: the init request registers the device. */
	static TheApp initApp() throws Exception {
		TheApp app = (TheApp) Start.Run.prepareDevice();
		StubServer.reset();
		// The update check must report no update. It runs before any screen because, per the
		// javadoc, the init request it makes is what registers the device.
		assertEquals(AppUpdateUtil.UPDATESTATUS_NO, AppUpdateUtil.getInstance().checkUpdate(Robolectric.buildActivity(Activity.class).get()));
		app.setInit(true);
		return app;
	}

	@Test
	public void howToOpensTheInviteLinksAndSlogansCarryTheLink() throws Exception {
		SpreadHomeActivity home = Robolectric.buildActivity(SpreadHomeActivity.class).setup().get();
		// The invite link is filled in after the screen starts, so the test waits for it. It must
		// end with invite-<uid>.apk for the signed-in user.
		await(() -> app.getUserInfo().getU_inv_apk() != null);
		String link = app.getUserInfo().getU_inv_apk();
		assertTrue(link, link.endsWith("/apk/invite-" + app.getUserInfo().getUid() + ".apk"));

		TextView button = (TextView) home.findViewById(R.id.btn_to_spread);
		assertEquals("马上去推广", button.getText().toString());
		button.performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		SpreadActivity spread = Robolectric.buildActivity(SpreadActivity.class, next).setup().get();
		// Waiting until the web link on screen equals the user's web link ensures SpreadActivity
		// has its data before the apk link is compared.
		await(() -> app.getUserInfo().getU_inv_apk_web().equals(((TextView) spread.findViewById(R.id.shareweburl)).getText().toString()));
		assertEquals(link, ((TextView) spread.findViewById(R.id.shareurl)).getText().toString());
		spread.findViewById(R.id.tv_share).performClick();
		// sharedText pops the chooser that tv_share started. The shared text must end with the apk
		// link.
		assertTrue(sharedText(spread).endsWith("地址:" + link));

		home.findViewById(R.id.tv_2).performClick();
		// Switching to tv_2 must hide the spread button; one 50 ms idle lets the tab change run
		// first.
		idle(1);
		assertEquals(View.GONE, button.getVisibility());
		ListView slogans = (ListView) home.findViewById(R.id.layout_listview);
		await(() -> slogans.getAdapter().getCount() == 2);
		// Row 0 is inflated straight from the adapter. Its copy and share buttons must both
		// produce the same slogan followed by the link.
		View row = slogans.getAdapter().getView(0, null, slogans);
		row.findViewById(R.id.btnCopy).performClick();
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("锁屏也能赚零花钱，快来试试！地址:" + link, clip.getPrimaryClip().getItemAt(0).getText().toString());
		row.findViewById(R.id.btnShare).performClick();
		assertEquals("锁屏也能赚零花钱，快来试试！地址:" + link, sharedText(home));
	}

	@Test
	@Config(instrumentedPackages = "stubserver.StubServer") // its clock is the device's
	public void inviteesShowByLevelPageByPageAndTheTipOpensTheSlogans() throws Exception {
		// The device clock is set so that the first invitee's join time formats as the expected
		// text in row 0. The instrumented stub server reads this same clock.
		SystemClock.setCurrentTimeMillis(new SimpleDateFormat("yyyyMMddHHmmss").parse("19701215233953").getTime());
		// Twenty-one invitees name IMEI. Then one of them invites another, who invites a third,
		// giving exactly one invitee on each of the second and third levels.
		for (int i = 0; i < 21; i++) StubServer.join("86100000000" + (1000 + i), IMEI);
		StubServer.join("862000000000001", "861000000001000");
		StubServer.join("863000000000001", "862000000000001");
		PersonSpreadActivity table = Robolectric.buildActivity(PersonSpreadActivity.class).setup().get();
		TextView tab0 = (TextView) table.findViewById(R.id.spread_tab_0), count = (TextView) table.findViewById(R.id.spread_conut);
		ListView disciples = (ListView) table.findViewById(R.id.table_3c_listview);
		await(() -> tab0.getText().toString().equals("徒弟(21)"));
		// The first page holds 20 of the 21 invitees; the footer view is excluded from the count.
		assertEquals(20, disciples.getAdapter().getCount() - disciples.getFooterViewsCount());
		assertEquals("12-15 23:39", ((TextView) disciples.getAdapter().getView(0, null, disciples).findViewById(R.id.table_3c_listitem_tv2)).getText().toString());
		StubServer.down = true; // the page fails at first; scrolling up and down again asks again
		scrollToEnd(disciples);
		// The error view sits in the list's parent, not in the list, so it is looked up there.
		await(() -> ((View) disciples.getParent()).findViewById(R.id.loading_error).getVisibility() == View.VISIBLE);
		StubServer.down = false;
		// Going back to the top and dragging to the end again makes the list ask for the failed
		// page again, and this time the 21st row arrives.
		disciples.setSelection(0);
		Start.Run.idle(10);
		scrollToEnd(disciples);
		await(() -> disciples.getAdapter().getCount() - disciples.getFooterViewsCount() == 21);

		table.findViewById(R.id.spread_tab_1).performClick();
		await(() -> count.getText().toString().equals("徒孙:1人"));
		table.findViewById(R.id.spread_tab_2).performClick();
		await(() -> count.getText().toString().equals("曾孙:1人"));

		TextSwitcher tips = (TextSwitcher) table.findViewById(R.id.txtSwitcher);
		String third = app.getResources().getStringArray(R.array.user_tips_array)[2];
		// The switcher rotates its tips over time. Up to twenty one-second steps are idled until
		// the third tip of user_tips_array is current; clicking it then must finish the table and
		// start PersonSpreadLanActivity.
		for (int i = 0; i < 20 && !third.equals(((TextView) tips.getCurrentView()).getText().toString()); i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		tips.performClick();
		assertTrue(table.isFinishing());
		PersonSpreadLanActivity lan = Robolectric.buildActivity(PersonSpreadLanActivity.class, shadowOf(table).getNextStartedActivity()).setup().get();
		ListView slogans = (ListView) lan.findViewById(R.id.layout_listview);
		await(() -> slogans.getAdapter().getCount() == 2);
	}

	/** The user drags the list to its end (each step reports onScroll) and lets go. */
	static void scrollToEnd(ListView list) throws Exception {
		while (list.getLastVisiblePosition() < list.getCount() - 1) list.scrollListBy(list.getHeight() / 2);
		// Reflection reaches the list's private scroll listener so that it can be sent the idle
		// state, which marks the end of the drag.
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		AbsListView.OnScrollListener l = (AbsListView.OnScrollListener) f.get(list);
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	static String sharedText(Activity a) {
		// Shares go through a chooser. The real send intent is the chooser's EXTRA_INTENT, and its
		// EXTRA_TEXT is returned.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	static void idle(int times) throws InterruptedException {
		// Each round idles 50 ms through Start.Run, so idle(1) is one short pass of pending work.
		for (int i = 0; i < times; i++) Start.Run.idle(50);
	}
}
