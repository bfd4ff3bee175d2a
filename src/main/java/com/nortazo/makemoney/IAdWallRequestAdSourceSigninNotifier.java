/*
 * Signin ad source callback: task list and signin list arrive together, or an error.
 */
package com.nortazo.makemoney;

import java.util.List;

public abstract interface IAdWallRequestAdSourceSigninNotifier {
	
	abstract public void onGetAdSource(List adTaskList,List adSigninAdDescList);
	
	abstract public void onFailedGetAdSource(String errorDescription);
}
