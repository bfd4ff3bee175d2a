/*
 * Drives the settings tab of MainActivity under Robolectric. setUp prepares the device through
 * Start.Run, builds MainActivity, switches it to host 3, takes the embedded SetActivity from its
 * LocalActivityManager, and empties the started-service queue. Each test clicks setting rows on
 * that SetActivity and checks the effect somewhere else. The effects are the SoundPool of a
 * SlideViewSetter and the shadow vibrator; files on shadow external storage, with the cache dialog
 * and toast; the activities a row starts; and the notify flag in Storage with the NotifyService
 * start and stop intents.
 */
package com.yang.lockscreen.money.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.TextView;

import com.allen.view.setter.SlideViewSetter;
import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.service.NotifyService;
import com.yang.lockscreen.utils.ActionUtil;
import com.yang.lockscreen.utils.Storage;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Start;

/** J24 (and the J23 switch): the small settings of SetActivity, the fourth tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {
	private Application app;
	/**
	 * main owns set: the clear-cache test switches tabs on main and then reads views from the same
	 * set instance, so both references are kept.
	 */
	private MainActivity main;
	private SetActivity set;

	@Before
	public void setUp() throws Exception {
		app = Start.Run.prepareDevice();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Index 3 must select the settings tab, because the cast on the next line relies on the
		// current activity being SetActivity.
		main.onSelectHost(3);
		set = (SetActivity) main.getLocalActivityManager().getCurrentActivity();
		// Starting MainActivity may queue service starts. Draining them here means the notify
		// test's getNextStartedService returns only the start its own click caused.
		drainStartedServices();
	}

	@Test
	public void soundAndVibrationSwitchesChangeWhatAnUnlockDoes() throws Exception {
		// A fresh unlock setter has its own SoundPool. The private soundPool field is read by
		// reflection because only the shadow of that exact pool records which resources it played.
		SlideViewSetter unlock = new SlideViewSetter(app, LayoutInflater.from(app).inflate(R.layout.view_lockscreen_layout, null), 1);
		Field f = SlideViewSetter.class.getDeclaredField("soundPool");
		f.setAccessible(true);
		SoundPool pool = (SoundPool) f.get(unlock);
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

		// The first pair of clicks turns sound and vibration off, so onPlay and startVibrator must
		// do nothing. The false checks have to come first, since wasResourcePlayed stays true once
		// a play is recorded.
		set.findViewById(R.id.set_music).performClick();
		set.findViewById(R.id.set_varabetswitch).performClick();
		unlock.onPlay();
		new ActionUtil(app).startVibrator();
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.unlock));
		assertFalse(shadowOf(vibrator).isVibrating());

		set.findViewById(R.id.set_music).performClick();
		set.findViewById(R.id.set_varabetswitch).performClick();
		unlock.onPlay();
		new ActionUtil(app).startVibrator();
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.unlock));
		assertTrue(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void clearCacheShowsTheSizeAndEmptiesBothFolders() throws Exception {
		File sd = Environment.getExternalStorageDirectory();
		// There are two cache folders: apks under LockMakemoney and images under the hidden
		// package folder. 2048 + 1024 = 3072 bytes, which is 3.00KB at 1024 bytes per KB, the size
		// both the row and the dialog must show.
		File apk = new File(sd, "LockMakemoney/a.apk"), pic = new File(sd, "." + app.getPackageName() + "/img/p.png");
		write(apk, 2048);
		write(pic, 1024);
		main.onSelectHost(0); // the user comes back to the settings tab
		main.onSelectHost(3);
		// The files were written after SetActivity was created, so this label only shows 3.00KB if
		// the size is measured again when the tab is re-selected.
		assertEquals("共3.00KB", ((TextView) set.findViewById(R.id.tv_cache)).getText().toString());

		set.findViewById(R.id.set_cache).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		// The dialog text is read only after the main looper has idled, so the text set while
		// showing the dialog is in place.
		Start.Run.idle(100);
		assertEquals("此操作会清除已下载的所有缓存资源和apk文件(共3.00KB)，确定要清理吗？",
				((TextView) ask.findViewById(R.id.dialog_clearcache_content)).getText().toString());
		// The second button confirms the clearing. Ten 100 ms idles give the deletion, the toast
		// and the label refresh time before the checks.
		ask.findViewById(R.id.dialog_clearcache_btn02).performClick();
		for (int i = 0; i < 10; i++) Start.Run.idle(100);
		assertFalse(apk.exists() || pic.exists());
		assertEquals("缓存清除成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("共0.00KB", ((TextView) set.findViewById(R.id.tv_cache)).getText().toString());
	}

	@Test
	public void helpAboutAgreementAndFeedbackRowsOpenTheirScreens() throws Exception {
		set.findViewById(R.id.set_hepler).performClick();
		// Each row starts its screen by intent. getNextStartedActivity pops that intent, and the
		// target activity is built from it, so the real extras are used.
		HeplerActivity help = Robolectric.buildActivity(HeplerActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
		ViewPager pages = (ViewPager) help.findViewById(R.id.viewPager);
		assertEquals(3, pages.getAdapter().getCount());
		// Clicking tv_2 must move the three-page pager to index 2.
		help.findViewById(R.id.tv_2).performClick();
		assertEquals(2, pages.getCurrentItem());

		set.findViewById(R.id.set_our).performClick();
		SetOurActivity about = Robolectric.buildActivity(SetOurActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
		// The expected text is built from the same versionName the package manager reports, so it
		// follows the build and is not fixed.
		String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		assertEquals("当前版本 " + version, ((TextView) about.findViewById(R.id.tv_ver)).getText().toString());
		about.findViewById(R.id.set_app_qq).performClick();
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("10000001", clip.getPrimaryClip().getItemAt(0).getText().toString());

		set.findViewById(R.id.rel_agrement).performClick();
		ProtocolActivity agreement = Robolectric.buildActivity(ProtocolActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
		String url = shadowOf((WebView) agreement.findViewById(R.id.web_agreement)).getLastLoadedUrl();
		assertEquals("file:///android_asset/html/serviceagreement.html", url);
		// Opening the asset proves that the page the WebView loaded exists in the assets; open
		// throws if it does not.
		app.getAssets().open("html/serviceagreement.html").close();

		set.findViewById(R.id.rel_feedback).performClick();
		// The feedback row starts no activity here, so the queue is empty and returns null.
		assertNull(shadowOf(set).getNextStartedActivity());
	}

	@Test
	public void notifySwitchStopsAndStartsNotifyService() throws Exception {
		Storage storage = new Storage(app);
		set.findViewById(R.id.set_notifyswitch).performClick();
		// notify_music is read with the opposite default each time (true here, false below), so an
		// assertion passes only if the switch actually stored the value.
		assertFalse(storage.get("notify_music", true));
		assertEquals(NotifyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Leftover start intents are dropped, so the next getNextStartedService is the start
		// caused by the second click.
		drainStartedServices();

		set.findViewById(R.id.set_notifyswitch).performClick();
		assertTrue(storage.get("notify_music", false));
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(NotifyService.class.getName(), start.getComponent().getClassName());
	}

	/**
	 * Pops the shadow's queue of started services until it returns null; the empty loop body does
	 * the whole job.
	 */
	private void drainStartedServices() {
		while (shadowOf(app).getNextStartedService() != null) ;
	}

	/**
	 * Creates the parent folders, then writes that many zero bytes, so each file's length equals
	 * the bytes argument exactly.
	 */
	private static void write(File file, int bytes) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[bytes]);
		}
	}
}
