package com.yang.lockscreen.interfacer;

/**
 * Load callback; requestCode and page are handed back so results match their request.
 */
public interface AsyncUrlCompleteListener {

	public void onLoadCompleted(Object result, int requestCode, int page);

}
