/*
 * Single callback that reports completion with only an int mode and no payload.
 */
package com.xxx.andonesdk.listener;

/**
 * 体验广告数据查询返回监听器
 */
public interface onExpDataListener {
    public void onExpDataCompled(int mode);
}
