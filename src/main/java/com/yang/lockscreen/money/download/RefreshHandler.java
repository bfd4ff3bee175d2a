/*
 * Throttles UI refresh requests. The first request schedules one message 100 ms out, and requests
 * made while that message is pending only raise haveNext. On delivery the listener is called and,
 * if haveNext was raised, one more refresh is scheduled 1200 ms later.
 */
package com.yang.lockscreen.money.download;

import android.os.Handler;
import android.os.Message;

public class RefreshHandler extends Handler {
	private static final int REFRESH_MSG = 0;
	
	private IRefreshListener listener;
	private boolean haveNext = false;
	
	public void postRefreshRequst() {
		if (hasMessages(REFRESH_MSG)) {
			haveNext = true;
		}else {
			//避免刷新太快,在100ms后向界面发送刷新请求
			sendEmptyMessageDelayed(REFRESH_MSG,100);
		}
	}
	
	public void setOnResfreshListener(IRefreshListener l) {
		this.listener = l;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case REFRESH_MSG:
			// Five requests within the first 100 ms give one refresh at that point plus a single
			// follow-up 1200 ms later.
			if (haveNext) {
				haveNext = false;
				sendEmptyMessageDelayed(REFRESH_MSG,1200);
			}
			if (listener != null) {
				listener.onRefresh();
			}
			break;

		default:
			break;
		}
	}
	
	public interface IRefreshListener {
		/**
		 * 进行界面刷新方法
		 */
		public void onRefresh();
	}
}
