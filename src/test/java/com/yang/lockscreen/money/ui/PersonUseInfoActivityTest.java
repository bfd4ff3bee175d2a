/*
 * Robolectric tests of the records screen. The `table` extra selects income records (174) or
 * exchange records (173). `open` builds the screen and returns its list, and `cell` builds one row
 * view from the list's adapter to read a field. The tests cover paging: twenty rows a page, a
 * footer while more remain, a failed page that is asked for again on the next scroll to the end.
 * They also check that the rotating tips stop once the screen is destroyed, and that exchange rows
 * show paid, refused and pending states with their times.
 */
package com.yang.lockscreen.money.ui;

import static com.yang.lockscreen.LockDevice.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.allen.entity.UserShare;
import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.utils.LockTools;
import com.yang.lockscreen.utils.MyUrlHelper;
import com.yang.lockscreen.utils.MyUtils;

import java.text.SimpleDateFormat;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Start;
import stubserver.StubServer;

/** J16: the income (174) and exchange (173) records, 20 a page. */
@RunWith(RobolectricTestRunner.class)
public class PersonUseInfoActivityTest {

	/**
	 * The intent carries the table under `INTENT_VALUE_KEY`; that is how the one screen serves
	 * both kinds of records.
	 */
	private static ListView open(TheApp app, int table) {
		PersonUseInfoActivity records = Robolectric.buildActivity(PersonUseInfoActivity.class,
				new Intent(app, PersonUseInfoActivity.class).putExtra(PersonUseInfoActivity.INTENT_VALUE_KEY, table)).setup().get();
		return (ListView) records.findViewById(R.id.table_3c_listview);
	}

	private static String cell(ListView list, int row, int id) {
		// Builds the row view without a recycled view, so each call reads fresh from the adapter's
		// data.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void incomesComeTwentyAPage() throws Exception {
		TheApp app = PersonActivityTest.login(); // 新用户注册 0.1
		UserShare post = new UserShare();
		post.setTitle("心得");
		post.setContent("解锁就有钱");
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		// With the registration credit, 21 shares of 0.05 make 22 income records: one full page of
		// 20, plus two more.
		for (int i = 0; i < 21; i++) MyUtils.sendShare(activity, post); // 21 incomes of 0.05
		ListView list = open(app, 174);
		await(() -> list.getAdapter().getCount() == 20 + 1); // and the footer
		// The newest record comes first, so row 0 is a share.
		assertEquals("分享心得", cell(list, 0, R.id.tv_income_name));
		assertEquals("0.05元", cell(list, 0, R.id.tv_income_reward));
		list.setSelection(20); // scrolled to the end
		Start.Run.idle(10);
		// The list's scroll listener is taken by reflection, so the end-of-list load can be
		// triggered directly.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		StubServer.down = true; // the page fails at first; the next scroll to the end asks again
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The failed page shows the loading-error view instead of new rows.
		await(() -> list.getRootView().findViewById(R.id.loading_error).getVisibility() == View.VISIBLE);
		StubServer.down = false;
		list.setSelection(0); // up and down again
		Start.Run.idle(10);
		// Scrolling back to the top and then to the end again asks for the page once more.
		SpreadHomeActivityTest.scrollToEnd(list);
		// 22 rows: all of the records, with no footer because this is the last page.
		await(() -> list.getAdapter().getCount() == 22); // the last page, without the footer
		// The oldest record, the registration, ends the list.
		assertEquals("新用户注册", cell(list, 21, R.id.tv_income_name));
	}

	@Test
	public void theTipsStopWithTheScreen() throws Exception {
		PersonActivityTest.login();
		ActivityController<PersonUseInfoActivity> records = Robolectric.buildActivity(PersonUseInfoActivity.class).setup();
		TextSwitcher tips = (TextSwitcher) records.get().findViewById(R.id.txtSwitcher);
		String shown = ((TextView) tips.getCurrentView()).getText().toString();
		records.pause().stop().destroy();
		// Four seconds of main-looper time pass after the destroy, and the tip must not have
		// changed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(shown, ((TextView) tips.getCurrentView()).getText().toString());
	}

	@Test
	@Config(instrumentedPackages = "stubserver.StubServer") // its clock is the device's
	public void exchangesShowTheirStatuses() throws Exception {
		TheApp app = PersonActivityTest.login();
		// Offers 1 to 4 together earn 2.2, enough for three exchanges of 1 Q币.
		for (int offer = 1; offer <= 4; offer++) PersonActivityTest.tryApp(app, offer); // 2.2 earned
		// The device clock is set to 15 December 23:39:53 in the local zone, and the server reads
		// the same clock.
		SystemClock.setCurrentTimeMillis(new SimpleDateFormat("yyyyMMddHHmmss").parse("19701215233953").getTime());
		// The first order is settled as paid and the second as refused; the third stays pending.
		for (int order = 0; order < 3; order++) {
			LockTools.connectToURLRandom(app, MyUrlHelper.getExchangeHttpData(app, 1, "10001")); // 1个Q币
			if (order < 2) StubServer.settleOrders(order == 0); // paid, refused, pending
		}
		ListView list = open(app, 173);
		await(() -> list.getAdapter().getCount() == 3);
		// The newest exchange comes first, so the rows show pending, refused and paid.
		assertEquals("兑换中", cell(list, 0, R.id.table_3c_listitem_tv3));
		assertEquals("兑换失败", cell(list, 1, R.id.table_3c_listitem_tv3));
		assertEquals("已成功", cell(list, 2, R.id.table_3c_listitem_tv3));
		// The time is shown as month-day and hours:minutes, so the seconds of the set clock are
		// dropped.
		assertEquals("12-15 23:39", cell(list, 2, R.id.table_3c_listitem_tv1));
	}
}
