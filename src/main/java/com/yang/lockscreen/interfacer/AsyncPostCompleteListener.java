package com.yang.lockscreen.interfacer;

/**
 * Completion callback; actionID and requestCode let one listener tell requests apart.
 */
public interface AsyncPostCompleteListener {
	
	public void onPostCompleted(Object result, int actionID, int requestCode);
	
}
