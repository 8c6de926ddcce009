/*
 * Lazily created shared cache helper. getCache returns an empty string for every key and
 * getCacheTime returns zero, so cache-first checks in AndonExService take the miss path.
 */
package com.ixtavex.kit.network;

public class AndonCacheDataHelper {

    private static AndonCacheDataHelper instance;

    /**
     * synchronized keeps two threads from each creating an instance.
     */
    public static synchronized AndonCacheDataHelper getInstance() {
        if (instance == null) {
            instance = new AndonCacheDataHelper();
        }
        return instance;
    }

    public String getCache(String key) {
        return "";
    }

    public long getCacheTime(String keyContains, String keyExcept) {
        return 0;
    }
}
