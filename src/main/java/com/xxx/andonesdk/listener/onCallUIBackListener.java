package com.xxx.andonesdk.listener;

/**
 * 客户端UI回调接口
 */
public interface onCallUIBackListener {
}
