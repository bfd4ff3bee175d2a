/*
 * Coalesces refresh requests: the first request calls the listener after 100 ms, and any requests
 * made while that message is queued collapse into one follow-up refresh 1200 ms later.
 */
package com.xxx.andonesdk.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/*
 * 更新处理HANDLER
 */
@SuppressLint("HandlerLeak")
public final class RefreshHandler extends Handler {
	public interface IRefreshListener {
		void onRefresh();
	}

	private boolean refreshPending = false;
	private IRefreshListener listener;

	public final void requestRefresh() {
		if (hasMessages(0)) {
			refreshPending = true;
		} else {
			sendEmptyMessageDelayed(0, 100);
		}
	}

	public final void setRefreshListener(IRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (msg.what == 0) {
			if (refreshPending) {
				refreshPending = false;
				sendEmptyMessageDelayed(0, 1200);
			}

			// The listener runs on this handler's looper thread; with no listener set, the message
			// is consumed silently.
			if (listener != null) listener.onRefresh();
		}
	}
}
