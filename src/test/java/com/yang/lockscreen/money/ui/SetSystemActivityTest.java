/*
 * Checks the system-notice list and one notice's detail against the server data. After login, the
 * list screen loads two notices, and clicking position 1 starts SetSystemDetialActivity. That
 * screen fills more_syscon_layout with one text view and two image views. Each image first shows
 * the makemoney_big_loading bitmap and is replaced once downloaded, so the test compares bitmap
 * identity with that placeholder.
 */
package com.yang.lockscreen.money.ui;

import static com.yang.lockscreen.LockDevice.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J18: the system notices from the server; a notice opens its text and image blocks. */
@RunWith(RobolectricTestRunner.class)
public class SetSystemActivityTest {

	@Test
	public void aNoticeOpensItsTextAndImage() throws Exception {
		// PersonActivityTest.login signs a user in before the list screen requests its notices.
		PersonActivityTest.login();
		SetSystemActivity notices = Robolectric.buildActivity(SetSystemActivity.class).setup().get();
		ListView list = (ListView) notices.findViewById(R.id.layout_listview);
		// The notices arrive asynchronously, so the adapter count is awaited before row 0 is
		// inflated through getView.
		await(() -> list.getAdapter().getCount() == 2);
		assertEquals("兑换说明", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.more_sys_listitem_tv1)).getText().toString()); // the newest, marked 新
		shadowOf(list).performItemClick(1);
		SetSystemDetialActivity notice = Robolectric.buildActivity(SetSystemDetialActivity.class,
				shadowOf(notices).getNextStartedActivity()).setup().get();
		LinearLayout blocks = (LinearLayout) notice.findViewById(R.id.more_syscon_layout);
		await(() -> blocks.getChildCount() == 3); // a text and two pictures
		assertEquals("欢迎使用锁屏赚钱", PersonActivityTest.text(notice, R.id.title));
		assertEquals("解锁手机即可获得奖励，每天最多1元。", ((TextView) blocks.getChildAt(0)).getText().toString());
		// An image counts as downloaded once its drawable's bitmap is a different object from this
		// loading bitmap and has a positive width.
		Bitmap loading = ((BitmapDrawable) notice.getResources().getDrawable(R.drawable.makemoney_big_loading)).getBitmap();
		for (int i = 1; i <= 2; i++) {
			ImageView image = (ImageView) blocks.getChildAt(i);
			await(() -> ((BitmapDrawable) image.getDrawable()).getBitmap() != loading); // downloaded from the server
			assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 0);
		}
	}
}
