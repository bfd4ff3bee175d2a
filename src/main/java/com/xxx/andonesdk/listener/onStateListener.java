/*
 * Single callback reporting a boolean state; ConService uses it to clear its busy flag.
 */
package com.xxx.andonesdk.listener;

/**
 * 后台服务回调接口
 */
public interface onStateListener {
    public void onState(boolean state);
}
