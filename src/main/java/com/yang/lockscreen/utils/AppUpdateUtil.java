/*
 * Checks the server's init data for a newer app version and reacts in the UI. updateThread shows a
 * non-cancelable loading dialog and runs checkUpdate on a new thread, which posts MSG_INIT_OK to
 * mHandler; the handler closes the dialog and passes the stored result code to updateResult. Along
 * the way checkUpdate copies income, balance and user flags into TheApp and preferences and fills
 * the static updateMsg. State is shared through singleton fields written by the worker thread and
 * read on the handler's thread, and mHandler binds to the Looper of the thread that creates the
 * instance, so getInstance must first run on a thread that has one.
 */
package com.yang.lockscreen.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import org.apache.http.ParseException;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.money.dialog.AboutDialog;
import com.yang.lockscreen.money.dialog.FailUpdateDialog;
import com.yang.lockscreen.money.dialog.UpdateDialog;
import com.yang.lockscreen.money.info.UpdateMsg;
import com.yang.lockscreen.money.widget.SubmitLoadingView;

import java.io.IOException;
import java.net.URLDecoder;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppUpdateUtil { 
	/**
	 * UPDATESTATUS_NO表示不需要更新
	 */
	public static final int UPDATESTATUS_NO = 0;
	/**
	 * UPDATESTATUS_BLACK表示服务器返回码为103
	 */
	public static final int UPDATESTATUS_BLACK = 64;
	/**
	 * Handled in updateResult like UPDATESTATUS_ERROR_8, as a generic failure.
	 */
	public static final int UPDATESTATUS_ERROR = 65;
	/**
	 * 检测更新出错
	 */
	public static final int UPDATESTATUS_ERROR_0 = 3001;
	/**
	 * Consecutive failure codes 3002 to 3009; checkUpdate returns 1 for ParseException, 2 for
	 * IOException, 3 for JSONException, 5 for an empty "r", 6 for an empty body or null context
	 * and 7 for an unexpected server status.
	 */
	public static final int UPDATESTATUS_ERROR_1 = UPDATESTATUS_ERROR_0 + 1;
	public static final int UPDATESTATUS_ERROR_2 = UPDATESTATUS_ERROR_0 + 2;
	public static final int UPDATESTATUS_ERROR_3 = UPDATESTATUS_ERROR_0 + 3;
	public static final int UPDATESTATUS_ERROR_4 = UPDATESTATUS_ERROR_0 + 4;
	public static final int UPDATESTATUS_ERROR_5 = UPDATESTATUS_ERROR_0 + 5;
	public static final int UPDATESTATUS_ERROR_6 = UPDATESTATUS_ERROR_0 + 6;
	public static final int UPDATESTATUS_ERROR_7 = UPDATESTATUS_ERROR_0 + 7;
	public static final int UPDATESTATUS_ERROR_8 = UPDATESTATUS_ERROR_0 + 8;
	/**
	 * 需要更新的状态
	 */
	public static final int UPDATESTATUS_YES = 1111;
	/**
	 * 无网络
	 */
	public static final int UPDATESTATUS_NONENET = 1010;
	//启动时候
	public static final int TYPE_INIT_UPDATE = 0;
	//手动更新
	public static final int TYPE_HAND_UPDATE = 1;
	/**
	 * Single shared instance, so a second check overwrites the fields of the first.
	 */
	private static AppUpdateUtil mInstance = null;
		
	/**
	 * Synchronized so that two threads calling at once cannot create two instances.
	 */
	public static synchronized AppUpdateUtil getInstance() {
		if (mInstance == null) {
			mInstance = new AppUpdateUtil();
		} 
		return mInstance;
	} 
	
	private Activity mContext; 
	/**
	 * The loading dialog shown while the check runs; the handler cancels it.
	 */
	Dialog dialog;
	/** 更新检测结果 */
	private int updateResult;
	/**
	 * 更新类型
	 */
	private int type; 
	// 检测完成
	int MSG_INIT_OK = 1;
	/**
	 * Written only when checkUpdate parses the "r" object, which it always does before returning
	 * UPDATESTATUS_YES, so updateResult can read it in that case.
	 */
	public static UpdateMsg updateMsg;
	//收到服务器返回码
	private int errorCode;
	/**
	 * updateType must be TYPE_HAND_UPDATE or TYPE_INIT_UPDATE, since only those two values create
	 * the dialog used below.
	 */
	public void updateThread(final Activity activity,int updateType) {
		mContext = activity;
		type = updateType;
		dialog = null;
		//type等于1表示手动更新，等于0表示启动时自动更新
		if (type == TYPE_HAND_UPDATE) {
			// A manual check builds its dialog on the parent activity, so the caller must be
			// hosted in one.
			dialog = new AlertDialog.Builder(activity.getParent()).create();
		} else if (type == TYPE_INIT_UPDATE) {
			dialog = new AlertDialog.Builder(activity).create();
		}
		dialog.setCancelable(false);
		dialog.show();
		// Set after show() so the loading view replaces the alert layout installed when the dialog
		// is first shown.
		dialog.setContentView(SubmitLoadingView.getView(activity));
		// The network request runs off the calling thread; its result goes back through mHandler
		// because dialogs and toasts must be touched on the handler's thread.
		new Thread() {
			public void run() {
				updateResult = checkUpdate(mContext);
				Message msg = Message.obtain();
				msg.what = MSG_INIT_OK;
				mHandler.sendMessage(msg);
			}
		}.start();  
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The loading dialog is closed before any result dialog or message appears.
			if (dialog != null) {
				dialog.cancel();
			}
			if (msg.what == MSG_INIT_OK) {
				updateResult(mContext, updateResult);
			} 
		}
	};

	/**
	 * Chooses the reaction from the result code and the stored type. For example, a startup check
	 * that finds a non-forced update shows nothing, while a manual check shows UpdateDialog for
	 * any newer version.
	 */
	public void updateResult(final Activity context, int result) {
		switch (result) {
		case UPDATESTATUS_YES:
			if (type == TYPE_INIT_UPDATE) {
				if (updateMsg.isForce()) {
					new UpdateDialog(context, updateMsg, TYPE_INIT_UPDATE)
							.show();
				}
			} else if (type == TYPE_HAND_UPDATE) {
				new UpdateDialog(context, updateMsg, TYPE_HAND_UPDATE)
						.show();
			} else {
				if (type == TYPE_INIT_UPDATE) {
					new FailUpdateDialog(context, String
							.valueOf(UPDATESTATUS_ERROR_8)).show();
				} else if (type == TYPE_HAND_UPDATE) {
					MyUtils.showMsg(context, "检测更新失败！");
				}
			}
			break;
		case UPDATESTATUS_NO:
			if (type == TYPE_HAND_UPDATE) {
				MyUtils.showMsg(context, "已是最新版本");
			} 
			break;
		case UPDATESTATUS_NONENET:
			MyUtils.showMsg(context, "连接网络失败,请重试！");
			if (type == TYPE_INIT_UPDATE) {
				// A startup check without network closes the calling activity after the message.
				context.finish();
			}
			break;
		case UPDATESTATUS_BLACK:
			// Returned for server status 103.
			new AboutDialog(context, 3).show();
			break;
		case UPDATESTATUS_ERROR_0:
		case UPDATESTATUS_ERROR_1:
		case UPDATESTATUS_ERROR_2:
		case UPDATESTATUS_ERROR_3:
		case UPDATESTATUS_ERROR_4:
		case UPDATESTATUS_ERROR_5:
		case UPDATESTATUS_ERROR_6:
		case UPDATESTATUS_ERROR_7:
			// Only UPDATESTATUS_ERROR_7 appends the server status; status 205, for example, gives
			// "3008205".
			String errorMsg;
			if (result != UPDATESTATUS_ERROR_7) {
				errorMsg = String.valueOf(result);
			} else {
				errorMsg = String.valueOf(result) + String.valueOf(errorCode);
			}
			// Failures from showing the dialog are caught and printed, not thrown to the handler.
			try {
				if (type == TYPE_INIT_UPDATE) {
					new FailUpdateDialog(context, errorMsg).show();
				} else if (type == TYPE_HAND_UPDATE) {
					MyUtils.showMsg(context, "检测更新失败！");
				} 
			} catch (Exception e) {
				e.printStackTrace();
			} 
			break;
		case UPDATESTATUS_ERROR:
		case UPDATESTATUS_ERROR_8:
		default:
			if (type == TYPE_INIT_UPDATE) {
				new FailUpdateDialog(context, String
						.valueOf(UPDATESTATUS_ERROR_8)).show();
			} else if (type == TYPE_HAND_UPDATE) {
				MyUtils.showMsg(context, "检测更新失败！");
			} 
			break;
		}
	}

	/**
	 * 检测更新
	 */
	public int checkUpdate(Activity context) {
		// Blocking network call made on the worker thread; it returns one of the UPDATESTATUS_
		// codes and writes errorCode and updateMsg as side effects.
		if (!LockTools.isConnect(context)) {
			return UPDATESTATUS_NONENET;
		}
		// 连接获取升级信息的URL
		HttpEntity entity = LockTools.connectToURLRandom(context,
				MyUrlHelper.getInitHttpData(context));
		// A null entity from the connection becomes UPDATESTATUS_ERROR_0.
		if (entity == null) {
			return UPDATESTATUS_ERROR_0;
		}

		String data = "";
		String result = "";

		try {
			data = EntityUtils.toString(entity);
			// An empty body or a null context returns UPDATESTATUS_ERROR_6.
			if (!TextUtils.isEmpty(data) && context != null) {
				int statusCode = MyUrlHelper.getStateCode(data);
				// Status 100 is the only one that parses the body; income and balance are stored
				// before the nested "r" object is read.
				if (statusCode == 100) {
					JSONObject obj = new JSONObject(data);
					Debug.e("初始化：" + data);
					TheApp theApp = (TheApp) context.getApplication();
					theApp.setTotal_income((float) obj.getDouble("total_income"));
					Debug.e("初始化得到总额：" + theApp.getTotal_income());
					MySpData.saveTotalIncomeAtIn(context, theApp.getTotal_income());
					theApp.setBalance((float) obj.getDouble("surplus_income"));
					// "r" holds a second JSON document as a string, parsed on its own.
					result = obj.getString("r");
					if (!TextUtils.isEmpty(result)) {
						obj = new JSONObject(result);
						theApp.getUserInfo().setUid(obj.getString("uid"));
						theApp.getUserInfo().setU_is_per_info(
								obj.getInt("isPerinfo"));
						theApp.getUserInfo().setU_can_regist(obj.getInt("canRegist"));
						theApp.getUserInfo().setIs_new_user(obj.getInt("isNewUser"));
						theApp.getUserInfo().setMoney_on(obj.getInt("moneyEnable"));
						theApp.getUserInfo()
								.setSurvey_on(obj.getInt("surveyEnable"));
						theApp.getUserInfo().setSdk_enabel(obj.getInt("sdkEnable"));
						// Any nonzero flag is saved as true.
						MySpData.saveIsMoney_on(context,
								obj.getInt("moneyEnable") != 0);
						MySpData.saveIsSurvey_on(context,
								obj.getInt("surveyEnable") != 0);
						updateMsg = new UpdateMsg();
						updateMsg.setVerId(obj.getInt("verId"));
						theApp.setVerId(obj.getInt("verId"));
						updateMsg.setVerName(obj.getString("verName"));
						// The description text marks line breaks with "(br/)", turned into
						// newlines here.
						updateMsg.setContent(obj.getString("verDes").replace(
								"(br/)", "\n"));
						// The one-argument URLDecoder.decode uses the platform default charset.
						updateMsg.setUrl(URLDecoder.decode(obj
								.getString("verUrl")));
						Debug.e("更新地址："+updateMsg.getUrl());
						MySpData.saveUpdateUrl(context, updateMsg.getUrl());
						updateMsg.setSize(obj.getInt("verSize"));
						// When "forceUpdate" is missing, updateMsg's force flag is left as
						// UpdateMsg sets it.
						if (obj.has("forceUpdate")) {
							updateMsg.setForce(obj.getInt("forceUpdate") != 0);
						}
						int oldVerId = MyUtils.getVersionCode(context);
						int newVerId = updateMsg.getVerId();
						// For example, installed version code 12 against server verId 13 gives
						// UPDATESTATUS_YES; 13 or higher gives UPDATESTATUS_NO.
						if (oldVerId < newVerId) {
							return UPDATESTATUS_YES;
						} else {
							return UPDATESTATUS_NO;
						}
					} else {
						return UPDATESTATUS_ERROR_5;
					}
				} else if (statusCode == 103) {
					return UPDATESTATUS_BLACK;
				} else {
					// Kept so updateResult can add the raw status to the error text.
					errorCode = statusCode;
					return UPDATESTATUS_ERROR_7;
				}
			} else {
				return UPDATESTATUS_ERROR_6;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return UPDATESTATUS_ERROR_1;
		} catch (IOException e) {
			e.printStackTrace();
			return UPDATESTATUS_ERROR_2;
		} catch (JSONException e) {
			e.printStackTrace();
			return UPDATESTATUS_ERROR_3;
		}
	}
}
