package com.yang.lockscreen.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The start (J1) refuses to go on without a network: the type it reads must follow the active network. */
@RunWith(RobolectricTestRunner.class)
public class CheckNetUtilsTest {

	@Test
	public void networkTypeFollowsTheActiveNetwork() {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		CheckNetUtils.connMgr = null;
		CheckNetUtils net = new CheckNetUtils();

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		net.checkNetworkType(context);
		assertEquals(CheckNetUtils.TYPE_WIFI, net.getNetType(context));

		shadowOf(cm).setActiveNetworkInfo(null);
		net.checkNetworkType(context);
		assertEquals(CheckNetUtils.TYPE_NOT, net.getNetType(context));
	}
}
