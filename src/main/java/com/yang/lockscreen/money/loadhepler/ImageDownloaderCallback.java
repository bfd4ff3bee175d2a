/*
 * Receives a loaded bitmap, or null, together with its URL and item id.
 */
package com.yang.lockscreen.money.loadhepler;

import android.graphics.Bitmap;

public interface ImageDownloaderCallback {
	public void onImageLoaded(Bitmap bm, String url,int itemId);
}
