/*
 * Uploads one image file with a multipart POST and drives two UploadDialog instances around it.
 * onPreExecute builds, on the UI thread, a progress dialog with a cancel button and a result
 * dialog. doInBackground sends the file plus id fields to the URL held in AndOneManager's init
 * message and reports percentages through publishProgress. onPostExecute closes the progress
 * dialog, shows the result dialog, and deletes the local screenshot PNG after a confirmed upload.
 * totalSize is written on the worker thread before the request runs and is read by the progress
 * listener.
 */
package com.xxx.andonesdk.upload;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.xxx.andonesdk.AndOneManager;
import com.xxx.andonesdk.util.AdvApiUrls;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpMultipartPost extends AsyncTask<String, Integer, String> {

    private Activity context;
    private int surveyId; 
    private String filePath;
    private long totalSize;
    private UploadDialog uploadDialog;
    private UploadDialog comDialog;
    
    public HttpMultipartPost(Activity context,String filePath, int surveyId) {
        this.context = context;
        this.filePath = filePath;
        this.surveyId=surveyId;
    }
    
    @Override
    protected void onPreExecute() {
        // Type 1 gives the upload layout with a cancel button; cancelling the task also dismisses
        // the dialog, and AsyncTask then calls onCancelled instead of onPostExecute.
        uploadDialog = new UploadDialog(context,1);
        uploadDialog.setBtnClickListener(new android.view.View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                cancel(true);
                uploadDialog.dismiss();
            }
        });
        uploadDialog.show();
        // Built now but shown only in onPostExecute; type 0 starts with the uploaded text, which
        // the failure paths overwrite.
        comDialog = new UploadDialog(context,0);
        comDialog.setBtnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel(true);
                comDialog.dismiss();
            }
        });
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        HttpClient httpClient = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(AndOneManager.getInstance(context).getInitMsg().urlPostPic);
        try {
            CustomMultipartEntity entity = new CustomMultipartEntity(
                    new CustomMultipartEntity.ProgressListener() {
                        
                        @Override
                        public void transferred(long num) {
                            // Bytes sent as a percentage of the whole entity, e.g. 51200 of 204800
                            // bytes gives 25; reaching 100 switches the dialog text in
                            // onProgressUpdate.
                            publishProgress((int) ((num / (float) totalSize) * 100));
                        }
                    });
            entity.addPart("imgFile", new FileBody(new File(filePath)));
            entity.addPart("newId",new StringBody(AndOneManager.getInstance(context).getInitMsg().newID));
            entity.addPart("imei",new StringBody(AndOneManager.getInstance(context).getInitMsg().imei));
            entity.addPart("sid", new StringBody(String.valueOf(surveyId)));
            
            // Measured after every part is added and before execute, so the listener divides by
            // the full body length once writing starts.
            totalSize = entity.getContentLength();
            httpPost.setEntity(entity);
            HttpResponse response = httpClient.execute(httpPost, localContext);
            result = EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both success and failure, releasing the connections of this one-off client.
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        if(progress[0]<100){
            uploadDialog.setContent("正在上传,请稍等..."+progress[0]+"%");
        }else{
            uploadDialog.setContent("服务端正在拼命保存截图，请稍等...");
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if(uploadDialog!=null){
            uploadDialog.dismiss();
        }
        if(!TextUtils.isEmpty(result)){
            int postCode = AdvApiUrls.parseStatusCode(result);
            // Status 100 only means the request went through; success also needs isComplete equal
            // to 1 in the parsed payload, and a missing key or bad JSON counts as failure.
            if(postCode==100){//成功接口通
                String str = AdvApiUrls.parseString(result);
                boolean isComplete = false;
                if(!TextUtils.isEmpty(str)){
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        int isCompleteInt = jsonObject.getInt("isComplete");
                        isComplete = isCompleteInt==1 ? true :false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(isComplete){
                    // No setContent here, so the dialog keeps the uploaded text set in its
                    // onCreate.
                    comDialog.show();
                    deleteMyBitmap();
                }else{
                    // show must come before setContent: UploadDialog finds its text view in
                    // onCreate, which runs on the first show.
                    comDialog.show();
                    comDialog.setContent("上传截图失败!");
                }
            }else{
                comDialog.show();
                comDialog.setContent("上传截图失败!");
            }
        }else{//服务器无返回
            comDialog.show();
            comDialog.setContent("上传截图失败!");
        }
    }


    @Override
    protected void onCancelled() {
        System.out.println("cancle");
    }
    
    /**
     * Deletes the file at downloadPath/surveyImageKey.png, a path built independently of filePath;
     * a missing file is skipped.
     */
    private void deleteMyBitmap(){
        File file=new File(AndOneManager.downloadPath+"/"+AndOneManager.surveyImageKey+".png");
        if(file.exists()){
            file.delete();
        }
    }
    
}
