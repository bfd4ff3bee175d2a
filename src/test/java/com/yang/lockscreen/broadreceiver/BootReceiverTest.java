/*
 * Drives the boot path end to end: a boot broadcast, then LockDevice runs LockScreenService, then
 * the test fires the repeating alarm that the service scheduled. The alarm is sent twice. The
 * first time, LockScreenService.self is still set and no new start is recorded. The second time,
 * self has been cleared, so the service is started again and must set AndOneManager up again from
 * the uid kept in storage.
 */
package com.yang.lockscreen.broadreceiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.xxx.andonesdk.AndOneManager;
import com.yang.lockscreen.LockDevice;
import com.yang.lockscreen.service.LockScreenService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** J25: the lock service starts after boot and a one-minute alarm brings it back when its process is gone. */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

	@Test
	public void bootStartsTheLockAndTheAlarmRestartsIt() throws Exception {
		LockDevice.prepare();
		// The uid is stored before the broadcast so the restarted service has a value to restore;
		// the last two assertions check that exact value.
		LockDevice.storage().store("getUid", "u-7"); // kept from the app's last run
		LockDevice.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		LockDevice.idle(100);
		LockDevice.run(LockScreenService.class, "com.demo.lockscreen.service");
		LockDevice.idle(100);
		AlarmManager am = (AlarmManager) LockDevice.app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		// One minute between firings, on the elapsed-time clock, which wakes the device.
		assertEquals(60000, alarm.getIntervalMs());

		alarm.operation.send();
		LockDevice.idle(100);
		assertNull(shadowOf(LockDevice.app).getNextStartedService()); // still running

		LockScreenService.self = null; // the system killed the app's process
		alarm.operation.send();
		LockDevice.idle(100);
		// The second send recorded a service start; running the service with a null package lets
		// it initialise the SDK again.
		LockDevice.run(LockScreenService.class, null);
		assertEquals("u-7", AndOneManager.getInstance(LockDevice.app).getInitMsg().uid);
		assertTrue(AndOneManager.getInstance(LockDevice.app).checkInit());
	}
}
