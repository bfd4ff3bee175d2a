/*
 * Single callback that delivers an int mode together with a result string.
 */
package com.xxx.andonesdk.listener;

/**
 * 后台服务回调接口
 */
public interface OwnCallBackListener {
    public void callback(int mode, String result);
}
