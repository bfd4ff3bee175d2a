package com.yang.lockscreen.interfacer;

/**
 * Callbacks for an upload or share; code is the state code of the reply.
 */
public interface AsycPostOkUserShare {

	/**
	 * 上传、分享接口
	 * @param jsonData
	 * @param code
	 */
	public void onPostOk(String jsonData, int code);

	/**
	 * 错误情况呼叫
	 */
	public void onPostError();

}
