/*
 * Fetches one advert-service response off the UI thread and, by request type, either stores
 * per-advert state in shared preferences, keeps the parsed payload for type 20, or saves the body
 * as the recommend, app or game JSON file under AndOneManager.storageRoot and records its version.
 * fetchData does all the work from runInBackground. deliverResult then reports resultCode and
 * requestType to the listener on the main thread, but only while the context given to the
 * constructor is still reachable through the weak reference. The fields written in fetchData are
 * how the outcome travels from the background thread to deliverResult.
 */
package com.xxx.andonesdk.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.xxx.andonesdk.AndOneManager;
import com.xxx.andonesdk.info.ApkInfo;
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

public final class AdvertDataLoader extends WeakTargetTask<Integer, Void, Boolean, Context> {

        private AsyncUrlCompleteListener listener;
        private String url;
        /**
         * resultCode starts at 777 and keeps that value when the request stops before a status is
         * parsed (no connection, null entity, empty body), so the listener receives 777 in those
         * cases.
         */
        private int requestType,resultCode=777;
        private Context appContext;
        /**
         * Set only for type 20; the file branch of fetchData declares a local with the same name,
         * so for every other type this field stays null when it is handed to the listener.
         */
        private String data;
        
        /**
         * The editor is created once in the constructor and reused for every put and commit in
         * fetchData.
         */
        private SharedPreferences spApkState;
    	private SharedPreferences.Editor spEditor;
    	
    	
        @Override
        protected final Boolean runInBackground(final Context context) {
               return fetchData(context);
        }
        
        /**
         * The Boolean result is not read here, so success or failure reaches the listener only
         * through resultCode.
         */
        @Override
        protected final void deliverResult(final Context context,final Boolean result) {
               super.deliverResult(context, result);
               if(listener != null){
		            	// request type 20 hands its parsed payload to the listener
		            	if(requestType==AsyncLoadUrl.TYPE_URL_SURLIST){
		            		listener.onLoadCompleted(data,resultCode,requestType);
		            	}else{
		            		listener.onLoadCompleted("msg",resultCode,requestType);
		            	}
               }
        }
 
       /**
        * The caller's context becomes the weak target of the task, while appContext is kept
        * strongly for the AndOneManager calls made later in fetchData.
        */
       public AdvertDataLoader(final Context context,int requestType,String url,AsyncUrlCompleteListener listener ) {
               super(context);
               this.appContext=context.getApplicationContext();
               this.url=url;
               this.requestType=requestType;
               this.listener=listener;
               spApkState = AndOneManager.getInstance(appContext).getSpApkState();
       		   spEditor = spApkState.edit();
       }
 
 	   /**
 	    * Returns true only for a fully handled status-100 response; a missing connection, a null
 	    * entity, any explicit failure path, or a caught JSON, parse or IO exception all end in
 	    * false.
 	    */
 	   private Boolean fetchData(Context context) {
 		   boolean ok=false;

		   if(!Tools.isConnect(context))return ok;
		  

			Logger.d("url:"+url);
			HttpEntity httpEntity=null;
			
			// The three state types use connectToURL and every other type uses connectToURLRandom;
			// the same three types take the preference branch below.
			if(requestType==AsyncLoadUrl.TYPE_URL_STATE_R ||requestType==AsyncLoadUrl.TYPE_URL_STATE_A||requestType==AsyncLoadUrl.TYPE_URL_STATE_G){
				httpEntity=Tools.connectToURL(context, url);
			}else{
				httpEntity=Tools.connectToURLRandom(context, url);
			}
			
			if(httpEntity==null)return ok;
			try {
				
				if(requestType==AsyncLoadUrl.TYPE_URL_STATE_R||requestType==AsyncLoadUrl.TYPE_URL_STATE_A||requestType==AsyncLoadUrl.TYPE_URL_STATE_G){
					String rString=EntityUtils.toString(httpEntity,"UTF-8");
					Logger.d("YPE_URL_STATE:"+rString);
					if(!TextUtils.isEmpty(rString)){
						// Only status 100 continues; any other status is still kept in resultCode
						// for the listener.
						resultCode=AdvApiUrls.parseStatusCode(rString);
						if(resultCode==100){
							rString=AdvApiUrls.parseString(rString);
							Logger.d("rString:"+rString);
							JSONArray jsonArray=new JSONArray(rString);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject=jsonArray.getJSONObject(i);
								// putInt needs a String key, so the id is concatenated with each
								// suffix constant: advert 42 is stored under "42" followed by
								// KEY_SIGNTIMESHAD, and so on, and a later response for the same
								// id overwrites those keys.
								int advertId=jsonObject.getInt("advertId");
								spEditor.putInt(advertId+ApkInfo.KEY_SIGNTIMESHAD, jsonObject.getInt("signTimes"));
								spEditor.putLong(advertId+ApkInfo.KEY_SIGNDATE, jsonObject.getLong("signTime"));
								spEditor.putLong(advertId+ApkInfo.kEY_EXPRIDATE, jsonObject.getLong("expriTime"));
								spEditor.putInt(advertId+ApkInfo.KEY_RIGHTINS,jsonObject.getInt("isRightInstall"));
								spEditor.putInt(advertId+ApkInfo.KEY_CANEXPRI,jsonObject.getInt("isCanExpri"));
								spEditor.putInt(advertId+ApkInfo.KEY_CANSIGN,jsonObject.getInt("isCanSign"));
								// Committing inside the loop means adverts already written stay
								// saved if a later element throws JSONException.
								spEditor.commit();
							}
							// length() is never negative, so hasCache becomes true whenever the
							// array parsed, including when it is empty.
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
				}else if(requestType==AsyncLoadUrl.TYPE_URL_SURLIST){
					String rString=EntityUtils.toString(httpEntity,"UTF-8");
					if(!TextUtils.isEmpty(rString)){
						resultCode=AdvApiUrls.parseStatusCode(rString);
						if(resultCode==100){
							data=AdvApiUrls.parseString(rString);
							return true;
						}else{
							return false;
						}
					}else{
						return false;
					}
				}else{
					
					// The body is streamed to temp.json in the package's directory, created first
					// if absent, and then read back as a string for parsing.
					File dir = new File(AndOneManager.storageRoot + context.getPackageName());
			        if (!dir.exists()) {
			            dir.mkdirs();
			        }
			        File tempFile=new File(AndOneManager.storageRoot+context.getPackageName(),"temp.json");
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
						// Status, payload and version all come from the full body, and parserJSON
						// is given the full body too; its ok flag decides whether the file is
						// kept.
						int verValue = AdvApiUrls.parseVersion(data);
						if(resultCode==100 && !TextUtils.isEmpty(json)){
							ApkInfo apk=new ApkInfo();
							apk.parserJSON(context, data);
							
							if(apk.ok){
								String jsonName=null;
								if(requestType==AsyncLoadUrl.TYPE_URL_RECO){
									jsonName="reco.json";
								}else if(requestType==AsyncLoadUrl.TYPE_URL_APP){
									jsonName="app.json";
								}else if(requestType==AsyncLoadUrl.TYPE_URL_GAME){
									jsonName="game.json";
								}
								// moveTo puts temp.json in place of the type's JSON file; the
								// version is stored only after it succeeds, so a failed move
								// leaves the earlier version number.
								if(Tools.moveTo(new File(AndOneManager.storageRoot+context.getPackageName(),jsonName),tempFile)){
									if(requestType==AsyncLoadUrl.TYPE_URL_RECO){
										AndOneManager.getInstance(appContext).setVerToSD("recoVer", verValue);
										AndOneManager.getInstance(appContext).setLastShowed(0);
									}else if(requestType==AsyncLoadUrl.TYPE_URL_APP){
										AndOneManager.getInstance(appContext).setVerToSD("appVer", verValue);
									}else if(requestType==AsyncLoadUrl.TYPE_URL_GAME){
										AndOneManager.getInstance(appContext).setVerToSD("gameVer", verValue);
									}
									return true;
								}else{
									return false;
								}
							}else{
								return false;
							}
						}else{
							return false;
						}
					}else{
						return false;
					}
					
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		   
			// Reached only after a caught exception, because every path inside the try returns on
			// its own.
			return ok;
    }

}
