/*
 * fetchData runs in doInBackground; only the state type R reads the body as text, here without a
 * charset argument, while every other type takes the file path. onPostExecute calls
 * listener.onState(false) whatever fetchData returned, and resultCode is never passed out. The
 * preferences editor is obtained from AndOneManager in the constructor and reused for every write.
 */
package com.xxx.andonesdk.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.xxx.andonesdk.AndOneManager;
import com.xxx.andonesdk.info.ApkInfo;
import com.xxx.andonesdk.listener.onStateListener;
import com.xxx.andonesdk.util.AdvApiUrls;
import com.xxx.andonesdk.util.Logger;
import com.xxx.andonesdk.util.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain AsyncTask that keeps only the application context. Type 10 stores per-advert state in
 * shared preferences; every other type downloads to temp.json, and type 0 then moves it to reco.json.
 */
public final class RecoJsonLoader extends AsyncTask<Void, Void, Boolean> {

        private onStateListener listener;
        private String url;
        /**
         * Written by fetchData but not read anywhere else in this class.
         */
        private int requestType,resultCode=777;
        private Context appContext;
        
        private SharedPreferences spApkState;
    	private SharedPreferences.Editor spEditor;
    	
    	
    	
        @Override
        protected final Boolean doInBackground(Void... params) {
        	
               return fetchData();
        }
        
        /**
         * The listener is called without a null check, so callers must pass a non-null one; the
         * Boolean outcome is not forwarded.
         */
        @Override
        protected final void onPostExecute(final Boolean ok) {
               super.onPostExecute(ok);
               listener.onState(false);
        }
 
       /**
        * No weak reference is involved: the task holds only the application context, so it runs
        * and reports even after the calling component is gone.
        */
       public RecoJsonLoader(Context context,int requestType,String url,onStateListener listener ) {
               this.appContext=context.getApplicationContext();
               this.url=url;
               this.requestType=requestType;
               spApkState = AndOneManager.getInstance(appContext).getSpApkState();
        	   spEditor = spApkState.edit();
        	   this.listener=listener;
       }
        
       @Override
		protected final void onPreExecute(){
    	   super.onPreExecute();
    	   
    	   
       }
        
       private Boolean fetchData() {
 		   boolean ok=false;
		   
		   if(!Tools.isConnect(appContext))return ok;
		   
			Logger.d("url:"+url);
			HttpEntity httpEntity=null;
			
			// Only TYPE_URL_STATE_R uses connectToURL; the A and G state types, if passed here, go
			// to connectToURLRandom and the file branch instead.
			if(requestType==AsyncLoadUrl.TYPE_URL_STATE_R){
				httpEntity=Tools.connectToURL(appContext, url);
			}else{
				httpEntity=Tools.connectToURLRandom(appContext, url);
			}
			
			if(httpEntity==null)return ok;
			try {
				
				if(requestType==AsyncLoadUrl.TYPE_URL_STATE_R){
					String rString=EntityUtils.toString(httpEntity);
					Logger.d("YPE_URL_STATE:"+rString);
					if(!TextUtils.isEmpty(rString)){
						resultCode=AdvApiUrls.parseStatusCode(rString);
						if(resultCode==100){
							rString=AdvApiUrls.parseString(rString);
							Logger.d("rString:"+rString);
							JSONArray jsonArray=new JSONArray(rString);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject=jsonArray.getJSONObject(i);
								int advertId=jsonObject.getInt("advertId");
								// Keys are the advert id concatenated with a suffix constant, so
								// advert 42's sign count sits under "42" followed by
								// KEY_SIGNTIMESHAD; a repeated id overwrites its keys.
								spEditor.putInt(advertId+ApkInfo.KEY_SIGNTIMESHAD, jsonObject.getInt("signTimes"));
								spEditor.putLong(advertId+ApkInfo.KEY_SIGNDATE, jsonObject.getLong("signTime"));
								spEditor.putLong(advertId+ApkInfo.kEY_EXPRIDATE, jsonObject.getLong("expriTime"));
								spEditor.putInt(advertId+ApkInfo.KEY_RIGHTINS,jsonObject.getInt("isRightInstall"));
								spEditor.putInt(advertId+ApkInfo.KEY_CANEXPRI,jsonObject.getInt("isCanExpri"));
								spEditor.putInt(advertId+ApkInfo.KEY_CANSIGN,jsonObject.getInt("isCanSign"));
								spEditor.commit();
							}
							// Because length() cannot be negative, hasCache is set whenever the
							// array parsed, even if it had no elements.
							if(jsonArray.length()>=0){
								spEditor.putBoolean("hasCache", true).commit();
							}
							return true;
						}else{
							return false;
						}
					}else{
						return false;
					}
				}else{
					
					File dir = new File(AndOneManager.storageRoot + appContext.getPackageName());
			        if (!dir.exists()) {
			            dir.mkdirs();
			        }
			        // The download always lands in temp.json first; the target file is replaced
			        // only after the content has been validated.
			        File tempFile=new File(AndOneManager.storageRoot+appContext.getPackageName(),"temp.json");
					FileOutputStream outStream = new FileOutputStream(tempFile);
					InputStream inStream = httpEntity.getContent();
				    byte[] buffer = new byte[1024];
				    int len = 0;
				    while( (len = inStream.read(buffer, 0, buffer.length)) != -1) {
				       outStream.write(buffer, 0, len);
				    }
				    outStream.flush();
				    outStream.close();
				    inStream.close();
				    
				    FileInputStream fis=new FileInputStream(tempFile);
				    String data=Tools.toString(fis);
				    fis.close();
					if(!TextUtils.isEmpty(data)){
						Logger.d("data:"+data);
						resultCode=AdvApiUrls.parseStatusCode(data);
						String json=AdvApiUrls.parseString(data);
						int verValue = AdvApiUrls.parseVersion(data);
						if(resultCode==100 && !TextUtils.isEmpty(json)){
							ApkInfo apk=new ApkInfo();
							apk.parserJSON(appContext, data);
							
							if(apk.ok){
								String jsonName=null;
								// Only the recommend type names a target file; for any other type
								// jsonName stays null, the method returns false and the download
								// remains in temp.json.
								if(requestType==AsyncLoadUrl.TYPE_URL_RECO){
									jsonName="reco.json";
								}
								// The version and setLastShowed(0) are written only after the move
								// succeeds, so a failed move leaves the stored version unchanged.
								if(jsonName!=null && Tools.moveTo(new File(AndOneManager.storageRoot+appContext.getPackageName(),jsonName),tempFile)){
									if(requestType==AsyncLoadUrl.TYPE_URL_RECO){
										AndOneManager.getInstance(appContext).setVerToSD("recoVer", verValue);
										AndOneManager.getInstance(appContext).setLastShowed(0);
									}
								}else{
									return false;
								}
							}else{
								return false;
							}
							// Reached only after a successful move, since every other path above
							// has already returned false.
							return true;
						}else{
							return false;
						}
					}else{
						return false;
					}
					
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}catch(ParseException e){
				e.printStackTrace();
			}catch(IOException e){
				e.printStackTrace();
			}
		   
			// Reached only after a caught exception; all paths inside the try return directly.
			return ok;
   }
        
      

}
