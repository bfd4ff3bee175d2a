// Stand-in for the Umeng feedback SDK's UMFeedbackService (the SDK can't be had): notifies of nothing, opens nothing.
package com.dramenia;

import android.content.Context;

public class UMFeedbackService {
	public static void enableNewReplyNotification(Context context, NotificationType type) {
	}

	public static void openUmengFeedbackSDK(Context context) {
	}
}
