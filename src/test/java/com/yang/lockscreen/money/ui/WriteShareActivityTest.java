/*
 * Tests the shares list and the writing of a post. The first test seeds a poster with ten posts
 * and seven PNG files in the camera folder. It then follows the user through SpreadHomeActivity,
 * WriteShareActivity, the picture picker, the preview and the upload, building each next activity
 * from the intent the previous one started. The second test holds the first page request in a
 * PausedExecutorService, so that a scroll made while it is pending must not ask for more, and a
 * failed page must be asked for again. showShares opens the shares tab and waits for ten posts.
 */
package com.yang.lockscreen.money.ui;

import static com.yang.lockscreen.LockDevice.await;
import static com.yang.lockscreen.money.ui.SpreadHomeActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.allen.entity.UserShare;
import com.allen.getpicfiles.ImgFileListActivity;
import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.LockDevice;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.money.dialog.BigPicDialog;
import com.yang.lockscreen.money.dialog.UpLoadDialog;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J13: posts listed page by page; a post written with six pictures, previewed, uploaded, then listed. */
@RunWith(RobolectricTestRunner.class)
public class WriteShareActivityTest {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start draws: picture files are really decoded
	public void aWrittenPostWithPicturesIsUploadedAndListed() throws Exception {
		TheApp app = SpreadHomeActivityTest.initApp();
		// The poster joins with an empty inviter; every seeded post belongs to it.
		StubServer.join("864000000000001", "");
		// Ten seeded posts fill exactly the first page, and title10, the last posted, must be
		// listed first.
		for (int i = 1; i <= 10; i++) StubServer.post("864000000000001", "title" + i, "text" + i);
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		dir.mkdirs();
		// Seven real 8x8 PNG files, one more than the six allowed, written so that native graphics
		// decodes them as the picker draws its thumbnails.
		for (int i = 1; i <= 7; i++)
			try (FileOutputStream out = new FileOutputStream(new File(dir, "shot" + i + ".png"))) {
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}

		SpreadHomeActivity home = Robolectric.buildActivity(SpreadHomeActivity.class).setup().get();
		ListView posts = showShares(home);
		assertEquals("title10", ((UserShare) posts.getItemAtPosition(0)).getTitle());
		// On the shares tab, btn_to_spread opens the write screen.
		home.findViewById(R.id.btn_to_spread).performClick();
		WriteShareActivity write = Robolectric.buildActivity(WriteShareActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

		// With both fields empty, the title is checked first; the content is checked next on
		// btn_view once the title is set.
		write.findViewById(R.id.btn_to_spread).performClick();
		assertEquals("请输入标题！", ShadowToast.getTextOfLatestToast());
		((EditText) write.findViewById(R.id.et_title)).setText("我的心得");
		write.findViewById(R.id.btn_view).performClick();
		assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
		((EditText) write.findViewById(R.id.et_content)).setText("解锁一周赚了5元");

		write.findViewById(R.id.btn_choose).performClick();
		ImgFileListActivity picker = Robolectric.buildActivity(ImgFileListActivity.class, shadowOf(write).getNextStartedActivity()).setup().get();
		ListView pics = (ListView) picker.findViewById(R.id.listView1);
		pics.performItemClick(null, 0, 0);
		ImageView thumb = (ImageView) pics.getAdapter().getView(0, null, pics).findViewById(R.id.filephoto_imgview);
		assertNotNull(((BitmapDrawable) thumb.getDrawable()).getBitmap());
		// Seven item clicks on the picker's list; the one past the sixth must be refused with a
		// toast.
		for (int i = 0; i < 7; i++) pics.performItemClick(null, i, i);
		assertEquals("最多选择六张图片！", ShadowToast.getTextOfLatestToast());
		// Confirming in the picker must finish the old write screen and start a new one carrying
		// six pictures and the typed title.
		picker.findViewById(R.id.top_bar_right_btn).performClick();
		assertTrue(write.isFinishing());
		write = Robolectric.buildActivity(WriteShareActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
		assertEquals(6, ((Gallery) write.findViewById(R.id.gallery)).getCount());
		assertEquals("我的心得", ((EditText) write.findViewById(R.id.et_title)).getText().toString());

		write.findViewById(R.id.btn_view).performClick();
		ShowShareActivity preview = Robolectric.buildActivity(ShowShareActivity.class, shadowOf(write).getNextStartedActivity()).setup().get();
		assertEquals("解锁一周赚了5元", ((TextView) preview.findViewById(R.id.tv_content)).getText().toString());
		Gallery gallery = (Gallery) preview.findViewById(R.id.gallery);
		gallery.performItemClick(null, 0, 0);
		assertTrue(ShadowDialog.getLatestDialog() instanceof BigPicDialog);

		preview.findViewById(R.id.btn_to_spread).performClick();
		// write was reassigned above, so an effectively final copy is needed for the lambda.
		WriteShareActivity writing = write;
		await(() -> writing.isFinishing() && preview.isFinishing());
		assertEquals("上传心得成功!", ShadowToast.getTextOfLatestToast());
		// UpLoadDialog.loadingDialog is static and still holds its loading text after the upload
		// finishes.
		assertEquals("服务端正在玩命保存心得，请稍等...", ((TextView) UpLoadDialog.loadingDialog.findViewById(R.id.tv_loading)).getText().toString());

		// A new home screen reloads from the server. The uploaded post must now be the newest and
		// carry the user's uid.
		home = Robolectric.buildActivity(SpreadHomeActivity.class).setup().get();
		posts = showShares(home);
		UserShare mine = (UserShare) posts.getItemAtPosition(0);
		assertEquals("我的心得", mine.getTitle());
		assertEquals(app.getUserInfo().getUid(), mine.getUser());
		// Scrolling to the end loads the second page: the ten seeded posts plus the new one make
		// 11.
		SpreadHomeActivityTest.scrollToEnd(posts);
		ListView list = posts;
		await(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 11);

		posts.performItemClick(null, 0, 0);
		ShowShareActivity show = Robolectric.buildActivity(ShowShareActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("解锁一周赚了5元", ((TextView) show.findViewById(R.id.tv_content)).getText().toString());
		gallery = (Gallery) show.findViewById(R.id.gallery);
		assertEquals(6, gallery.getCount());
		// Index 5 is the sixth picture. The big image is loaded asynchronously, so its drawable is
		// awaited.
		gallery.performItemClick(null, 5, 5);
		ImageView big = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.img_big);
		await(() -> big.getDrawable() != null);
	}

	@Test
	public void eachPageIsAskedForOnceAndAgainAfterAFailure() throws Exception {
		SpreadHomeActivityTest.initApp();
		StubServer.join("864000000000001", "");
		for (int i = 1; i <= 12; i++) StubServer.post("864000000000001", "title" + i, "text" + i);
		SpreadHomeActivity home = Robolectric.buildActivity(SpreadHomeActivity.class).setup().get();
		// The paused executor queues AsyncTasks without running them, so the first page request
		// stays pending until runAll.
		PausedExecutorService requests = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(requests); // the first page is on its way
		home.findViewById(R.id.tv_1).performClick();
		idle(1);
		ListView posts = (ListView) home.findViewById(R.id.lv_title);
		SpreadHomeActivityTest.scrollToEnd(posts); // the user stops at the end meanwhile
		// The default executor is restored before runAll, so later page requests run normally.
		ShadowPausedAsyncTask.overrideExecutor(null);
		requests.runAll();
		await(() -> posts.getAdapter().getCount() - posts.getFooterViewsCount() >= 10);
		LockDevice.idle(500);
		// Exactly ten rows after 500 ms proves that the scroll made while page one was pending did
		// not ask for page two; page two would have added the last two posts.
		assertEquals(10, posts.getAdapter().getCount() - posts.getFooterViewsCount());

		// With the server down, the scroll fails with a toast. Once the server is back, the same
		// page is asked for again, bringing the total to 12.
		StubServer.down = true;
		SpreadHomeActivityTest.scrollToEnd(posts);
		await(() -> "获取数据异常！".equals(ShadowToast.getTextOfLatestToast()));
		StubServer.down = false;
		SpreadHomeActivityTest.scrollToEnd(posts);
		await(() -> posts.getAdapter().getCount() - posts.getFooterViewsCount() == 12);
	}

	/** Opens the shares page and waits for its first page of ten posts. */
	static ListView showShares(SpreadHomeActivity home) throws Exception {
		home.findViewById(R.id.tv_1).performClick();
		idle(1);
		// The button text changes on the shares tab, so checking it proves the tab switched before
		// the list is read.
		assertEquals("我也要分享心得", ((TextView) home.findViewById(R.id.btn_to_spread)).getText().toString());
		ListView posts = (ListView) home.findViewById(R.id.lv_title);
		await(() -> posts.getAdapter().getCount() - posts.getFooterViewsCount() == 10);
		return posts;
	}
}
