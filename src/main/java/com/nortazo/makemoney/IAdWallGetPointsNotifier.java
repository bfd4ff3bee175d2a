/*
 * Callback pair for getPoints: currency name and total, or failure.
 */
package com.nortazo.makemoney;

public abstract interface IAdWallGetPointsNotifier {
       
    abstract public void onReceivePoints(String currencyName, Integer pointTotal);

    abstract public void onFailReceivePoints();
}
