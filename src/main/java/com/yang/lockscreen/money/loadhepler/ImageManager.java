/*
 * Loads bitmaps by URL through three tiers: an in-memory LRU, a file in the cache directory named
 * from LockTools.getMD5Str of the URL plus ".jpg", and a download through LockTools.downloadFile.
 * loadImage answers at once on a memory hit; otherwise it records the callback in mCallbackMap and
 * starts a DownloadBitmapTask thread. That thread posts a LOAD_END message to mMainHandler, which
 * caches any bitmap and hands it to the removed callback. mCallbackMap is a plain HashMap written
 * by both loadImage and the handler.
 */
package com.yang.lockscreen.money.loadhepler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.yang.lockscreen.utils.LockTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class ImageManager {
	private Context appContext;
	private File cacheFileDirs;

	private HashMap<String, ImageDownloaderCallback> mCallbackMap;
	private LRU<Bitmap> mBitmapMaps;
	private static final int LOAD_END = 1;

	public ImageManager(Context appContext, File cacheFileDirs, int hardCacheCapacity) {
		this.cacheFileDirs = cacheFileDirs;
		this.appContext = appContext.getApplicationContext();
		mCallbackMap = new HashMap<String, ImageDownloaderCallback>();
		mBitmapMaps = new LRU<Bitmap>(hardCacheCapacity);
	}

	public ImageManager(Context appContext, File cacheFileDirs) {
		this(appContext, cacheFileDirs, 80);
	}

	/**
	 * Returns true only when the callback has already been invoked from the memory cache; a null
	 * or empty URL invokes the callback at once with a null bitmap and returns false.
	 */
	public boolean loadImage(String mUrl, int id, ImageDownloaderCallback callback) {
		boolean isCache = false;
		if (TextUtils.isEmpty(mUrl)) {
			if (callback != null)
				callback.onImageLoaded(null, mUrl, id);
		} else {
			Bitmap bm = mBitmapMaps.getFromCache(mUrl);
			// A memory hit is served here only when a callback is given; with a null callback the
			// URL goes on to the pending or download branches below.
			if (bm != null && callback != null) {
				isCache = true;
				callback.onImageLoaded(bm, mUrl, id);
			} else if (!mCallbackMap.containsKey(mUrl)) {
				mCallbackMap.put(mUrl, callback);
				DownloadBitmapTask task = new DownloadBitmapTask();
				task.init(mMainHandler, cacheFileDirs,
						LockTools.getMD5Str(mUrl) + ".jpg", mUrl, id);
				new Thread(task).start();
			} else {
				// A load for this URL is already pending, so only the stored callback is replaced
				// and the earlier caller for the same URL is not notified.
				mCallbackMap.put(mUrl, callback);
			}
		}
		return isCache;
	}

	public File getCacheFileDirs() {
		return cacheFileDirs;
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the ImageManager; results from download threads are handled on that thread.
	 */
	private final Handler mMainHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_END:
				Bundle b = msg.getData();
				String url = b.getString("imageUrl");
				int id = b.getInt("itemId");
				Bitmap bitmap = (Bitmap) msg.obj;
				if (bitmap != null) {
					mBitmapMaps.addToCache(url, bitmap);
				}
				// The entry is removed even when the bitmap is null, so after a failed load a
				// later loadImage starts a fresh download.
				ImageDownloaderCallback callback = mCallbackMap.remove(url);
				if (callback != null) {
					callback.onImageLoaded(bitmap, url, id);
				}
				break;
			}
		}
	};

	class DownloadBitmapTask implements Runnable {
		private File fileDirs;
		private String url;
		private String fileName;
		private int itemId;
		private Handler mHandler;

		public void init(Handler mHandler, File fileDirs, String fileName,
				String url, int itemId) {
			this.mHandler = mHandler;
			this.fileDirs = fileDirs;
			this.fileName = fileName;
			this.url = url;
			this.itemId = itemId;
		}

		public void run() {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			// The message carries the URL and item id so the handler can find the callback, and it
			// is sent on every path, with obj null when both the disk read and the download fail;
			// if the directory cannot be created, only the disk read is skipped.
			Message msg = mHandler.obtainMessage(LOAD_END);
			Bundle b = new Bundle();
			b.putString("imageUrl", url);
			b.putInt("itemId", itemId);
			msg.setData(b);
			Bitmap bitmap;
			if (chackCacheDirs()) {
				bitmap = tryLoadFromCache(new File(fileDirs, fileName));
				if (bitmap != null) {
					msg.obj = bitmap;
					mHandler.sendMessage(msg);
					return;
				}
			}
			bitmap = null;
			boolean downloaded = LockTools.downloadFile(appContext, url, fileDirs,
					fileName);
			if (downloaded) {
				File cacheFile = new File(fileDirs, fileName);
				bitmap = tryLoadFromCache(cacheFile);
			}

			msg.obj = bitmap;
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * Any null decode deletes the file, including after an OutOfMemoryError, so the next request
	 * for that URL downloads it again.
	 */
	private Bitmap tryLoadFromCache(File cacheFile) {
		Bitmap bm = null;
		if (cacheFile.exists()) {
			boolean delete = false;
			FileInputStream inputStream = null;
			try {
				inputStream = new FileInputStream(cacheFile);
				bm = BitmapFactory.decodeStream(inputStream);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError error) {
				// Out of memory: every cached bitmap is dropped and a collection is requested,
				// then this image is given up.
				mBitmapMaps.clear();
				bm = null;
				System.gc();
			} finally {
				if (bm == null) {
					delete = true;
				}
				// an unreadable cache file is removed
				if (delete) {
					cacheFile.delete();
				}
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bm;
	}

	public Bitmap getBitmap(String url) {
		Bitmap bm = null;
		if (!TextUtils.isEmpty(url)) {
			bm = mBitmapMaps.getFromCache(url);
		}
		return bm;
	}

	private boolean chackCacheDirs() {
		boolean fileExists = true;
		if (!cacheFileDirs.exists()) {
			fileExists = cacheFileDirs.mkdirs();
		}
		return fileExists;
	}

	/**
	 * Running downloads still finish and their bitmaps still enter the cache, but with the
	 * callbacks cleared nobody is notified.
	 */
	public void release() {
		mCallbackMap.clear();
		mBitmapMaps.clear();
	}

}
