/*
 * Two callbacks: one delivers a mode with an untyped result object, the other an int limit.
 */
package com.xxx.andonesdk.listener;

/**
 * 缓存广告数据查询返回监听器
 */
public interface onCacheDataListener {
    public void onCacheCompled(int mode, Object object);

    public void onUpdateAll(int maxTimes);
}
