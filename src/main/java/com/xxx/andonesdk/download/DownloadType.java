/*
 * Download kinds with an int code; only Normal, coded 1, exists.
 */
package com.xxx.andonesdk.download;

public enum DownloadType {
    Normal(1);
    private int value;

    DownloadType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
