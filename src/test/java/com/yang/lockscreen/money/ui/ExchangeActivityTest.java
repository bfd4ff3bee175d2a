/*
 * Runs the exchange tab for a logged-in user whose balance comes from PersonActivityTest's helpers
 * (two app trials and a sign-in), reaching the 1.6 shown on the detail screen. Q币 refuses with a
 * toast and opens PersonDetialActivity until the profile is submitted. After that, its detail
 * screen offers two amounts and prefills the profile's QQ. One test exchanges the cheapest amount
 * and finds the order in the history; the other checks the refusals for too small a balance and a
 * blank account.
 */
package com.yang.lockscreen.money.ui;

import static com.yang.lockscreen.LockDevice.await;
import static com.yang.lockscreen.money.ui.PersonActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.LockDevice;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.money.dialog.SubmitExchangeDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J11: the exchange tab; a category wants a complete profile, then an amount is exchanged and shows in the history. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeActivityTest {
	private TheApp app;
	private ExchangeActivity tab;

	@Before
	public void signInWithMoneyAndOpenTheTab() throws Exception {
		app = PersonActivityTest.login();
		PersonActivityTest.tryApp(app, 2); // earned by trying two apps: 0.8 + 0.6
		PersonActivityTest.tryApp(app, 4);
		PersonActivityTest.signIn(app);
		tab = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
		ListView list = (ListView) tab.findViewById(R.id.listview);
		// Three categories, with 支付宝 in the second row.
		await(() -> list.getAdapter().getCount() == 3);
		assertEquals("支付宝", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.name)).getText().toString());
	}

	private Intent tapQCoins() {
		ListView list = (ListView) tab.findViewById(R.id.listview);
		// Clicks the rel view of row 0 (Q币) and returns whatever was started: the profile screen
		// or the amounts screen.
		list.getAdapter().getView(0, null, list).findViewById(R.id.rel).performClick();
		return shadowOf(tab).getNextStartedActivity();
	}

	/** Q币 wants the profile first; once it is complete, Q币 opens its amounts. */
	private ExchangeDetailActivity completeTheProfileAndOpenQCoins() throws Exception {
		Intent profile = tapQCoins();
		// The first tap is refused because the profile is incomplete.
		assertEquals("请先完善您的资料", ShadowToast.getTextOfLatestToast());
		assertEquals(PersonDetialActivity.class.getName(), profile.getComponent().getClassName());
		// Submits a phone number, the QQ 10001, an empty field and a name.
		PersonDetialActivityTest.submit(Robolectric.buildActivity(PersonDetialActivity.class, profile).setup().get(),
				"13800138000", "10001", "", "阿明");
		ExchangeDetailActivity detail = Robolectric.buildActivity(ExchangeDetailActivity.class, tapQCoins()).setup().get();
		GridView amounts = (GridView) detail.findViewById(R.id.exchange_item_gridView);
		// The amounts' adapter is set once the server answers, so both the adapter and its two
		// items are awaited.
		await(() -> amounts.getAdapter() != null && amounts.getAdapter().getCount() == 2);
		return detail;
	}

	@Test
	public void anAmountIsExchangedOnceTheProfileIsComplete() throws Exception {
		ExchangeDetailActivity detail = completeTheProfileAndOpenQCoins();
		GridView amounts = (GridView) detail.findViewById(R.id.exchange_item_gridView);
		assertEquals("5元", ((TextView) amounts.getAdapter().getView(1, null, amounts).findViewById(R.id.exchange_item_listitem_tv)).getText().toString());
		assertEquals("1.0元", text(detail, R.id.exchange_item_balance2)); // the cheapest one chosen
		assertEquals("10001", text(detail, R.id.exchange_item_input)); // the profile's QQ
		// The balance before exchanging.
		assertEquals("1.6元", text(detail, R.id.exchange_item_balance));
		detail.findViewById(R.id.exchange_item_btn).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(SubmitExchangeDialog.class, confirm.getClass());
		confirm.findViewById(R.id.dialog_subexchange_btn01).performClick();
		// The confirmed exchange finishes the detail screen; 1.6 minus 1.0 leaves 0.6.
		await(detail::isFinishing);
		assertEquals(0.6f, app.getBalance(), 0.001f);
		// The exchange posts a notification titled 温馨提醒 that opens MainActivity.
		assertEquals(MainActivity.class.getName(), LockDevice.opens("温馨提醒").getComponent().getClassName());

		tab.findViewById(R.id.rel_person_convert).performClick(); // 兑换记录
		PersonUseInfoActivity history = Robolectric.buildActivity(PersonUseInfoActivity.class,
				shadowOf(tab).getNextStartedActivity()).setup().get();
		ListView orders = (ListView) history.findViewById(R.id.table_3c_listview);
		// The list carries footer views, so they are subtracted to count only orders.
		await(() -> orders.getAdapter().getCount() - orders.getFooterViewsCount() == 1);
		View row = orders.getAdapter().getView(0, null, orders);
		assertEquals("Q币 1个Q币", ((TextView) row.findViewById(R.id.table_3c_listitem_tv2)).getText().toString());
		assertEquals("兑换中", ((TextView) row.findViewById(R.id.table_3c_listitem_tv3)).getText().toString());
	}

	@Test
	public void tooSmallABalanceOrNoAccountIsRefused() throws Exception {
		ExchangeDetailActivity detail = completeTheProfileAndOpenQCoins();
		GridView amounts = (GridView) detail.findViewById(R.id.exchange_item_gridView);
		amounts.performItemClick(amounts.getAdapter().getView(1, null, amounts), 1, 1); // 5个Q币 against 1.6
		// Choosing 5 Q币 against a balance of 1.6 turns the button into a balance warning.
		assertEquals("余额不足", text(detail, R.id.exchange_item_btn));
		detail.findViewById(R.id.exchange_item_btn).performClick();
		assertEquals("抱歉，您的余额不足！", ShadowToast.getTextOfLatestToast());
		amounts.performItemClick(amounts.getAdapter().getView(0, null, amounts), 0, 0);
		((EditText) detail.findViewById(R.id.exchange_item_input)).setText(" ");
		detail.findViewById(R.id.exchange_item_btn).performClick();
		assertEquals("请输入您要操作的账号！", ShadowToast.getTextOfLatestToast());
		// Neither refusal opened the confirm dialog.
		assertFalse(ShadowDialog.getLatestDialog() instanceof SubmitExchangeDialog);
	}
}
