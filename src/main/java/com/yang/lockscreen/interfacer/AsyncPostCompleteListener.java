package com.yang.lockscreen.interfacer;

/**
 * Completion callback: the reply, its state code and the status digit that ended it.
 */
public interface AsyncPostCompleteListener {
	
	public void onPostCompleted(Object result, int code, int status);
	
}
