/*
 * Two-tier cache. hotMap is an access-ordered LinkedHashMap holding strong references up to
 * capacity. When it overflows, the least recently used entry moves into softMap as a SoftReference
 * that the garbage collector may clear. get checks hotMap first, then promotes a still-live soft
 * entry back into hotMap. hotMap is guarded by synchronizing on itself, while softMap relies on
 * ConcurrentHashMap.
 */
package com.xxx.andonesdk.util;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SoftLruCache<T> {
    private int capacity = 30;
    final private HashMap<String, T> hotMap;
    final private ConcurrentHashMap<String, SoftReference<T>> softMap;

    public SoftLruCache(int capacity) {
        this.capacity = capacity;
        // The true argument makes iteration order follow access, so the eldest entry is the least
        // recently used one.
        hotMap = new LinkedHashMap<String, T>(this.capacity / 2, 0.75f, true) {
            @Override
            protected final boolean removeEldestEntry(Map.Entry<String, T> eldest) {
                // With capacity 30, the 31st distinct key pushes the eldest entry into softMap
                // instead of discarding it.
                if (size() > capacity) {
                    softMap.put(eldest.getKey(), new SoftReference<T>(eldest.getValue()));
                    return true;
                } else {
                    return false;
                }
            }
        };
        softMap = new ConcurrentHashMap<String, SoftReference<T>>(this.capacity / 2);
    }

    public SoftLruCache() {
        this(30);
    }

    /**
     * put cache object,it will put to hotMap
     * 
     * @param key
     * @param t
     * @return
     */
    public final T put(String key, T t) {
        T returnValue = null;
        synchronized (hotMap) {
            // Because the key is removed first, hotMap.put finds no previous mapping, so this
            // method returns null.
            hotMap.remove(key);
            returnValue = hotMap.put(key, t);
        }
        return returnValue;
    }

    /**
     * get cache,if the cache is null,return from soft map ,if it's not ,add the
     * cache to the hot map
     * 
     * @param key
     * @return cache object
     */
    public final T get(String key) {
        synchronized (hotMap) {
            T t = hotMap.get(key);
            if (null != t) {
                hotMap.remove(key);
                hotMap.put(key, t);
                return t;
            }
        }
        T tt = null;
        SoftReference<T> sr = softMap.get(key);
        if (null != sr) {
            tt = sr.get();
            if (null != tt) {
                // Re-inserting may itself push another eldest entry into softMap.
                put(key, tt);
            }
            // The soft entry is dropped whether or not its referent was already cleared.
            softMap.remove(key);
        }
        return tt;
    }

    /**
     * clear the cache
     */
    public final void clear() {
        softMap.clear();
        hotMap.clear();
        // System.gc only requests a collection.
        System.gc();
    }

}
