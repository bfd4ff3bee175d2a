/*
 * Loads bitmaps for image URLs through a memory cache, a disk cache under cacheDir and a download,
 * delivering results on the thread that created the manager. loadImage answers from the soft LRU
 * cache or starts one worker thread per URL. The worker decodes the MD5-named file, or downloads
 * it first, then posts the result to the handler. The handler caches the bitmap and hands it to
 * the pending callback for that URL.
 */
package com.xxx.andonesdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.xxx.andonesdk.listener.ImageDownloaderCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

/**
 * load the image into memory.
 */
public class ImageManager {
    /**
     * Created without a Looper argument, so it binds to the thread constructing the ImageManager,
     * which must have a Looper; callbacks run there.
     */
    private final Handler handler = new Handler() {
        public final void handleMessage(Message message) {
            switch (message.what) {
                case 1: {
                    Bundle b = message.getData();
                    String imageUrl = b.getString("imageUrl");
                    int itemId = b.getInt("itemId");
                    Bitmap bitmap = (Bitmap) message.obj;

                    if (bitmap != null) {
                        // Failed loads are not cached, so a later loadImage for the URL tries the
                        // disk and network again.
                        bitmapCache.put(imageUrl, bitmap);
                    }

                    // Removing the entry lets the next loadImage for this URL start a fresh task
                    // if the bitmap was not cached.
                    ImageDownloaderCallback callback = pendingCallbacks.remove(imageUrl);
                    if (callback != null) {
                        callback.onImageLoaded(bitmap, imageUrl, itemId);
                    }
                    break;
                }
            }
        }
    };

    final class ImageLoadTask implements Runnable {
        private String fileName;
        private String imageUrl;
        private File targetDir;
        private int itemId;

        private Handler replyHandler;

        /**
         * configuration parameters.
         */
        public final void configure(Handler replyHandler, File targetDir, String fileName,
                String imageUrl, int itemId) {
            this.replyHandler = replyHandler;
            this.targetDir = targetDir;
            this.fileName = fileName;
            this.imageUrl = imageUrl;
            this.itemId = itemId;
        }

        /**
         * implementation method of runnable.
         */
        public final void run() {
            // Lowers this worker's priority so decoding and downloading yield to the UI thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            Message message = replyHandler.obtainMessage(1);
            Bundle b = new Bundle();
            b.putString("imageUrl", imageUrl);
            b.putInt("itemId", itemId);
            message.setData(b);

            boolean hasDir = true;
            // Checks cacheDir rather than targetDir; loadImage passes the same directory for both.
            if (!cacheDir.exists()) {
                hasDir = cacheDir.mkdirs();
            }
            if(hasDir){
                // A file that exists but fails to decode is deleted by decodeFile, so the download
                // below replaces it.
                Bitmap bitmap = decodeFile(new File(targetDir, fileName));
                if (bitmap != null) {
                    message.obj = bitmap;
                    replyHandler.sendMessage(message);
                    return;
                }
            }

            Bitmap bitmap = null;
            // A failed download leaves bitmap null and still posts, so the waiting callback is
            // told with null.
            boolean successful = Tools.downloadFile(appContext, imageUrl, targetDir, fileName);
            if (successful) {
                File imageFile = new File(targetDir, fileName);
                bitmap = decodeFile(imageFile);
            }

            message.obj = bitmap;
            replyHandler.sendMessage(message);
        }
    }

    private SoftLruCache<Bitmap> bitmapCache;
    private HashMap<String, ImageDownloaderCallback> pendingCallbacks;
    private File cacheDir;
    private Context appContext;

    public ImageManager(Context context, File cacheDir) {
        // Default cache size of 80, passed straight to SoftLruCache.
        this(context, cacheDir, 80);
    }

    // option to configure cacheSize
    public ImageManager(Context context, File cacheDir, int cacheSize) {
        this.cacheDir = cacheDir;
        // The application context is kept so the manager does not hold on to an Activity.
        this.appContext = context.getApplicationContext();
        pendingCallbacks = new HashMap<String, ImageDownloaderCallback>();
        bitmapCache = new SoftLruCache<Bitmap>(cacheSize);
    }

    /**
     * load image, if the image is loaded, displayed on the ui immediately; If
     * it hasn't been loaded, finish the download and callback to notify the ui.
     * 
     * @param imageUrl
     * @param itemId
     * @param callback
     * @return true, finish the load; false, isn't finish.
     */
    public boolean loadImage(String imageUrl, int itemId, ImageDownloaderCallback callback) {
        if (TextUtils.isEmpty(imageUrl)) {
            if (callback != null) {
                callback.onImageLoaded(null, imageUrl, itemId);
            }
            return false;
        }

        // find in cache, if have, use it directly.
        Bitmap bitmap = bitmapCache.get(imageUrl);
        // A cached hit with a null callback does not return here; it goes on to register null and
        // start a load.
        if (bitmap != null && callback != null) {
            callback.onImageLoaded(bitmap, imageUrl, itemId);
            return true;
        }

        // The earlier caller is never notified, and the reply still carries the itemId of the
        // request that started the task.
        if (pendingCallbacks.containsKey(imageUrl)) { // if the task has
            // started.
            pendingCallbacks.put(imageUrl, callback); // will remove the old
            // callback.
        } else {
            pendingCallbacks.put(imageUrl, callback);
            // start a new thread
            ImageLoadTask task = new ImageLoadTask();
            // The disk file name is the MD5 of the URL plus .jpg, so each URL maps to one file
            // whatever its real format.
            task.configure(handler, cacheDir, Tools.getMD5Str(imageUrl) + ".jpg", imageUrl,
                    itemId);
            new Thread(task).start();
        }

        // false means the result will arrive later through the callback, or has already arrived as
        // null for an empty URL.
        return false;
    }

    public File getCacheFileDirs() {
        return cacheDir;
    }

    /**
     * Gets the bitmap of the specified imageUrl; If not load yet, return null.
     * 
     * @param imageUrl
     * @return
     */
    public Bitmap getBitmap(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        return (Bitmap) bitmapCache.get(imageUrl);
    }

    /**
     * Loads still running will post later; the handler then caches their bitmaps but finds no
     * callback to call.
     */
    public void release() {
        pendingCallbacks.clear();
        bitmapCache.clear();
    }

    private Bitmap decodeFile(File file) {
        Bitmap bitmap = null;
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(fis);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Logger.e(ImageManager.class, e.getMessage());
            } catch (OutOfMemoryError e) {
                Logger.e(ImageManager.class, e.getMessage());
                bitmapCache.clear(); // clear all the used cache.
                System.gc();
            } finally {
                // a file that could not be decoded is removed
                if (bitmap == null) {
                    file.delete();
                }
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }

}
