/*
 * Public mutable fields for one sign-in entry; getAdId is final, so subclasses cannot override it.
 */
package com.nortazo.makemoney;

import android.graphics.Bitmap;

/**
 * 签到地址
 *
 */
public class AppSignInCell {

    //ID
    public String adId;
    public String title;
    //广告语
    public String text;
    //签到可获得积分
    public Integer points;
    //图标
    public Bitmap icon;

    public final String getAdId() {
        return adId;
    }
}
