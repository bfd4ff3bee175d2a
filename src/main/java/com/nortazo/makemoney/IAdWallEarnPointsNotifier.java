package com.nortazo.makemoney;

/**
 * 积分轮询通知到这里
 *
 */
public abstract interface IAdWallEarnPointsNotifier {
    
    /**
     * 用户赚得积分后的callback
     * @param adId
     * @param adTilte
     * @param adPoints
     */
    abstract public void onEarnPoints(String adId, String adTilte, Integer adPoints);
}
