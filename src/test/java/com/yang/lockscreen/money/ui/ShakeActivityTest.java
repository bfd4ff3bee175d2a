/*
 * Tests the shake lottery. setUp signs in, clears the static LotteryDialog.self, registers a
 * shadow accelerometer and starts ShakeActivity, whose listener receives events sent through the
 * shadow SensorManager. shake sends one jolt and waits for a toast, returning its text, so each
 * test reads a draw's outcome from toasts, the balance and the notification count. A draw needs an
 * app experience first, and only one draw is allowed per day.
 */
package com.yang.lockscreen.money.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.yang.lockscreen.LockDevice;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.money.dialog.LotteryDialog;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** J10: a shake of the phone draws a prize, once a day and only after an app experience. */
@RunWith(RobolectricTestRunner.class)
public class ShakeActivityTest {
	private TheApp app;
	private SensorManager sensors;
	/**
	 * The sensor is created by the shadow and added in setUp; an event must carry this same sensor
	 * to reach the registered listeners.
	 */
	private Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private ActivityController<ShakeActivity> screen;

	@Before
	public void setUp() throws Exception {
		app = PersonActivityTest.login();
		// LotteryDialog.self is static and outlives an activity. Clearing it keeps a dialog bound
		// to an earlier test's activity from being reused.
		LotteryDialog.self = null; // the dialog of a former run's activity
		sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(accelerometer);
		screen = Robolectric.buildActivity(ShakeActivity.class).setup();
	}

	private String shake() throws Exception {
		// The reset comes first so that the wait below sees only the toast this jolt causes, not
		// one left from an earlier draw.
		ShadowToast.reset();
		jolt();
		LockDevice.await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private void jolt() {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] {18, 9.8f, 3}).setTimestamp(1).build());
	}

	@Test
	public void aShakeDrawsAPrizeOnceADay() throws Exception {
		PersonActivityTest.tryApp(app, 1); // tries an app first: 0.5 on top of the 0.1 for joining
		assertTrue(shake().startsWith("恭喜您抽中"));
		// 0.6 is the 0.1 for joining plus the 0.5 for the tried app, so the remainder is the
		// prize, which is expected between 0 and 0.21.
		float prize = app.getBalance() - 0.6f; // credited by the server, told in a notification
		assertTrue(prize > 0 && prize < 0.21f);
		assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		assertEquals("您今天已经抽奖，不能重复抽奖！", shake());
	}

	@Test
	public void aShakeOfSeveralJoltsDrawsOnce() throws Exception {
		PersonActivityTest.tryApp(app, 1);
		jolt();
		// Two seconds pass between the jolts, yet the second still belongs to the same shake:
		// after sixty more 50 ms idles only one toast may have shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(shake().startsWith("恭喜您抽中")); // a second jolt of the same shake
		for (int i = 0; i < 60; i++) LockDevice.idle(50);
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void noDrawBeforeAnAppExperience() throws Exception {
		assertEquals("亲，需要体验过应用才能抽奖哦~", shake());
		assertEquals(0.1f, app.getBalance(), 0.001f);
	}

	@Test
	public void aLaterShakeScreenShowsTheDrawingDialogOnItself() throws Exception {
		shake();
		// The first screen is destroyed. The next draw's dialog must then attach to the new
		// activity, which is checked by unwrapping the dialog's ContextWrapper.
		screen.pause().stop().destroy();
		ShakeActivity again = Robolectric.buildActivity(ShakeActivity.class).setup().get();
		shake();
		assertSame(again, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
	}
}
