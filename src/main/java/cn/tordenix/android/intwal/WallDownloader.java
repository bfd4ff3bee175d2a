/*
 * Manages a single APK download: start2 checks the URL, picks a save directory and starts a
 * DownloadThread that reads and writes this object's fields directly. The state is an integer
 * shared between the caller's thread and the worker. Every change except cancel goes through
 * updateState, which forwards the code to an optional Handler as the message's what.
 * prepareDownload decides whether an existing file is complete, resumable or discarded, and resume
 * either reports state 6 or restarts with the stored parameters. start2 must run first, since it
 * sets the context, path and URL that the other methods use.
 */
package cn.tordenix.android.intwal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

public class WallDownloader {

	private URL connectUrl = null;
	
    /**
     * Set from the response's Content-Length in prepareDownload; getContentLength gives -1 when
     * the server sends no length.
     */
    public long contentLength = 0;
    
    /**
     * Advanced by DownloadThread as bytes are written, starting from the resume offset.
     */
    public long downloadedBytes = 0;
	
	/**
	 * Volatile so the worker thread sees a cancel() made on another thread between chunks. Codes
	 * used: 1 and 2 while a download runs, 3 failure, 4 cancel, 5 finished file, 6 a resume
	 * request while already running.
	 */
	volatile int state = 0;
	
	String filePath;
	
	String downloadUrl;
	
	String appName;
	
	int downloadType = 0;
	
	private String saveDir;
	
	private Handler handler;
	
	private Context context;
	
	private String fileName;
	
	private static String baseDirName = "DownloadWallTordenix";
	
	public static boolean isValidApk(Context context ,String apkFile) {   
		try  
		{  
			PackageManager pm = context.getPackageManager();  
			// A truncated or corrupt archive gives null, so a partial download counts as invalid
			// and is resumed or restarted instead.
			PackageInfo pi = pm.getPackageArchiveInfo(apkFile, PackageManager.GET_ACTIVITIES);  
			return pi != null;  
		}  
		catch(Exception e)  
		{  
			return false;  
		}  
	}
	
    public void cancel() {
    	// Sets the flag without sending a message; the worker notices it after its next read and
    	// stops.
    	state = 4;
    }
    
    public void updateState(int state) {
		this.state = state;
		// Without a handler the state still changes, but nobody is notified.
		Message msg = new Message();
		msg.what = state;
		if(handler != null) {
			handler.sendMessage(msg);
		}
    }
    
    public void start2(Context context, Handler handler, String url, String appNameTemp, int downloadTypeTemp) {
    	
    	this.context = context;
    	this.handler = handler;
    	fileName = null;
    	
    	downloadType = downloadTypeTemp;
    	appName = appNameTemp;
    	
		if(url == null) {
			updateState(3);
			return;
		}
		// split drops trailing empty strings, so a URL ending in a slash yields the segment before
		// it, which then fails the .apk check; e.g. .../files/game.apk saves as game.apk.
		String [] downFileNames = url.split("/");
		if(downFileNames.length>0) {
			fileName = downFileNames[downFileNames.length-1];
		}
		else {
			updateState(3);
			return;
		}
		if(!fileName.endsWith(".apk")) {
			updateState(3);
			return;
		}
		
		saveDir = getSaveDir();
		
		File saveDirFile = new File(saveDir);
		if(!saveDirFile.exists()) {
			saveDirFile.mkdirs();
		}
		// getSaveDir always ends with a slash, so the file name can be appended directly.
		filePath = saveDir + fileName;
		downloadUrl = url;
		// Each call starts a new thread, and nothing here stops one that is already running.
		new DownloadThread(this).start();
    }
    
    public boolean isSameFileName(String fileNameTemp) {
    	return fileName == null ? false : fileName.equals(fileNameTemp);
    }
    
    public void resume() {
    	// States 1 and 2 mean a thread is running, so only state 6 is reported. Otherwise the
    	// download restarts with the last parameters, and prepareDownload then resumes from any
    	// partial file.
    	if(state == 1 || state == 2) {
    		updateState(6);
    	}
    	else {
    		start2(context, handler, downloadUrl, appName, downloadType);
    	}
    }
    
	public boolean isExternalStorageMounted(){
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
    public String getSaveDir() {
    	String path = context.getFilesDir().getAbsolutePath() + "/" + StorageHelper.getDirPrefix(context) + "Tordenix" + "/" + baseDirName + "/";
    	// External storage is preferred when mounted; otherwise the app's internal files directory
    	// is used with the same subpath.
    	if(isExternalStorageMounted()) {
			path = Environment.getExternalStorageDirectory() + "/" + StorageHelper.getDirPrefix(context) + "Tordenix" + "/" + baseDirName + "/";
		}
		else if(context != null) {
			path = context.getFilesDir().getAbsolutePath() + "/" + StorageHelper.getDirPrefix(context) + "Tordenix" + "/" + baseDirName + "/";
		}
		
    	return path;
    }
    
    public int getState() {
    	return state;
    }
    
    public String getFilePath() {
    	return filePath;
    }
    
    public int getDownloadType() {
    	return downloadType;
    }
    
    /**
     * Checks the local file against the remote one.
     * 
     * @return 0 if a complete APK is already present, the length of a partial
     *         file to resume from, or -1 to download from the start
     */
    long prepareDownload(String url ,String path) {
    	File file = new File(filePath);
    	if(file.exists()) {
    		// A file that parses as an APK is treated as finished without contacting the server.
    		if(isValidApk(context, filePath)) {
    			return 0;
    		}
    		else {
    			long beforeLength = file.length();
    			HttpURLConnection con = null;
    			try {
    				// Reporting state 1 here lets DownloadThread skip repeating it.
    				updateState(1);
    				connectUrl = new URL(url);
    				con = (HttpURLConnection) connectUrl.openConnection();
    				con.setConnectTimeout(5000);
    				con.connect();
    				contentLength = con.getContentLength();
    				// Resume only when the partial file is non-empty and shorter than the remote
    				// size, e.g. 3000 of 10000 bytes returns 3000. A file as long as or longer
    				// than the remote one, or an unknown length of -1, is deleted and the download
    				// restarts.
    				if(beforeLength < contentLength && beforeLength > 0) {
    					return beforeLength;
    				}
    				else {
    					file.delete();
    					return -1;
    				}
    			} catch (Exception e) {
    				e.printStackTrace();
    				return -1;
    			} finally {
    				try {
    					// If con was never assigned, disconnect throws and this returns -1, the
    					// same value the catch block already chose.
    					con.disconnect();
    				} catch (Exception e) {
    					e.printStackTrace();
    					return -1;
    				}
    			}
    		}
    	}
    	else {
    		HttpURLConnection con = null;
        	try {
        		connectUrl = new URL(url);
        		con = (HttpURLConnection) connectUrl.openConnection();
        		con.setConnectTimeout(5000);
        		con.connect();
        		contentLength = con.getContentLength();
        		// With no local file the size is only recorded, and the answer is always a full
        		// download.
        		return -1;
        	} catch (Exception e) {
        		e.printStackTrace();
        		return -1;
        	} finally {
        		try {
        			con.disconnect();
        		} catch (Exception e) {
        			e.printStackTrace();
        			return -1;
        		}
        	}
    	}
    }
	
}
