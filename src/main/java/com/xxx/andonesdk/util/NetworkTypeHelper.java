/*
 * Lazily creates one shared instance on the first getInstance call. getNetworkType passes the
 * context straight to CheckNetUtils and returns its code unchanged.
 */
package com.xxx.andonesdk.util;

import android.content.Context;

/**
 * 网络类型：-1未知/无网络，1 WiFi，2 cmnet，3 其他移动网络（同CheckNetUtils）
 */
public class NetworkTypeHelper {
    private static NetworkTypeHelper instance;

    public static NetworkTypeHelper getInstance() {
        if (instance == null) {
            instance = new NetworkTypeHelper();
        }
        return instance;
    }

    public int getNetworkType(Context context) {
        return CheckNetUtils.getInstance().getNetType(context);
    }
}
