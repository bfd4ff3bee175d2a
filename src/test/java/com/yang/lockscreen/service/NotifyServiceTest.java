/*
 * Three independent Robolectric tests of the app's notifications, each starting from
 * LockDevice.prepare(). The first checks that NotifyService's foreground notification is ongoing
 * and opens InitActivity with the NOTI_INTI extra. The second checks that the notify switch in
 * SetActivity stops and then restores the foreground state, read through the service's shadow. The
 * third checks that two MyUtils.notify calls keep apart the extras of the screens they open.
 */
package com.yang.lockscreen.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.yang.lockscreen.LockDevice;
import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.money.ui.InitActivity;
import com.yang.lockscreen.money.ui.SetActivity;
import com.yang.lockscreen.money.ui.PersonUseInfoActivity;
import com.yang.lockscreen.utils.MyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J23: the app keeps an ongoing notification that opens it (reward notifications: the earn, web, wall and unlock tests). */
@RunWith(RobolectricTestRunner.class)
public class NotifyServiceTest {

	@Test
	public void ongoingNotificationOpensTheApp() throws Exception {
		LockDevice.prepare();
		LockDevice.startApp();
		NotifyService service = LockDevice.run(NotifyService.class, null);
		Notification n = shadowOf(service).getLastForegroundNotification();
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		// getSavedIntent returns the Intent the PendingIntent was built from, so its target class
		// and extras can be checked without sending it.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(InitActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra(NotifyService.NOTI_INTI, false));
	}

	@Test
	public void theSwitchTakesTheNotificationAwayAndBringsItBack() throws Exception {
		LockDevice.prepare();
		LockDevice.startApp();
		NotifyService service = LockDevice.run(NotifyService.class, null);
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.set_notifyswitch).performClick();
		assertTrue(shadowOf(service).isForegroundStopped()); // a phone keeps a foreground service's notification whatever cancel says
		set.findViewById(R.id.set_notifyswitch).performClick();
		assertFalse(shadowOf(service).isForegroundStopped());
		// The restored notification must use id 654321, the same id MoveSmallServiceTest expects.
		assertEquals(654321, shadowOf(service).getLastForegroundNotificationId());
	}

	@Test
	public void eachNotificationOpensItsOwnDetails() throws Exception {
		Context c = LockDevice.prepare();
		MyUtils.notify(c, "兑换记录", "点击查看详情", new Intent(c, PersonUseInfoActivity.class).putExtra("user_table_value", 173));
		MyUtils.notify(c, "收入记录", "点击查看详情", new Intent(c, PersonUseInfoActivity.class).putExtra("user_table_value", 174));
		// The two Intents differ only in an extra, and PendingIntent matching ignores extras. If
		// both notifications shared one PendingIntent, each would read back the same value.
		assertEquals(173, LockDevice.opens("兑换记录").getIntExtra("user_table_value", 0));
		assertEquals(174, LockDevice.opens("收入记录").getIntExtra("user_table_value", 0));
	}
}
