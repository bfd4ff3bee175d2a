/*
 * Drives a simulated phone for the lock-screen tests. prepare resets the device, the stub server
 * and every static self reference left by an earlier test. startApp walks InitActivity into
 * MainActivity, and run and screenOff turn the service starts the app queued into running
 * services. started and launch poll Robolectric's queue of started activities while the looper
 * idles, while lock, slide and type act on the overlay windows the app added. notes and opens read
 * the app's own notifications. Every helper reads the static app set by prepare, so prepare or
 * startLock must run first.
 */
package com.yang.lockscreen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.xxx.andonesdk.AndOneProcess;
import com.yang.lockscreen.money.ui.InitActivity;
import com.yang.lockscreen.money.ui.MainActivity;
import com.yang.lockscreen.money.ui.NoneActivity;
import com.yang.lockscreen.service.LockScreenService;
import com.yang.lockscreen.service.PwdLockService;
import com.yang.lockscreen.service.SlideLockService;
import com.yang.lockscreen.utils.RegisUtil;
import com.yang.lockscreen.utils.Storage;
import com.yang.lockscreen.utils.WebApkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Start;
import stubserver.StubServer;

/** Test support for the lock-screen jobs: a phone on which the app was started once, and its lock windows. */
public final class LockDevice {
	/**
	 * Set by prepare and read by every other helper; it is null until prepare runs.
	 */
	public static Application app;

	/** A phone on which the app was started once and its lock service runs. */
	public static void startLock() throws Exception {
		prepare();
		startApp();
		// The lock service is built from the start MainActivity queued, so startApp must come
		// first.
		run(LockScreenService.class, LockScreenService.LOCK_SERVICE);
	}

	/** Prepares the device and forgets the lock objects an earlier test (an earlier app process) left behind. */
	public static Application prepare() throws Exception {
		app = Start.Run.prepareDevice();
		StubServer.reset();
		AndOneProcess.fresh();
		// tab contents start through ActivityThread, which needs its system context (as on a phone)
		ReflectionHelpers.setField(ReflectionHelpers.callStaticMethod(Class.forName("android.app.ActivityThread"),
				"currentActivityThread"), "mSystemContext", app.getBaseContext());
		// These static self references would otherwise still point at services and activities of
		// an earlier test's application.
		LockScreenService.self = null;
		PwdLockService.self = null;
		SlideLockService.self = null;
		NoneActivity.self = null;
		RegisUtil.self = null;
		ReflectionHelpers.setStaticField(WebApkInfo.class, "self", null);
		// Removing the cached reward file makes the first unlock in each test learn the reward
		// afresh.
		new File("/sdcard/.tostring/.tostringuid/sign.json").delete();
		// no "spread" pass today, so the lock shows the server's offers whatever the hour
		storage().store(WebApkInfo.RANDOM_LEFT, true);
		storage().store(WebApkInfo.RANDOM_LEFT2, true);
		return app;
	}

	public static Storage storage() {
		return new Storage(app);
	}

	/** The user opens the app: InitActivity registers the device and opens MainActivity, which starts the services. */
	public static MainActivity startApp() throws Exception {
		Activity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		View agree = init.findViewById(R.id.btn_agree);
		// The agree button is pressed only when it exists and is shown.
		if (agree != null && agree.isShown()) agree.performClick();
		return (MainActivity) launch(MainActivity.class);
	}

	/** Builds the activity the app started last of this class (waiting for it), as the system would. */
	public static <T extends Activity> T launch(Class<T> c) throws Exception {
		// The activity is built from the very intent the app started, so its extras reach
		// onCreate.
		return Robolectric.buildActivity(c, started(c)).setup().get();
	}

	public static Intent started(Class<? extends Activity> c) throws Exception {
		return started(c.getName());
	}

	/** The next activity start (waiting for it) of this class or action; earlier other starts are passed over. */
	public static Intent started(String name) throws Exception {
		// Up to 300 rounds of 50 ms, 15 s of looper time, before the call fails.
		for (int n = 0; n < 300; n++) {
			for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
				if (name.equals(i.getAction()) || i.getComponent() != null && i.getComponent().getClassName().equals(name)) return i;
			Start.Run.idle(50);
		}
		throw new AssertionError(name + " not started");
	}

	/** Creates and starts the service the app asked for last with this class or action. */
	public static <T extends Service> T run(Class<T> c, String action) throws Exception {
		// Unlike started, this looks only at starts already queued and never idles. It checks the
		// component when one is set and the action otherwise.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
			if (i.getComponent() != null ? i.getComponent().getClassName().equals(c.getName()) : i.getAction() != null && i.getAction().equals(action))
				return Robolectric.buildService(c, i).create().startCommand(0, 1).get();
		throw new AssertionError(c.getSimpleName() + " not started");
	}

	/** The screen turns off: the lock service opens NoneActivity, which shows the chosen lock window; returns it. */
	public static View screenOff() throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// The screen-off broadcast makes the lock service start NoneActivity, which is built here
		// so that it can ask for a lock service.
		launch(NoneActivity.class);
		// Queued starts of PwdLockService or SlideLockService become running services; other
		// queued service starts are taken off the queue and dropped.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
			if (i.getComponent() != null && i.getComponent().getClassName().equals(PwdLockService.class.getName()))
				Robolectric.buildService(PwdLockService.class, i).create().startCommand(0, 1);
			else if (i.getComponent() != null && i.getComponent().getClassName().equals(SlideLockService.class.getName()))
				Robolectric.buildService(SlideLockService.class, i).create().startCommand(0, 1);
		// 100 ms of looper time lets the service add its window before lock() looks for it.
		idle(100);
		return lock();
	}

	/** The lock window shown last (slide or password). */
	public static View lock() {
		List<View> w = windows();
		// Searches from the newest window back, so a lock shown again wins over an older one. A
		// window counts as a lock if it holds the slide button or the password keyboard.
		for (int n = w.size() - 1; n >= 0; n--)
			if (w.get(n).findViewById(R.id.lockscreen_center) != null || w.get(n).findViewById(R.id.layout_pwd_keyboard) != null)
				return w.get(n);
		return null;
	}

	/** A finger drags the slide lock's centre button to the right or the left end. */
	public static void slide(View lock, boolean right) {
		View b = lock.findViewById(R.id.lockscreen_center);
		// x starts 5 px inside the button, and dx is a full screen width, so the drag reaches the
		// end whichever way it goes.
		int x = b.getLeft() + 5, dx = app.getResources().getDisplayMetrics().widthPixels * (right ? 1 : -1);
		long t = SystemClock.uptimeMillis();
		// DOWN at x, then MOVE and UP at x + dx, all carrying the same event time t.
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, dx}, {MotionEvent.ACTION_UP, dx}})
			b.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], x + e[1], b.getTop() + 5, 0));
	}

	/** Types digits on the password lock's keys. */
	public static void type(View lock, String digits) {
		for (char c : digits.toCharArray())
			lock.findViewById(app.getResources().getIdentifier("btn" + c, "id", app.getPackageName())).performClick();
	}

	/** The words of the app's notifications in the bar whose title or words begin with this text, in order. */
	public static List<String> notes(String start) {
		List<String> words = new ArrayList<String>();
		for (Notification n : notifications(start)) words.add(words(n));
		return words;
	}

	/** The screen the first such notification opens, null if there is none. */
	public static Intent opens(String start) {
		List<Notification> found = notifications(start);
		// The saved intent is the one the notification's PendingIntent was made from.
		return found.isEmpty() ? null : shadowOf(found.get(0).contentIntent).getSavedIntent();
	}

	private static List<Notification> notifications(String start) {
		Context c = RuntimeEnvironment.getApplication();
		List<Notification> found = new ArrayList<Notification>();
		for (Notification n : shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
			if (n.contentView != null && n.contentView.getLayoutId() == R.layout.andone_layout_notify
					&& (String.valueOf(n.tickerText).startsWith(start) || words(n).startsWith(start))) found.add(n);
		return found;
	}

	private static String words(Notification n) {
		Context c = RuntimeEnvironment.getApplication();
		// Inflates the RemoteViews into a throwaway FrameLayout just to read the content text.
		return ((TextView) n.contentView.apply(c, new FrameLayout(c)).findViewById(R.id.andone_notify_content)).getText().toString();
	}

	/** Runs the looper until the condition holds (30 s at most), then asserts it. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// At most 600 idles of 50 ms; the final assert fails the test if the condition still does
		// not hold.
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++) idle(50);
		assertTrue(done.getAsBoolean());
	}

	/** The overlay windows the app has added. */
	public static List<View> windows() {
		// Robolectric's window manager shadow lists the views added through WINDOW_SERVICE, so a
		// removed lock window drops out of this list.
		return ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
				app.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	public static void idle(long ms) throws InterruptedException {
		Start.Run.idle(ms);
	}
}
