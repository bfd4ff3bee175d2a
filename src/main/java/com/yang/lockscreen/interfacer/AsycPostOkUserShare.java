package com.yang.lockscreen.interfacer;

/**
 * Callbacks for an upload or share; action_tag tells the listener which request finished.
 */
public interface AsycPostOkUserShare {

	/**
	 * 上传、分享接口
	 * @param jsonData
	 * @param action_tag
	 */
	public void onPostOk(String jsonData, int action_tag);

	/**
	 * 错误情况呼叫
	 */
	public void onPostError();

}
