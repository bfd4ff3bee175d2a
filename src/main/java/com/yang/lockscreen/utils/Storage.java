/*
 * Wraps one private SharedPreferences file named "flow" with typed store, get and clear helpers.
 * Every write uses commit(), so it finishes synchronously before the method returns.
 */
package com.yang.lockscreen.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 数据存储类
 *
 */
public class Storage {

    SharedPreferences sPreferences = null;

    public Storage(Context context) {
        String store_name = "flow";
        sPreferences = context.getSharedPreferences(store_name, Context.MODE_PRIVATE);
    }

    /**
     * Tells whether the key is stored at all, so a caller can tell a missing entry from one that
     * equals the default passed to get.
     */
    public boolean hasValue(String key) {
        return sPreferences.contains(key);
    }

    public void store(String key, String value) {
        sPreferences.edit().putString(key, value).commit();
    }

    public void store(String key, Boolean value) {
        sPreferences.edit().putBoolean(key, value).commit();
    }
    
    public void store(String key, float value) {
        sPreferences.edit().putFloat(key, value).commit();
    }
    
    public void store(String key, int value) {
        sPreferences.edit().putInt(key, value).commit();
    }
    
    /**
     * SharedPreferences.Editor applies clear() before the puts on commit, whatever the call order.
     * So this wipes every key in "flow" and then stores only the given pair.
     */
    public void clear(String key, String value) {
    	sPreferences.edit().putString(key, value).clear().commit();
    }
    
    public void clear(String key, Boolean value) {
    	sPreferences.edit().putBoolean(key, value).clear().commit();
    }
    
    public void clear(String key, float value) {
    	sPreferences.edit().putFloat(key, value).clear().commit();
    }

    /**
     * Each get returns its second argument when the key is absent.
     */
    public String get(String key, String value) {
        return sPreferences.getString(key, value);
    }

    public Boolean get(String key, Boolean value) {
        return sPreferences.getBoolean(key, value);
    }
    
    public Float get(String key, Float value) {
        return sPreferences.getFloat(key, value);
    }
    
    public int get(String key, int value) {
        return sPreferences.getInt(key, value);
    }

}
