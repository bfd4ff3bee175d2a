/*
 * Checks HomeNewTaskActivity's six newbie tasks after login, whose done flags come from the
 * server. The profile is sent straight to the server through LockTools, so only task 0 is done at
 * first. Sharing from SpreadActivity completes task 1 once the list is resumed. Rows 0, 4 and 5
 * start the profile screen, MainActivity with type 2, and SpreadActivity.
 */
package com.yang.lockscreen.money.ui;

import static com.yang.lockscreen.LockDevice.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ListView;

import com.allen.entity.NewTaskData;
import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.utils.LockTools;
import com.yang.lockscreen.utils.MyConstants;
import com.yang.lockscreen.utils.MyUrlHelper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J17: the six newbie tasks, done or not as the server says; a row starts its task. */
@RunWith(RobolectricTestRunner.class)
public class HomeNewTaskActivityTest {

	@Test
	public void theTasksShowWhatIsDoneAndARowStartsItsTask() throws Exception {
		TheApp app = PersonActivityTest.login();
		Arrays.fill(MyConstants.NEW_TASK_IS_COM, false); // a former run's
		// Submits the profile to the server directly, so task 0's done flag can only come from the
		// server's answer.
		LockTools.connectToURLRandom(app, MyUrlHelper.getEnterUserInfo(app, "13800138000", "10001", "", "", "阿明", "")); // profile done
		ActivityController<HomeNewTaskActivity> controller = Robolectric.buildActivity(HomeNewTaskActivity.class).setup();
		HomeNewTaskActivity tasks = controller.get();
		ListView list = (ListView) tasks.findViewById(R.id.layout_listview);
		// All six rows are there at once; their done flags are filled in when the server answers.
		assertEquals(6, list.getAdapter().getCount());
		await(() -> ((NewTaskData) list.getAdapter().getItem(0)).isComp());
		for (int i = 1; i < 6; i++) {
			assertEquals(MyConstants.NEW_TASK_NAME[i], ((NewTaskData) list.getAdapter().getItem(i)).getName());
			assertFalse(((NewTaskData) list.getAdapter().getItem(i)).isComp());
		}

		// Row 1 starts SpreadActivity with the WeChat moments task type.
		shadowOf(list).performItemClick(1); // 分享到微信朋友圈
		Intent share = shadowOf(tasks).getNextStartedActivity();
		assertEquals(MyConstants.TYPE_NEW_TASK_WEIXIN, share.getIntExtra(SpreadActivity.TASK_TYPE, 0));
		SpreadActivity spread = Robolectric.buildActivity(SpreadActivity.class, share).setup().get();
		// Sharing needs the user's invite link, which is loaded in the background.
		await(() -> !TextUtils.isEmpty(app.getUserInfo().getU_inv_apk()));
		spread.findViewById(R.id.tv_share).performClick();
		await(() -> "分享任务完成！".equals(ShadowToast.getTextOfLatestToast()));
		controller.pause().resume(); // back on the list
		await(() -> ((NewTaskData) list.getAdapter().getItem(1)).isComp());
		// Only the shared task changed; task 2 is still open.
		assertFalse(((NewTaskData) list.getAdapter().getItem(2)).isComp());

		shadowOf(list).performItemClick(0);
		assertEquals(PersonDetialActivity.class.getName(), PersonActivityTest.next(tasks));
		shadowOf(list).performItemClick(4); // 安装应用: the earn tab
		Intent earn = shadowOf(tasks).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), earn.getComponent().getClassName());
		// Type 2 selects the earn tab.
		assertEquals(2, earn.getIntExtra("type", 0));
		shadowOf(list).performItemClick(5);
		assertEquals(SpreadActivity.class.getName(), PersonActivityTest.next(tasks));
	}
}
