/*
 * Callback pair for spendPoints: currency name and total, or failure.
 */
package com.nortazo.makemoney;

public abstract interface IAdWallSpendPointsNotifier {
	
	abstract public void onSpendPoints(String currencyName, Integer pointTotal);
	
	abstract public void onFailSpendPoints();

}
