/*
 * Callback that AdvertDataLoader invokes with the result, the status code and the request type.
 */
package com.xxx.andonesdk.async;

public interface AsyncUrlCompleteListener {
	public abstract void onLoadCompleted(Object result, int resultCode,int requestType);

}
