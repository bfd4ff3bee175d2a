/*
 * Raw JSON form of the ad source callback; one overload adds a signin list beside the app list.
 */
package com.nortazo.makemoney;

import org.json.JSONArray;

public abstract interface InnerRequestAdSourceNotifier {
	
	abstract public void onGetAdSource(
			JSONArray jsaAppList
			);

	abstract public void onFailedGetAdSource(String errorDescription);

	abstract public void onGetAdSource(JSONArray jsaAppList,
			JSONArray jsaSigninList);
}
