/*
 * Callback that receives a loaded bitmap together with its url and an int code.
 */
package com.xxx.andonesdk.listener;

import android.graphics.Bitmap;

public interface ImageDownloaderCallback {
		void onImageLoaded(Bitmap bitmap, String url, int msg);
}
