/*
 * Robolectric tests of the personal tab and the account screens it opens. The static helpers also
 * serve the other account tests. `login` gives a new device on a reset stub server, and `signIn`
 * repeats the start-up init request. `tryApp` has the server credit an offer, and `next` and
 * `text` read started activities and shown text. The tests cover the balance and the notices a new
 * account gets; the profile prompt; the rows that open other screens; stopping the user-info retry
 * when the tab is closed; and a dialog that reports earnings and paid exchanges since the last
 * visit.
 */
package com.yang.lockscreen.money.ui;

import static com.yang.lockscreen.LockDevice.await;
import static com.yang.lockscreen.LockDevice.opens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.xxx.andonesdk.AndOneManager;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.money.dialog.InitInfoDialog;
import com.yang.lockscreen.money.dialog.PersonDialog;
import com.yang.lockscreen.utils.AppUpdateUtil;
import com.yang.lockscreen.utils.LockTools;
import com.yang.lockscreen.utils.MySpData;
import com.yang.lockscreen.utils.MyUrlHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Start;
import stubserver.StubServer;

/** J14: the personal tab. Its helpers start the other account tests: a new device signed in to the stub server. */
@RunWith(RobolectricTestRunner.class)
public class PersonActivityTest {

	/** A new device and account, signed in. */
	static TheApp login() throws Exception {
		TheApp app = (TheApp) Start.Run.prepareDevice();
		// The server is reset after the device is prepared, so the sign-in below registers a
		// brand-new account.
		StubServer.reset();
		AndOneManager.notificationManager = null; // a former run's
		signIn(app);
		return app;
	}

	/** The start's sign-in, as InitActivity does it. */
	static void signIn(TheApp app) {
		// The init request that registers the device; it must report that no update is available.
		assertEquals(AppUpdateUtil.UPDATESTATUS_NO, AppUpdateUtil.getInstance().checkUpdate(Robolectric.buildActivity(Activity.class).get()));
		app.setInit(true);
	}

	/** The device installs an offered app and tries it: the server credits the experience. */
	static void tryApp(TheApp app, int offer) {
		// Install first, then experience: the server credits the offer only for an installed app.
		MyUrlHelper.connectAppInstall(app, offer);
		MyUrlHelper.connectAppExpri(app, offer);
	}

	/**
	 * Returns the class name of the next activity the screen started; throws a
	 * `NullPointerException` if none is left.
	 */
	static String next(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void theTabShowsTheAccountAndItsPromptsAndOpensItsScreens() throws Exception {
		TheApp app = login();
		PersonActivity tab = Robolectric.buildActivity(PersonActivity.class).setup().get();
		// A new account starts with a balance of 0.1.
		assertEquals("0.1元", text(tab, R.id.tv_balance));
		await(() -> app.getConvert_nums() == 0); // the totals of the package upload
		assertEquals(MainActivity.class.getName(), opens("温馨提醒").getComponent().getClassName()); // first login
		assertEquals(SetSystemActivity.class.getName(), opens("欢迎使用锁屏赚钱").getComponent().getClassName()); // a new notice
		Dialog prompt = ShadowDialog.getLatestDialog(); // the profile is not complete
		assertTrue(prompt instanceof PersonDialog);
		// Accepting the prompt opens the profile form.
		prompt.findViewById(R.id.dialog_exit_btn3).performClick();
		Start.Run.idle(10);
		assertEquals(PersonDetialActivity.class.getName(), next(tab));
		// `rows` and `screens` are paired by index, and each click is checked against the next
		// started activity in turn.
		int[] rows = {R.id.rel_person_de, R.id.rel_newtask, R.id.rel_shake, R.id.rel_spread, R.id.rel_spreadmeothh};
		Class<?>[] screens = {PersonAboutActivity.class, HomeNewTaskActivity.class, ShakeActivity.class, SpreadActivity.class, SpreadHomeActivity.class};
		for (int i = 0; i < rows.length; i++) {
			tab.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), next(tab));
		}
	}

	@Test
	public void aClosedTabStopsRetryingTheUserInfo() throws Exception {
		login();
		// With the server down, the tab keeps retrying the user-info request and keeps the pending
		// retry in `loadPersonInfo`.
		StubServer.down = true;
		ActivityController<PersonActivity> tab = Robolectric.buildActivity(PersonActivity.class).setup();
		await(() -> ReflectionHelpers.getField(tab.get(), "loadPersonInfo") != null); // the first retry is under way
		Object retry = ReflectionHelpers.getField(tab.get(), "loadPersonInfo");
		tab.pause().stop().destroy();
		// Ten idles of 500 ms each, five seconds in all. The field must still hold the same
		// object, so no new retry was scheduled after the tab was destroyed.
		for (int i = 0; i < 10; i++) Start.Run.idle(500);
		assertSame(retry, ReflectionHelpers.getField(tab.get(), "loadPersonInfo"));
	}

	@Test
	public void theAccountScreenShowsTheTotalsAndOpensItsScreens() throws Exception {
		TheApp app = login();
		Robolectric.buildActivity(PersonActivity.class).setup();
		// Waits for the account totals to arrive before the account screen reads them.
		await(() -> app.getInvite_nums() == 0);
		PersonAboutActivity about = Robolectric.buildActivity(PersonAboutActivity.class).setup().get();
		assertEquals("账号 : 10001", text(about, R.id.tv_uid));
		assertEquals("0.1元", text(about, R.id.tv_balance));
		assertEquals("0", text(about, R.id.tv_num_exchange));
		assertEquals("0", text(about, R.id.tv_num_spread));
		int[] rows = {R.id.rel_person_info, R.id.rel_reward_record, R.id.rel_invite_num, R.id.rel_convert_num};
		Class<?>[] screens = {PersonDetialActivity.class, PersonUseInfoActivity.class, PersonSpreadActivity.class, PersonUseInfoActivity.class};
		// The `user_table_value` extra each row must send: 174 for income records and 173 for
		// exchange records. It is 0 where the started intent has no such extra.
		int[] tables = {0, 174, 0, 173};
		for (int i = 0; i < rows.length; i++) {
			about.findViewById(rows[i]).performClick();
			Intent started = shadowOf(about).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals(tables[i], started.getIntExtra("user_table_value", 0));
		}
	}

	@Test
	public void earningsAndPaidExchangesSinceTheLastVisitAreTold() throws Exception {
		TheApp app = login();
		// These three values are the snapshot the since-last-visit dialog compares against.
		MySpData.saveTotalIncomeAtOut(app, app.getTotal_income()); // what leaving the app saves
		MySpData.saveInviteNumsAtOut(app, 0);
		MySpData.saveRealMoneyAtOut(app, 0);
		tryApp(app, 2); // meanwhile: two apps tried (0.8 + 0.6), 1 Q币 exchanged and paid
		tryApp(app, 4);
		assertNotNull(LockTools.connectToURLRandom(app, MyUrlHelper.getExchangeHttpData(app, 1, "10001")));
		// Passing `true` marks the pending order as paid.
		StubServer.settleOrders(true);
		// Signing in again fetches the new totals that the tab compares with the snapshot.
		signIn(app);
		PersonActivity tab = Robolectric.buildActivity(PersonActivity.class).setup().get();
		Dialog since = ShadowDialog.getLatestDialog();
		assertTrue(since instanceof InitInfoDialog);
		// 1.4 is the income since the snapshot: 0.8 plus 0.6 from the two tried offers.
		assertEquals("1.4元", ((TextView) since.findViewById(R.id.dialog_initinfo_money)).getText().toString());
		// The dialog's second button opens the income records, table 174.
		since.findViewById(R.id.dialog_initinfo_btn2).performClick();
		assertEquals(174, shadowOf(tab).getNextStartedActivity().getIntExtra("user_table_value", 0));
		await(() -> opens("您的兑换申请已充值成功") != null);
		// The notice about the paid exchange opens the exchange records, table 173.
		assertEquals(173, opens("您的兑换申请已充值成功").getIntExtra("user_table_value", 0));
	}
}
