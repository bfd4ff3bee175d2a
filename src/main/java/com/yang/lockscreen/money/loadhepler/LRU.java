/*
 * Two-tier cache keyed by string: an access-ordered LinkedHashMap holds up to HARD_CACHE_CAPACITY
 * strong entries, and entries pushed out are kept as SoftReferences the garbage collector may
 * clear. A lookup that finds a live soft entry moves it back into the strong tier.
 */
package com.yang.lockscreen.money.loadhepler;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LRU<T> {
	private int HARD_CACHE_CAPACITY = 30;

	private final HashMap<String, T> mHardache;
	private final ConcurrentHashMap<String, SoftReference<T>> mSoftCache;

	public LRU() {
		this(30);
	}

	public LRU(int hardCacheCapacity) {
		this.HARD_CACHE_CAPACITY = hardCacheCapacity;
		mHardache = new LinkedHashMap<String, T>(HARD_CACHE_CAPACITY / 2,
				0.75f, true) {
			private static final long serialVersionUID = -8648835299543855431L;

			@Override
			protected boolean removeEldestEntry(
					Map.Entry<String, T> eldest) {
				// Runs after each put; with capacity 80, the 81st entry moves the least recently
				// accessed one into mSoftCache. mSoftCache is assigned after this map is built,
				// which suffices because puts happen only later.
				if (size() > HARD_CACHE_CAPACITY) {
					mSoftCache
							.put(eldest.getKey(), new SoftReference<T>(eldest.getValue()));
					return true;
				} else
					return false;
			}
		};
		mSoftCache = new ConcurrentHashMap<String, SoftReference<T>>(
				HARD_CACHE_CAPACITY / 2);
	}

	public T addToCache(String url, T t) {
		T oldValue = null;
		synchronized (mHardache) {
			mHardache.remove(url);
			oldValue = mHardache.put(url, t);
		}
		return oldValue;
	}

	public T getFromCache(String url) {
		synchronized (mHardache) {
			final T t = mHardache.get(url);
			if (t != null) {
				mHardache.remove(url);
				mHardache.put(url, t);
				return t;
			}
		}
		T result = null;
		SoftReference<T> softReference = mSoftCache.get(url);
		if (softReference != null) {
			result = softReference.get();
			if (result != null) {
				addToCache(url, result);
			}
			mSoftCache.remove(url);
		}
		return result;
	}

	public void clear() {
		mSoftCache.clear();
		synchronized (mHardache) {
			mHardache.clear();
		}
		System.gc();
	}
}
