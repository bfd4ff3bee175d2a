/*
 * Update prompt that shows release notes, then downloads the new APK in a resumable DownloadTask
 * and hands the file to the package installer. onCreate shows step 1, and the download button
 * calls downUpdateFile and switches to step 2, whose progress views the task updates on the UI
 * thread. A file already on disk with the expected name and size is opened at once. With
 * TYPE_INIT_UPDATE the dialog cannot be cancelled, and declining or stopping finishes the host
 * activity.
 */
package com.yang.lockscreen.money.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Formatter;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.money.info.UpdateMsg;
import com.yang.lockscreen.utils.AppUpdateUtil;
import com.yang.lockscreen.utils.LockTools;
import com.yang.lockscreen.utils.MyConstants;
import com.yang.lockscreen.utils.MyUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class UpdateDialog extends Dialog {

	private Activity mContext;
	private UpdateMsg updateMsg;
	private TextView contentTv, proTv, titleTv;
	private Button btn01, btn02, btn;
	private ProgressBar pb;
	private View view1, view2;
	/**
	 * Selects behaviour. TYPE_INIT_UPDATE makes the update mandatory, 3 makes the cancel button
	 * only close the dialog, and any other value also calls mUpdateListener.
	 */
	private int type;
	/**
	 * Set only when a download actually starts, so it stays null when an existing file is opened
	 * instead.
	 */
	private DownloadTask mDownloadTask=null;

	public UpdateDialog(Activity _context, UpdateMsg _updateMsg, int _type) {
		super(_context, R.style.dialog);
		mContext = _context;
		updateMsg = _updateMsg;
		this.type = _type;
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		params.gravity = Gravity.CENTER;
		params.dimAmount = 0.5f;
		this.getWindow().setAttributes(params);
		if (type == AppUpdateUtil.TYPE_INIT_UPDATE)
			this.setCancelable(false);
		else
			this.setCancelable(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_update);
		titleTv = (TextView) findViewById(R.id.dialog_update_title);
		view1 = findViewById(R.id.dialog_update_view1);
		view2 = findViewById(R.id.dialog_update_view2);
		setViews(1);
	}

	/**
	 * Step 1 shows the notes view and its two buttons, and any other value shows the progress
	 * view. Each call looks up and binds the views and listeners it uses.
	 */
	private void setViews(int step) {
		if (step == 1) {
			titleTv.setText("有新版本了！");
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.GONE);
			contentTv = (TextView) findViewById(R.id.dialog_update_view1_content);
			btn01 = (Button) findViewById(R.id.dialog_update_view1_btn01);
			btn02 = (Button) findViewById(R.id.dialog_update_view1_btn02);
			if (type == AppUpdateUtil.TYPE_INIT_UPDATE)
				btn02.setText("退出");
			else{
				btn02.setText("取消");
			}
			contentTv.setAutoLinkMask(Linkify.WEB_URLS);
			// Appending an empty string turns a null content into the text null instead of
			// throwing.
			contentTv.setText(updateMsg.getContent()+"");
			btn01.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The task starts before step 2 is bound. Its progress callbacks run on the UI
					// thread after this click returns, so proTv and pb are already set by then.
					downUpdateFile();
					setViews(2);
				}
			});
			btn02.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A declined mandatory update finishes the host activity. Type 3 does nothing
					// extra, other types notify mUpdateListener if one is set, and the dialog
					// cancels in every case.
					if (type == AppUpdateUtil.TYPE_INIT_UPDATE)
						mContext.finish();
					else if(type==3)
						
					{}
					else if(mUpdateListener!=null){
						mUpdateListener.onAppUpdate();
					}
					cancel();
				}
			});

		} else {
			titleTv.setText("正在更新，请稍候！");
			view1.setVisibility(View.GONE);
			view2.setVisibility(View.VISIBLE);
			proTv = (TextView) findViewById(R.id.dialog_update_view2_pro_tv);
			pb = (ProgressBar) findViewById(R.id.dialog_update_view2_pro_bar);
			btn = (Button) findViewById(R.id.dialog_update_view2_btn);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stopping a mandatory update clears isDown so the read loop ends, and
					// finishes the activity. For other types the task keeps running after the
					// dialog closes.
					cancel();
					if (type == AppUpdateUtil.TYPE_INIT_UPDATE){
												
						if(mDownloadTask!=null){
							mDownloadTask.cancleDown();
						}
						mContext.finish();
					}
				}
			});
		}
	}
	private UpdateListener mUpdateListener;
	   public void setUpdateListener(UpdateListener mUpdateListener) {
		this.mUpdateListener = mUpdateListener;
	}


	public interface UpdateListener{
	   void onAppUpdate();
	   }
	public void downUpdateFile() {
		// Looks for a finished copy first: a file named after the version name plus .apk whose
		// length equals the reported size is opened without downloading. listFiles returns null
		// for a missing directory, which falls through to the download.
		String path=MyUtils.getRootPath()+MyConstants.NEW_SOFT_PATH;
		File f=new File(path);
		File[] flies=f.listFiles();
		if(flies!=null&&flies.length>0){
			for(File ff:flies){
				if(ff.getName().equals(updateMsg.getVerName()+".apk")&&ff.length()==updateMsg.getSize()){
					open(ff);
					return;
				}
			}
		}
		
		mDownloadTask = new DownloadTask(MODE_DOWNLOAD_APK,
				f,
										updateMsg.getVerName() + ".apk",
										updateMsg.getSize());
		mDownloadTask.execute(updateMsg.getUrl());
	}

	/**
	 * Runs downloadFile off the UI thread with the URL as its single parameter, publishes byte
	 * counts as progress, and opens the file on success.
	 */
	class DownloadTask extends AsyncTask<String, Long, Boolean> {
		boolean isDown=true;
		File dir;
		String name;
		long fileSize;
		int mode;

		public DownloadTask(int _mode, File dir, String name, long fileSize) {
			this.dir = dir;
			this.name = name;
			this.fileSize = fileSize;
			mode = _mode;
		  isDown=true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Returns the response entity of a GET starting at startPos. It returns null when there is
		 * no connection or the status is 400 or higher, and after an exception it returns whatever
		 * entity was set before the failure. Spaces in the URL become %20.
		 */
		public HttpEntity connectToURL(Context context, String requestURL,
				long startPos) {
			HttpEntity httpEntity = null;
			HttpResponse response = null;

			if (!LockTools.isConnect(context)) {
				return null;
			} else {
				if (!LockTools.isCmwap(context)) {
					String temprequestURL = requestURL.replaceAll(" ", "%20");
					try {
						HttpGet get = new HttpGet(temprequestURL);
						// A Range header asks the server to continue from startPos; at 0 the whole
						// file is requested.
						if (startPos > 0) {
							get.addHeader("Range", "bytes=" + startPos + "-");
						}
						HttpParams httpParameters = new BasicHttpParams();
						HttpConnectionParams.setConnectionTimeout(
								httpParameters, 15 * 1000);
						HttpConnectionParams.setSoTimeout(httpParameters,
								15 * 1000);
						HttpClient client = new DefaultHttpClient(
								httpParameters);
						response = client.execute(get);
						HttpClientParams.setRedirecting(httpParameters, false);
						if (response.getStatusLine().getStatusCode() >= 400) {
							return null;
						}
						httpEntity = response.getEntity();

					} catch (Exception e) {
						e.printStackTrace();
					}
					return httpEntity;

				} else {
					// cmwap：先经代理访问一次，再经代理下载
					try {

						// When LockTools.isCmwap is true, one request is first sent through the
						// fixed proxy to a fixed host. The real request then goes to the proxy,
						// with the target host passed separately.
						long sTime = System.currentTimeMillis();
						String temprequestURL2 = "http://wap.baidu.com/";
						URL urlWapGet = new URL(temprequestURL2);

						HttpHost proxyWapGet = new HttpHost("10.0.0.172", 80,
								"http");
						HttpHost targetWapGet = new HttpHost(
								urlWapGet.getHost(), urlWapGet.getPort(),
								"http");

						temprequestURL2 = temprequestURL2.replaceFirst("http://"
								+ urlWapGet.getHost(), "");
						HttpGet httpWapGet = new HttpGet(temprequestURL2);
						HttpParams httpParametersWapGet = new BasicHttpParams();
						HttpConnectionParams.setConnectionTimeout(
								httpParametersWapGet, 10 * 1000);
						HttpConnectionParams.setSoTimeout(
								httpParametersWapGet, 10 * 1000);

						HttpClient clientWapGet = new DefaultHttpClient(
								httpParametersWapGet);
						clientWapGet
								.getParams()
								.setParameter(
										ConnRoutePNames.DEFAULT_PROXY,
										proxyWapGet);
						HttpClientParams.setRedirecting(httpParametersWapGet,
								false);
						clientWapGet.execute(targetWapGet, httpWapGet);

						long eTime = System.currentTimeMillis();
						 

						String temprequestURL = requestURL.replaceAll(" ",
								"%20");
						URL url = new URL(temprequestURL);
						HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");
						HttpHost target = new HttpHost(url.getHost(),
								url.getPort(), "http");
						// The scheme and host are stripped so the request line holds only the path
						// and query, while the host travels in target.
						String upUrl = temprequestURL.replaceFirst("http://"
								+ url.getHost(), "");
						HttpGet get = new HttpGet(upUrl);
						if (startPos > 0) {
							get.addHeader("Range", "bytes=" + startPos + "-");
						}
						HttpParams httpParameters = new BasicHttpParams();
						HttpConnectionParams.setConnectionTimeout(
								httpParameters, 10 * 1000);
						HttpConnectionParams.setSoTimeout(httpParameters,
								10 * 1000);
						HttpClient client = new DefaultHttpClient(
								httpParameters);
						client.getParams().setParameter(
								ConnRoutePNames.DEFAULT_PROXY, proxy);
						HttpClientParams.setRedirecting(httpParameters, false);
						HttpResponse response1 = client
								.execute(target, get);
						if ((response1.getStatusLine().getStatusCode()) >= 400) {
							return null;
						}

						httpEntity = response1.getEntity();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return httpEntity;

				}
			}
		}

		public boolean downloadFile(Context context, String requestURL,
				File dir, String name) {
			requestURL = requestURL.replace(" ", "%20");
			int rs = 0;
			long readSize = 0;
			byte[] b = new byte[4 * 1024];
			HttpEntity httpEntity = null;
			RandomAccessFile raf = null;
			InputStream instream = null;
			try {
				File file = new File(dir, name);
				// A partial file shorter than the expected size resumes from its length. For
				// example, 300000 bytes on disk of 1000000 requests bytes=300000-. A file of equal
				// or greater length restarts from 0.
				if (file.exists() && file.length() < fileSize) {
					readSize = file.length();
				}
				httpEntity = connectToURL(context, requestURL, readSize);
				if (httpEntity == null)
					return false;

				long end = httpEntity.getContentLength();

				if (end <= 0) {
					return false;
				}
				if (end == fileSize) { // the whole file came, not the range asked for
					readSize = 0;
				}
				if (!dir.exists()) {
					dir.mkdirs();
				}
				raf = new RandomAccessFile(new File(dir, name), "rw");
				// setLength cuts off any bytes past the resume point, so a restart at 0 fully
				// replaces an old file.
				raf.setLength(readSize);
				raf.seek(readSize);
				instream = httpEntity.getContent();

				// Reads 4 KB at a time until end of stream, or until cancleDown clears isDown.
				// Each chunk publishes the running total: a resume at 300000 followed by 4096
				// bytes publishes 304096.
				while (isDown) {
					rs = instream.read(b);
					if (rs != -1) {
						raf.write(b, 0, rs);
						readSize += rs;
						publishProgress(readSize);
					} else {
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {

				try {
					if (raf != null) {
						raf.close();
						raf = null;
					}
					if (instream != null) {
						instream.close();
						instream = null;
					}
				} catch (IOException e) {
				}
			}
			// Reached on a normal end and also after a cancel; doInBackground then decides success
			// by the file length.
			return true;
		}
        public void cancleDown(){
        	isDown=false;
        }
		@Override
		protected Boolean doInBackground(String... params) {

			Boolean flag = false;
			File f = new File(dir, name);
			if (f.exists() && f.length() == fileSize) {
				flag = true;
			} else {
				flag = downloadFile(mContext, params[0], dir, name);

			}
			// Success needs the final length to equal fileSize exactly, so a cancelled or short
			// download returns false.
			if (flag) {
				Log.i("msj", f.length() + "_" + fileSize);
				if (f.length() == fileSize)
					if (mode == MODE_DOWNLOAD_APK)
						return true;
			}
			return false;
		}

		@Override
		protected void onProgressUpdate(Long... values) {
			super.onProgressUpdate(values);
			// Percent from bytes: 512000 of 1024000 gives 50. A fileSize of 0 throws
			// ArithmeticException here.
			int rate = (int) (values[0] * 100 / fileSize);
			if (mode == MODE_DOWNLOAD_APK) {
				proTv.setText(getSize(values[0]) + "/"
						+ getSize(updateMsg.getSize()));
				pb.setProgress(rate);
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (mode == MODE_DOWNLOAD_APK) {
				if (result) {
					File f = new File(dir, name);
					open(f);
                    }
                 else
				    {
					// A failure after cancelling stays silent; only an uncancelled failure shows
					// the message and closes the dialog.
					if(isDown)
				       onDownloadFailed();
				     }
			} 
		}
	}

	private final int MODE_DOWNLOAD_APK = 0;

	/**
	 * Hands the APK to the installer through a file Uri with the package-archive MIME type, then
	 * finishes the host activity whatever the type.
	 */
	private void open(File file) {
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		mContext.startActivity(intent);
		mContext.finish();
	}

	private void onDownloadFailed() {
		MyUtils.showMsg(mContext, "下载失败，请重试！");
		dismiss();
	}

	private String getSize(long size) {
		return Formatter.formatFileSize(mContext, size);
	}

}
