/*
 * Fetches the unlock reward from the server in a background task and keeps the latest reward and
 * next-claim time in a sign.json file. tryReward reads that file first. If the file's date is not
 * today, it sends an init request, which only refreshes the file. If it is today and getSignMoney
 * last found a reward, it sends an unlock_reward request, which also updates the app's income and
 * balance and shows toasts. The server response reaches the handler through the shared expriString
 * field, which onPostExecute writes just before sending the message whose what is the request
 * type.
 */
package com.yang.lockscreen.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.allen.entity.SignInfo;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.money.receiver.RemindService;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisUtil {
	
	/**
	 * Last raw server response; each finished task overwrites it before posting its message, and
	 * the handler reads it from here rather than from the message.
	 */
	private String expriString;
	private Context context;
	private TheApp theApp;
	
	/**
	 * msg.what is the type passed to toLoad. Both branches parse the same response shape, but only
	 * unlock_reward touches TheApp totals and shows toasts; init only logs.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case init:
		        //解锁初始化返回
				if (!TextUtils.isEmpty(expriString)) {
					int state = MyUrlHelper.getStateCode(expriString);
					
					// Status 100 is the only code taken as success; every other code falls through
					// to the "msg" comparisons below.
					if (state == 100) {
						JSONObject jObject = null;
						try {
							jObject = new JSONObject(MyUrlHelper.getRJsonString(expriString));
							// On the day's first request the stored next time is simply the
							// current time, not a value from the server.
							saveInfo((float)jObject.getDouble("reward"),System.currentTimeMillis());
							
						} catch (JSONException e) {
							e.printStackTrace();
							Debug.e("json解析异常");
						}
					}else {
						//解锁问题
						try {
							String getmsg = new JSONObject(expriString).getString("msg");
							// A REPEAT reply still carries reward and unLockSurplusTimes, so the
							// file is refreshed even though nothing was granted.
							if (getmsg.equals(REPEAT)) {
								JSONObject jRObject = new JSONObject(MyUrlHelper.getRJsonString(expriString));
								saveInfo((float)jRObject.getDouble("reward"),jRObject.getLong("unLockSurplusTimes"));
								Debug.e("解锁奖励需要相隔一个小时哦~");
						     }else if (getmsg.equals(WRONG_TOTAL)) {
						     	Debug.e("亲，今天的奖励发完啦~");
						     }else {
						    	 //服务器问题
						    	 Debug.e("网络错误，无法获得奖励！");
								 Debug.e("code = " + state);
							 }
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}else {
					Debug.e("解锁奖励返回 TextUtils.isEmpty(jsonString)");
				}
				break;
			case unlock_reward:
				if (!TextUtils.isEmpty(expriString)) {
					int state = MyUrlHelper.getStateCode(expriString);
					
					if (state == 100) {
						JSONObject jObject = null;
						try {
							jObject = new JSONObject(expriString);
							theApp.setTotal_income((float) jObject.getDouble("total_income"));
							theApp.setBalance((float)jObject.getDouble("surplus_income"));
							// signInfo here is what tryReward loaded before the request, so the
							// congratulation quotes the cached reward, not the reward in this
							// response.
							if (signInfo.getReward()>0) {
								MySpData.saveExpMsg(context,"恭喜您解锁奖励" + ""+signInfo.getReward()+ "元！");
								RemindService.hint(context);	
							}
							
							JSONObject jRObject = new JSONObject(MyUrlHelper.getRJsonString(expriString));
							saveInfo((float)jRObject.getDouble("reward"),jRObject.getLong("unLockSurplusTimes"));
							
						} catch (JSONException e) {
							e.printStackTrace();
							Debug.e("json解析异常");
						}
					}else {
						//解锁问题
						try {
							String getmsg = new JSONObject(expriString).getString("msg");
							if (getmsg.equals(REPEAT)) {
								 SimpleUtils.ToastShort(context, "解锁奖励需要相隔一个小时哦~");
								 JSONObject jRObject = new JSONObject(MyUrlHelper.getRJsonString(expriString));
								 saveInfo((float)jRObject.getDouble("reward"),jRObject.getLong("unLockSurplusTimes"));
						     }else if (getmsg.equals(WRONG_TOTAL)) {
						    	 SimpleUtils.ToastShort(context, "亲，今天解锁奖励发完啦~");
						     }else {
						    	 //服务器问题
								 SimpleUtils.ToastShort(context, "网络错误，无法获得奖励！");
								 Debug.e("code = " + state);
							 }
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}else {
					SimpleUtils.ToastShort(context, "网络错误，无法获得奖励！");
					Debug.e("解锁奖励返回 TextUtils.isEmpty(jsonString)");
				}
				
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * Stamps today's date, so the next tryReward takes the same-day branch and can send
	 * unlock_reward.
	 */
	private void saveInfo(float reward,long time) {
		SignInfo mInfo = new SignInfo();
		mInfo.setDate(SimpleUtils.getCurrentDate());
		mInfo.setReward(reward);
		mInfo.setNextTime(time);
		setJsonToSD(mInfo);
	}
	
	/**
	 * Creates the folder and an empty file if they are missing. An empty file, or any exception,
	 * returns a fresh SignInfo, and keys absent from the JSON keep that object's defaults.
	 */
	private SignInfo getSignInfo() {
		SignInfo mInfo = new SignInfo();
		File folder = new File(MyConstants.UFILEPATH);
		File file = new File(MyConstants.UFILEPATH + SIGN_FILE);
		try {
			if (!folder.exists())// 文件夹不存在，则创建它
				folder.mkdirs();// 创建文件夹
			if (!file.exists()) {
				file.createNewFile();// 创建文件
			}
			String string = MyUtils.readTxtFile(file);
			if (TextUtils.isEmpty(string)) {
				Debug.e("RegisUtil.getSignInfo()--------->TextUtils.isEmpty(string)");
			} else {
				JSONObject json = new JSONObject(string);
				if (json.has(SignInfo.DATE)) {
					mInfo.setDate(json.getString(SignInfo.DATE));
				}
				if (json.has(SignInfo.REWARD)) {
					mInfo.setReward((float)json.getDouble(SignInfo.REWARD));
				}
				if (json.has(SignInfo.TIME)) {
					mInfo.setNextTime(json.getLong(SignInfo.TIME));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Debug.e("从缓存拿到的数据：" + mInfo.toString());
		return mInfo;
	}
	/**
	 * isViewing is true only when the last getSignMoney found a claimable positive reward;
	 * tryReward needs it to send unlock_reward.
	 */
	private SignInfo signInfo = new SignInfo();
	private boolean isViewing = false;
	/**
	 * Reloads the file each call, e.g. reward 0.05 with getCanSign true gives "0.05元"; otherwise
	 * it returns "" and clears isViewing.
	 */
	public String getSignMoney() {
		Debug.e("---------------RegisUtil.getSignMoney()");
		String string = "";
		signInfo = getSignInfo();
		if (!signInfo.getCanSign()) {
			isViewing = false;
			return "";
		}else if (signInfo.getReward() > 0) {
			isViewing = true;
			string = signInfo.getReward()+"元";
		}else {
			isViewing = false;
			return "";
		}
		return string;
	}
	
	private LockAsyncTask lockTask;
	/**
	 * These values serve both as the AsyncTask argument and as the handler's msg.what.
	 */
	private static final int init = 100;
	private static final int unlock_reward = init + 1;
	/**
	 * Compared with the "msg" field of responses whose status is not 100.
	 */
	private static final String REPEAT = "RepeatReward";
	private static final String WRONG_TOTAL = "totalReward greater than one yuan";
	
	/**
	 * A cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the newest request
	 * writes expriString and posts a message.
	 */
	private void toLoad(int type) {
		if (lockTask != null
				&& lockTask.isCancelled() == false) {
			lockTask.cancel(true);
		}
		lockTask = (RegisUtil.LockAsyncTask) new RegisUtil.LockAsyncTask()
				.execute(type);
	}
	
	class LockAsyncTask extends AsyncTask<Integer, Void, String> {
		private int type;
		@Override
		protected String doInBackground(Integer... params) {
			// The type is kept on the task so onPostExecute can send it back as the message code.
			type = params[0];
			Debug.e("RegisUtil.LockAsyncTask.doInBackground()");
			return MyUrlHelper.getLockReward(context);
		}
		
		@Override
		protected void onPostExecute(String result) {
			expriString = result;
			Debug.e("type= " + type + " (init=100)(reward=101)"
					+ "解锁奖励返回" + result);
			handler.sendEmptyMessage(type);
		}
	}
	
	public RegisUtil(Context context) {
		this.context = context;
		// Even direct construction replaces the static instance that getInstance returns; the
		// application context must be a TheApp or the cast throws.
		self = this;
		theApp = (TheApp)context.getApplicationContext();
	}
    public static RegisUtil self = null;
    
    /**
     * Lazy creation; later calls return the first instance, and their context argument is ignored.
     */
    public static RegisUtil getInstance(Context context) {
    	if (self == null) {
			self = new RegisUtil(context);
		}
		return self;
	}
    /**
     * 试着请求服务器派发奖励，看能不能解锁成功
     */
    public void tryReward() {
    	signInfo = getSignInfo();
    	// A cache from an earlier day, or one never written, triggers init; on the same day
    	// nothing is sent unless a reward was being shown.
    	if (!signInfo.getDate().equals(SimpleUtils.getCurrentDate())) {
    		toLoad(init);
		}else {
			if (signInfo.getCanSign() && isViewing) {
				toLoad(unlock_reward);
			}
		}
    }
    
    public static final String SIGN_FILE = "sign.json";	
	/**
	 * Writes under the same SignInfo keys that getSignInfo reads back; a null argument only makes
	 * sure the folder and file exist.
	 */
	private void setJsonToSD(SignInfo signInfo) {
		Debug.e("RegisUtil.setJsonToSD()");
		File folder = new File(MyConstants.UFILEPATH);
		File file = new File(MyConstants.UFILEPATH + SIGN_FILE);
		try {
			if (!folder.exists())// 文件夹不存在，则创建它
				folder.mkdirs();// 创建文件夹
			if (!file.exists()) {
				file.createNewFile();// 创建文件
			}
			// 创建文件--结束
			if (signInfo != null) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put(SignInfo.DATE, signInfo.getDate());
				jsonObject.put(SignInfo.REWARD, signInfo.getReward());
				jsonObject.put(SignInfo.TIME, signInfo.getNextTime());
				MyUtils.writeTxtFile(file, jsonObject.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
