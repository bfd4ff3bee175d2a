/*
 * Robolectric tests of the profile form. The `submit` helper fills in the four fields, taps
 * submit, and waits for the toast the form shows. One test shows that the first completed profile
 * marks the account complete and raises the balance from 0.1 to 0.2. The server keeps that credit
 * across a new sign-in. The other test registers a nickname from one device, then switches to a
 * second device. It checks that the form refuses missing fields, a malformed phone number and the
 * taken nickname, and credits nothing.
 */
package com.yang.lockscreen.money.ui;

import static com.yang.lockscreen.LockDevice.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.LockDevice;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.utils.LockTools;
import com.yang.lockscreen.utils.MySharedPreferences;
import com.yang.lockscreen.utils.MySpData;
import com.yang.lockscreen.utils.MyUrlHelper;

import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J15: the profile (phone, QQ, Alipay, nickname); the first completion earns 0.1. */
@RunWith(RobolectricTestRunner.class)
public class PersonDetialActivityTest {

	/** Fills the form and submits it; returns the message the screen shows. */
	static String submit(PersonDetialActivity form, String phone, String qq, String alipay, String nick) throws Exception {
		int[] ids = {R.id.user_phone_et, R.id.user_qq_et, R.id.user_alipay_et, R.id.user_nick_et};
		String[] values = {phone, qq, alipay, nick};
		// `ids` and `values` are paired by index; the order in which the fields are filled does
		// not matter.
		for (int i = 0; i < ids.length; i++) ((EditText) form.findViewById(ids[i])).setText(values[i]);
		// Clears earlier toasts, so the wait below can only end on the toast from this submission.
		ShadowToast.reset();
		form.findViewById(R.id.more_user_submit).performClick();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aFirstCompletedProfileEarnsTenCents() throws Exception {
		TheApp app = PersonActivityTest.login();
		PersonDetialActivity form = Robolectric.buildActivity(PersonDetialActivity.class).setup().get();
		assertEquals("设置成功！", submit(form, "13800138000", "10001", "ming@example.com", "阿明"));
		assertTrue(form.isFinishing());
		assertEquals(1, app.getUserInfo().getU_is_per_info());
		assertEquals("10001", app.getUserInfo().getU_qq());
		// The first completion adds 0.1 to the 0.1 a new account starts with.
		assertEquals(0.2f, app.getBalance(), 0.001f);
		assertEquals(MainActivity.class.getName(), LockDevice.opens("温馨提醒").getComponent().getClassName());
		// A fresh sign-in reloads the account from the server, and the balance is still 0.2.
		PersonActivityTest.signIn(app); // the server has it too
		assertEquals(0.2f, app.getBalance(), 0.001f);
	}

	@Test
	public void emptyOrMalformedFieldsAndATakenNicknameAreRefused() throws Exception {
		TheApp app = PersonActivityTest.login();
		assertEquals(100, MyUrlHelper.getStateCode(EntityUtils.toString(LockTools.connectToURLRandom(app,
				MyUrlHelper.getEnterUserInfo(app, "13900139000", "20002", "", "", "阿明", ""))))); // this phone's user is 阿明
		// another phone
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000002");
		// Clears the stored test IMEI and `new_id`, so the next sign-in uses the new device id
		// instead of the first account.
		MySpData.saveImeiTest(app, "");
		MySharedPreferences.getInstance(app).getEditor().remove("new_id").commit();
		PersonActivityTest.signIn(app);
		PersonDetialActivity form = Robolectric.buildActivity(PersonDetialActivity.class).setup().get();
		// The checks run in this order: phone, QQ, nickname, phone format, and then the server's
		// nickname check. Alipay is never required.
		assertEquals("手机号码还未填写哦！", submit(form, "", "10001", "", "小红"));
		assertEquals("QQ号码还未填写哦！", submit(form, "13800138000", "", "", "小红"));
		assertEquals("昵称还未填写哦！", submit(form, "13800138000", "10001", "", ""));
		// Ten digits, one short of a mobile number, is refused as malformed.
		assertEquals("手机号码格式错误！", submit(form, "1380013800", "10001", "", "小红"));
		assertEquals("昵称已被使用，请重新填写！", submit(form, "13800138000", "10001", "", "阿明"));
		// No refused submission completed the profile or credited the 0.1.
		assertEquals(0, app.getUserInfo().getU_is_per_info());
		assertEquals(0.1f, app.getBalance(), 0.001f);
	}
}
