/*
 * Supplies app entries for display. A background load asks an SDK for three lists (recommended,
 * apps, games), whose callbacks fill separate lists. When all three have arrived, they are merged
 * into webList with duplicate ids removed. getInfo hands out webList entries in rotation, keeping
 * the last shown id in Storage, and starts a new load on each call unless one is already running.
 * randomPass can instead yield a marker ApkInfo of type RAMDON_SPREAD, at most once per morning
 * and once per afternoon slot, tracked by two stored flags.
 */
package com.yang.lockscreen.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.xxx.andonesdk.AndOneManager;
import com.xxx.andonesdk.info.ApkInfo;
import com.xxx.andonesdk.listener.onCacheDataListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络接口，获取随机应用
 *
 */
public class WebApkInfo implements onCacheDataListener {
	
	/**
	 * webList is replaced only in addToList, so it keeps serving the previous merge while a new
	 * load is running.
	 */
	private List<ApkInfo>webList = new ArrayList<ApkInfo>();//这里存储的是三个列表合在一起的列表
	private List<ApkInfo>recoList = new ArrayList<ApkInfo>();
	private List<ApkInfo>appList = new ArrayList<ApkInfo>();
	private List<ApkInfo>gameList = new ArrayList<ApkInfo>();
	
	private Storage storage;
	
	private static WebApkInfo self = null;
	private Context context;
	public WebApkInfo(Context context) {
		this.context = context;
		storage = new Storage(context);
		// The load starts before self is assigned; getInstance keeps the first context.
		toLoad();
		self = this;
	}
	public static final int RAMDON_SPREAD = 100;//表示获取加随机包
	private static final int TYPE_RECO = 0;
	private static final int TYPE_APP = 1;
	private static final int TYPE_GAME = 2;
	
	public static WebApkInfo getInstance(Context context) {
		if (self == null) {
			self = new WebApkInfo(context);
		}
		return self;
	}
	public static final String RANDOM_LEFT = "random_left_morning";
	public static final String RANDOM_LEFT2 = "random_left_afternoon";
	private static final String INFO_ID = "apkinfo_id";
	
	private boolean reco_ok = false;
	private boolean app_ok = false;
	private boolean game_ok = false;
	
	private void toLoad() {
		if (!isLoading) {
			new LoadTask().execute();
		}
	}
	
	/**
	 * Hours 0 to 7 reset both flags and never pass. Hours 8 to 15 clear the afternoon flag, and
	 * while the morning flag is unset they pass only when randomNum(80, 90) returns 88. After 15,
	 * an unset morning flag passes at once; otherwise the afternoon flag gets the same random
	 * draw. A slot already used returns false.
	 */
	private boolean randomPass() {
		int hour = SimpleUtils.hourToInt();
		if (hour == 24 || (hour >=0 && hour <= 7)) {
			storage.store(RANDOM_LEFT, false);
			storage.store(RANDOM_LEFT2, false);
			return false;
		}else if (hour >= 8 && hour <= 15) {
			storage.store(RANDOM_LEFT2, false);
			boolean pass = storage.get(RANDOM_LEFT, false);
			if (!pass) {
				if (SimpleUtils.randomNum(80, 90) == 88) {
					storage.store(RANDOM_LEFT, true);
					return true;
				}
				return false;
			}
		}else if (hour > 15 && hour < 24) {
			boolean morining = storage.get(RANDOM_LEFT, false);
			if (!morining) {
				storage.store(RANDOM_LEFT, true);
				return true;
			}else {
				boolean afternoon = storage.get(RANDOM_LEFT2, false);
				if (!afternoon) {
					if (SimpleUtils.randomNum(80, 90) == 88) {
						storage.store(RANDOM_LEFT2, true);
						return true;
					}else {
						return false;
					}
				}
			}
		}
		return false;
	}
	
	private int need_index = 0;//下一个需要显示的列表位置
	private boolean has_apk_id = false;//记录存的id是否在列表存在
	/**
	 * Rotation example: with ids [5, 7, 9] and 7 stored, i is 1, so 9 is stored and returned. With
	 * 9 stored, need_index reaches 3, which equals the size, so it wraps to 5. An unknown id, or
	 * no stored id (-1), yields the first entry. An empty list returns null.
	 */
	public ApkInfo getInfo() {
		ApkInfo apkInfo = null;
		if (randomPass()) {
			apkInfo = new ApkInfo();
			apkInfo.setType(RAMDON_SPREAD);
		}else {
			if (webList != null && webList.size() != 0) {
				//先检询一下，存储的id是否存在，如果不存在，那么就获取第一个id显示
			    if (storage.get(INFO_ID, -1) != -1) {//存在
				    has_apk_id = false;
				    for (int i = 0; i < webList.size(); i++) {
					    if(webList.get(i).getApkId() == storage.get(INFO_ID, -1)){//说明列表中存在这个id
						    Debug.e("i = "+ i);
						    has_apk_id = true;
						    need_index = i + 1;//获取下一个列表id
						    if (need_index == webList.size()) {
							    //说明列表已经到尾了,这个时候从第一个开始
							    Debug.e("// 列表尽头");
							    storage.store(INFO_ID, webList.get(0).getApkId());//从第一个开始
							    apkInfo = webList.get(0);
							    toLoad();
						        break;
						    }else {
						    	storage.store(INFO_ID, webList.get(need_index).getApkId());
						    	Debug.e("need_index = "+need_index);
						    	apkInfo = webList.get(need_index);
							    toLoad();
						    	break;
						    }
					    }
				    }
				    //说明列表中从来不存在这个id
				    if (!has_apk_id) {
					   storage.store(INFO_ID, webList.get(0).getApkId());
					   Debug.e("这个id已经不存在了");
					   apkInfo = webList.get(0);
					   toLoad();
				    }
			    }else {
					storage.store(INFO_ID, webList.get(0).getApkId());//表明是第一次获取，还没有存info的id,返回第一个
					Debug.e("// 表明是第一次获取，还没有存info的id,返回第一个");
					apkInfo = webList.get(0);
					toLoad();
				}
			}else {
				toLoad();
			}
			
			if (apkInfo != null) {
				Debug.e("apkinfo:  -->"+apkInfo.getApkTitle());
			}else {
				Debug.e("apkInfo = null ");
			}
		}
		return apkInfo;
	}
	
	/**
	 * 将各个分类的应用加入总列表
	 */
	private synchronized void addToList() {
		if (reco_ok && app_ok && game_ok) {
			Debug.e("推荐列表    " + recoList.size() + "      应用列表   " + appList.size()  +"      游戏列表  " + gameList.size());
			synchronized (appList) {
				appList.addAll(gameList);
			}
			
			synchronized (recoList) {
				int len = recoList.size();
				for (int i = 0; i < appList.size(); i++) {
					if (appList.get(i).getApkId() != 0) {
						int eId = appList.get(i).getApkId();
						boolean isNew = true;
						for (int j = 0; j < len; j++) {
							if (eId == recoList.get(j).getApkId()) {
								isNew = false;
								break;
							}
						}
						if (isNew) {
							recoList.add(appList.get(i));
						}
					}
				}
			}
			
			synchronized (webList) {
				webList.clear();
				webList.addAll(recoList);
				Debug.e("总的长度  " + webList.size());
			}
			reco_ok = false;
			app_ok = false;
			game_ok = false;
		}
	}
	
	
	@Override
	public void onCacheCompled(int type, Object object) {
		// A null or empty list sets no flag, so that load never merges. Types 0, 1 and 2 match the
		// codes passed to getApkInfoLists.
		List<ApkInfo>infoList = (ArrayList<ApkInfo>)object;
		if (infoList != null && infoList.size() != 0) {
			switch (type) {
			case TYPE_RECO:
				Debug.e("TYPE_RECO 长度 = " + infoList.size());
				for (ApkInfo apkInfo : infoList) {
				    // Only the recommended list is filtered on arrival; apps and games are added
				    // whole, and their zero ids are skipped in addToList.
				    if (apkInfo !=null && apkInfo.getApkId() != 0) {
				    	recoList.add(apkInfo);
				    }
				}
				reco_ok = true;
				break;
			case TYPE_APP:
				Debug.e("TYPE_APP 长度 = " + infoList.size());
				appList.addAll(infoList);
				app_ok = true;
				break;
			case TYPE_GAME:
				Debug.e("TYPE_GAME 长度 = " + infoList.size());
				gameList.addAll(infoList);
				game_ok = true;
				break;
			default:
				break;
			}
		}else {
			Debug.e("返回空列表！");
		}
		addToList();
	}
	@Override
	public void onUpdateAll(int maxTimes) {
		
	}
	
	
	/* 小功能，避免启动任务重复启动 */
	private boolean isLoading = false;
	/**
	 * onPreExecute clears the ready flags and registers this object as the cache listener before
	 * the background requests run; isLoading is cleared in onPostExecute.
	 */
	class LoadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			reco_ok = false;
			app_ok = false;
			game_ok = false;
			isLoading = true;
			try {
				AndOneManager.getInstance(context).setCacheListener(WebApkInfo.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The per-type lists are emptied before the three requests, so callbacks from this
				// load start from empty lists.
				recoList.clear();
				appList.clear();
				gameList.clear();
				AndOneManager.getInstance(context).getApkInfoLists(TYPE_RECO);
				AndOneManager.getInstance(context).getApkInfoLists(TYPE_APP);
				AndOneManager.getInstance(context).getApkInfoLists(TYPE_GAME);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			isLoading = false;
		}
	}
	
}
