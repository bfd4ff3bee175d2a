/*
 * Drives MoveSmallService under Robolectric in one ordered scenario: the SetActivity switch turns
 * it on, its floating window is picked from LockDevice.windows(), and then taps, a drag and a
 * second switch click are checked in turn. The service's offer requests are held in a
 * PausedExecutorService, so the first tap comes before any offer exists and InitActivity is
 * expected. After runAll, a tap must open WebToAppActivity with offer id 1.
 */
package com.yang.lockscreen.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.gardazo.lockscreenmoney.R;
import com.xxx.andonesdk.info.ApkInfo;
import com.yang.lockscreen.LockDevice;
import com.yang.lockscreen.money.ui.InitActivity;
import com.yang.lockscreen.money.ui.SetActivity;
import com.yang.lockscreen.money.ui.WebToAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** J22: the floating "earn" button, switched on in the settings, opens the current offer and can be dragged. */
@RunWith(RobolectricTestRunner.class)
public class MoveSmallServiceTest {

	@Test
	public void switchShowsAButtonThatOpensTheOfferAndMoves() throws Exception {
		LockDevice.prepare();
		LockDevice.startApp();
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.set_buttonswitch).performClick();
		PausedExecutorService requests = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(requests); // the offers the service asks for at its start are held back
		MoveSmallService service = LockDevice.run(MoveSmallService.class, null);
		View button = null;
		// Keeps the last window whose view holds R.id.img and carries WindowManager.LayoutParams;
		// if none matches, button stays null and the next assertion throws.
		for (View v : LockDevice.windows())
			if (v.findViewById(R.id.img) != null && v.getLayoutParams() instanceof WindowManager.LayoutParams) button = v;
		float density = set.getResources().getDisplayMetrics().density;
		// This is 50 dp in pixels, truncated: at density 2 the window must be 100 px wide, and at
		// density 1.5 it must be 75 px.
		assertEquals((int) (50 * density), button.getLayoutParams().width);
		assertEquals(654321, shadowOf(service).getLastForegroundNotificationId());
		// apply inflates the RemoteViews, so a notification layout that cannot be built throws
		// here.
		assertNotNull(shadowOf(service).getLastForegroundNotification().contentView.apply(service, new FrameLayout(service)));

		button.performClick(); // the offers have not arrived yet
		LockDevice.started(InitActivity.class);
		ShadowPausedAsyncTask.overrideExecutor(null);
		requests.runAll();
		LockDevice.idle(2000);
		button.performClick();
		assertEquals(1, ((ApkInfo) LockDevice.started(WebToAppActivity.class).getSerializableExtra("apkinfo")).getApkId());

		long t = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 235, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 235, 0));
		WindowManager.LayoutParams p = (WindowManager.LayoutParams) button.getLayoutParams();
		// This is 100 less the 10 px where the finger went down.
		assertEquals(90, p.x);
		assertEquals(200, p.y); // 235 less the 25 px status bar, less where the finger holds the button
		assertNull(shadowOf(LockDevice.app).getNextStartedActivity()); // a drag is no tap

		set.findViewById(R.id.set_buttonswitch).performClick();
		assertEquals(MoveSmallService.class.getName(), shadowOf(LockDevice.app).getNextStoppedService().getComponent().getClassName());
		// Under Robolectric, stopService only records the intent, so onDestroy is called by hand
		// before the check that the window is gone.
		service.onDestroy();
		assertFalse(LockDevice.windows().contains(button));
	}
}
