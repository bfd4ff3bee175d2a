/*
 * The start (host stand-in): starts the stub server, points the app at it, launches InitActivity with TheApp
 * under Robolectric, accepts the agreement as a user would, runs the looper until MainActivity shows, prints
 * the visible texts and saves a screenshot (system property "screenshot", default target/start-screen.png).
 * Not a test: main() runs the nested Robolectric class through JUnitCore. Command: see README.
 */
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class Start {
	/** Runs Run in a class loader that also holds androidx.test monitor's classes.jar (<build dir>/monitor), as surefire does. */
	public static void main(String[] args) throws Exception {
		// Set before the new class loader loads any Robolectric class, so the runner it starts
		// reads this value.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		ClassLoader cl = Start.class.getClassLoader();
		List<URL> urls = new ArrayList<URL>();
		// The jar is looked for next to the folder Start was loaded from: classes from
		// build/classes give build/monitor/classes.jar. It is added first, so its classes come
		// ahead of the rest of the class path.
		urls.add(new File(new File(Start.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile(),
				"monitor/classes.jar").toURI().toURL());
		// Before Java 9 the application loader is a URLClassLoader and its URLs are reused; from
		// Java 9 on it is not one, so the entries of java.class.path are used instead.
		if (cl instanceof URLClassLoader) urls.addAll(Arrays.asList(((URLClassLoader) cl).getURLs()));
		else for (String s : System.getProperty("java.class.path").split(File.pathSeparator)) urls.add(new File(s).toURI().toURL());
		// The parent is the platform loader, not Start's loader, so JUnit, Robolectric and Run are
		// loaded again from these URLs. Classes from Start's own loader would be different
		// classes, which is why everything below goes by name and reflection.
		ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
		Thread.currentThread().setContextClassLoader(loader);
		// The cast to Object passes the Class array as the single varargs argument rather than
		// spreading it.
		Object result = loader.loadClass(JUnitCore.class.getName()).getMethod("runClasses", Class[].class)
				.invoke(null, (Object) new Class<?>[] {loader.loadClass(Run.class.getName())});
		// The Result lives in the other loader, so its failures and traces are also read by
		// reflection.
		for (Object f : (List<?>) result.getClass().getMethod("getFailures").invoke(result))
			System.err.println(f.getClass().getMethod("getTrace").invoke(f));
		// The exit code is 0 only when the run succeeded, so a calling script can see a failure.
		System.exit((Boolean) result.getClass().getMethod("wasSuccessful").invoke(result) ? 0 : 1);
	}

	/**
	 * The qualifiers fix a 360x640 dp screen at xhdpi (factor 2), which sizes the decor view for
	 * the 720x1280 px screenshot; NATIVE graphics makes draw produce real pixels.
	 */
	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public static class Run {
		@Test
		public void start() throws Exception {
			Application app = prepareDevice();

			Activity init = Robolectric.buildActivity(app.getClassLoader()
					.loadClass("com.yang.lockscreen.money.ui.InitActivity").asSubclass(Activity.class)).setup().get();
			// The id is resolved by name; if it is not defined, findViewById gets 0 and returns
			// null, so the click is skipped, as it is when the button is not shown.
			View agree = init.findViewById(app.getResources().getIdentifier("btn_agree", "id", app.getPackageName()));
			if (agree != null && agree.isShown()) agree.performClick();
			Intent next = null;
			// The loop waits up to 60 s of wall time, each round advancing 200 ms. Every started
			// intent is drained, and only one whose class ends in .MainActivity is kept.
			for (long end = System.currentTimeMillis() + 60000; next == null && System.currentTimeMillis() < end; ) {
				idle(200);
				for (Intent i; (i = shadowOf(init).getNextStartedActivity()) != null; )
					if (i.getComponent() != null && i.getComponent().getClassName().endsWith(".MainActivity")) next = i;
			}
			// On timeout, the texts InitActivity still shows are printed to show where it stopped.
			if (next == null) {
				print(init);
				throw new AssertionError("MainActivity did not start");
			}
			// The captured intent is passed so its extras reach MainActivity.
			Activity main = Robolectric.buildActivity(app.getClassLoader()
					.loadClass(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			// 15 rounds of 200 ms give about 3 s of both real and looper time for pending work to
			// finish.
			for (int i = 0; i < 15; i++) idle(200);
			print(main);
			View decor = main.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			File file = new File(System.getProperty("screenshot", "target/start-screen.png"));
			// The absolute form keeps getParentFile non-null for a bare name such as "x.png".
			file.getAbsoluteFile().getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screenshot: " + file.getAbsolutePath());
		}

		/** Starts the stub server, points the app at it and gives the device what a phone has: SIM, IMEI, storage, Wi-Fi. */
		public static Application prepareDevice() throws Exception {
			System.out.println("stub server: " + StubServer.start());
			StubServer.applySetting();
			Application app = RuntimeEnvironment.getApplication();
			shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			app.onCreate(); // a phone has its SD card before the app starts: TheApp takes its cache folder from it
			TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
			shadowOf(tm).setDeviceId("860000000000001");
			shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
			ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			return app;
		}

		/**
		 * The real sleep gives background threads wall time, while the main looper's clock is
		 * advanced by the same amount so posted and delayed tasks run.
		 */
		public static void idle(long ms) throws InterruptedException {
			Thread.sleep(ms);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		}

		static void print(Activity a) {
			System.out.println("screen: " + a.getClass().getSimpleName());
			print(a.getWindow().getDecorView());
		}

		static void print(View v) {
			// The walk is depth-first in child order and prints only shown, non-empty texts.
			if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0)
				System.out.println("  " + ((TextView) v).getText());
			if (v instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
		}
	}
}
