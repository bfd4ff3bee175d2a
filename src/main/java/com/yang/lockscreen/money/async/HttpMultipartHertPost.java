/*
 * Uploads a user's share, meaning its picture files and text fields, as one multipart POST to
 * MyConstants.SEND_SHARE while an UpLoadDialog shows progress. onPreExecute disables the buttons
 * of whichever WriteShareActivity.self or ShowShareActivity.self exist and shows the dialog.
 * doInBackground builds the entity, records its length and sends it; the entity's progress
 * callback turns the bytes sent into percentages. onPostExecute dismisses the dialog and reads the
 * state code: 100 clears the draft held in TheApp and closes both activities, and any other
 * outcome re-enables their buttons and shows a failure toast.
 */
package com.yang.lockscreen.money.async;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.allen.entity.UserShare;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.money.dialog.UpLoadDialog;
import com.yang.lockscreen.money.ui.ShowShareActivity;
import com.yang.lockscreen.money.ui.WriteShareActivity;
import com.yang.lockscreen.utils.Debug;
import com.yang.lockscreen.utils.MyConstants;
import com.yang.lockscreen.utils.MyUrlHelper;
import com.yang.lockscreen.utils.MyUtils;
import com.yang.lockscreen.utils.SimpleUtils;
import com.xxx.andonesdk.upload.CustomMultipartEntity;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpMultipartHertPost extends AsyncTask<Void, Integer, String>{

	private Activity context;
	/**
	 * Set only after every part has been added and before sending, so the progress callback
	 * divides by the full length.
	 */
	private long totalSize;
	private UserShare info;
	private UpLoadDialog uploadDialog;
	private TheApp theApp;

	public HttpMultipartHertPost(Activity context, UserShare info) {
		this.context = context;
		this.info = info;
		this.theApp=(TheApp) context.getApplication();
	}

	@Override
	protected void onPreExecute() {
		
		if (WriteShareActivity.self!=null) {
			WriteShareActivity.self.setBtnClickable(false);
		}
		if (ShowShareActivity.self!=null) {
			
			ShowShareActivity.self.setBtnClickable(false);
		}
		
		uploadDialog=new UpLoadDialog(context);
		uploadDialog.show();
		Debug.e("异步发送个人心得开始");
	}
	@Override
	protected String doInBackground(Void... params) {
		String serverResponse = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(MyConstants.SEND_SHARE);
		try {
			CustomMultipartEntity entity = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
						@Override
						public void transferred(long num) {
							// For example, 50,000 of 200,000 bytes sent gives (50000 / 200000f) *
							// 100 = 25.
							publishProgress((int) ((num / (float) totalSize) * 100));
							Debug.e("每次发送的大小："+(num / (float) totalSize) * 100);
						}
					});
			
			List<String > pathList=info.getPicUrls();
			// 得到每个图片的路径
			for (int i = 0; i < pathList.size(); i++) {
				int index = i + 1;
				Debug.e("图片地址-->" + pathList.get(i));
				entity.addPart("img" + index, new FileBody(new File(pathList.get(i))));
			}
			
			entity.addPart("newId", new StringBody(MyUtils.getUUID(context)));
			entity.addPart("imei", new StringBody(MyUtils.getIMEI(context)));
			// Title and content are URL-encoded as UTF-8 before they go into string parts.
			entity.addPart("title", new StringBody(URLEncoder.encode(info.getTitle(),"UTF-8")));
			entity.addPart("content", new StringBody(URLEncoder.encode(info
					.getContent(),"UTF-8")));
			entity.addPart("t", new StringBody(System.currentTimeMillis()+""));

			// Must come before httpClient.execute, because transferred() reads totalSize while the
			// body is being written.
			totalSize = entity.getContentLength();
			Debug.e("总长度"+totalSize);
			httpPost.setEntity(entity);

			// Making server call
			HttpResponse response = httpClient.execute(httpPost, httpContext);
			HttpEntity r_entity = response.getEntity();


			serverResponse = EntityUtils.toString(r_entity);
			return serverResponse;

		
		} catch (Exception e) {
			e.printStackTrace();
		} 
			return serverResponse;

		
	}
	
	@Override
	protected void onProgressUpdate(Integer... progress) {
		
		// 100 means every byte has been sent and the reply from the server is still awaited.
		if (progress[0]<100) {
			uploadDialog.setTvLoading("正在上传,请稍等..."+progress[0]+"%");
		}else {
			
			uploadDialog.setTvLoading("服务端正在玩命保存心得，请稍等...");
		}
		
	}
	
	@Override
	protected void onPostExecute(String result) {
		
		if (uploadDialog!=null) {
			uploadDialog.dismiss();
		}
		
		Debug.e("图片上传回调数据-->"+result);
		
		try {
			if (!TextUtils.isEmpty(result)) {
				int code=MyUrlHelper.getStateCode(result);
				// Only state code 100 counts as success.
				if (code==100) {
					SimpleUtils.ToastShort(context, "上传心得成功!");
					theApp.setShareContent("");
					theApp.getShareList().clear();
					theApp.setShareTitle("");
					
					if (WriteShareActivity.self!=null) {
						
						WriteShareActivity.self.finish();
					}
					if (ShowShareActivity.self!=null) {
						
						ShowShareActivity.self.finish();
					}
					// Returning here skips re-enabling the buttons, since both activities have
					// just been finished.
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			SimpleUtils.ToastShort(context, "上传心得失败!");
		} 
		
		if (WriteShareActivity.self!=null) {
			
			WriteShareActivity.self.setBtnClickable(true);
		}
		if (ShowShareActivity.self!=null) {
			
			ShowShareActivity.self.setBtnClickable(true);
		}
		SimpleUtils.ToastShort(context, "上传心得失败!");
	}
	@Override
	protected void onCancelled() {
		Debug.e("cancle");
	}
	
	
}
