/*
 * Callback for ad source lists; AdWall.putTask calls onFailedGetAdSource when offline.
 */
package com.nortazo.makemoney;

import java.util.List;

public abstract interface IAdWallRequestAdSourceNotifier {
	
	abstract public void onGetAdSource(
			List adDescList
			);

	abstract public void onFailedGetAdSource(String errorDescription);
}
