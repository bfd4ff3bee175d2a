/*
 * Callback pair for awardPoints: currency name and total, or failure.
 */
package com.nortazo.makemoney;

public abstract interface IAdWallAwardPointsNotifier {
	
	abstract public void onAwardPoints(String currencyName, Integer pointTotal);
	
	abstract public void onFailAwardPoints();

}
