/*
 * Callback for an ad effect: points on success, or a reason on failure.
 */
package com.nortazo.makemoney;

public abstract interface IAdEffectNotifier {
	
	abstract public void onSuccessAdEffect(String adId, Integer points);
	
	abstract public void onFailAdEffect(String adId, String reason);

}
