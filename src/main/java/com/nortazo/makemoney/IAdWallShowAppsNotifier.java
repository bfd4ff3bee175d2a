/*
 * Notifier taken by showAppOffers and showAppOffersNoScore, with show and dismiss callbacks.
 */
package com.nortazo.makemoney;

public abstract interface IAdWallShowAppsNotifier {
	
	abstract public void onShowApps();
	
	
	abstract public void onDismissApps();
}
