package com.yang.lockscreen.interfacer;

/**
 * Load callback: the reply, its state code and the request type it answers.
 */
public interface AsyncUrlCompleteListener {

	public void onLoadCompleted(Object result, int code, int type);

}
