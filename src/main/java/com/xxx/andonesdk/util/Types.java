/*
 * Shared constants for advert kinds, apk state codes, broadcast action names and the names of
 * cached JSON files. TYPEOWN, TYPE_APK and TYPE_APP all equal 1.
 */
package com.xxx.andonesdk.util;

public class Types {
    public static final int TYPEAPK = 0x00;


    public static final int TYPEOWN = 0x01;


    public static final int TYPETASK = 0x02;



    /**
     * Apk state codes run from 0x14 (20) to 0x1E (30); APK_NO_SHOW takes 0x17, between APK_EXP and
     * APK_REGI_1.
     */
    public static final int APK_DOWN = 0x14;
    public static final int APK_EXP = 0x16;
    public static final int APK_INS = 0x15;


    public static final int APK_REGI_1 = 0x18;
    public static final int APK_REGI_2 = 0x19;
    public static final int APK_REGI_3 = 0x1A;


    public static final int APK_NO_REGI_TASK_1 = 0x1B;
    public static final int APK_NO_REGI_TASK_2 = 0x1C;
    public static final int APK_NO_REGI_TASK_3 = 0x1D;


    public static final int APK_CAN_SHOW = 0x1E;
    public static final int APK_NO_SHOW = 0x17;

    public static final String ACTION_REFRESH = "com.xxx.refresh.reco";
    public static final String ACTION_REFRESH_REWARD = "com.xxx.refresh.reward";

    public static final String APP_INS = "";
    public static final String APP_DOWN = "";
    public static final String APP_EXP = "";
    public static final String APP_REGI = "";
    public static final String APP_OPEN = "";


    /**
     * TYPE_RECO is 0 here, whereas AdvApiUrls passes 3 to buildVersionParam for its reco list.
     */
    public static final int TYPE_RECO = 0;
    public static final int TYPE_GAME = 2;
    public static final int TYPE_TASK = 3;

    /**
     * File names of the JSON lists; OFFERS_JSON_TEMP is a separate name for temporary data.
     */
    public static final String OFFERS_JSON_RECO = "reco.json";
    public static final String OFFERS_JSON_APP = "app.json";
    public static final String OFFERS_JSON_GAME = "game.json";

    public static final String OFFERS_JSON_TEMP = "temp.json";


    public static final int TYPE_APK = 0x01;

    /**
     * 1, 2 and 4 are distinct powers of two, so each kind occupies its own bit.
     */
    public static final int TYPE_APP = 0x01;
    public static final int TYPE_WEB = 0x02;
    public static final int TYPE_SUR = 0x04;

    public static final int TYPE_FIXED = 0x00;


}
