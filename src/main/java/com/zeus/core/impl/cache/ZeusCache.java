/*
 * Keeps one shared instance that stores each object as fastjson text under its key in the
 * zeus_cache preferences file. getObject parses the text back into the requested class. A null
 * result means the key was never saved or was deleted. The context comes from ZeusSDK, so
 * ZeusSDK.init must run first.
 */
package com.zeus.core.impl.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.zeus.core.impl.ZeusSDK;

/**
 * Objects kept as JSON in SharedPreferences, so they outlive a restart.
 */
public class ZeusCache {

    private static final String PREFS_NAME = "zeus_cache";
    private static ZeusCache sInstance;

    public static ZeusCache getInstance() {
        if (sInstance == null) {
            sInstance = new ZeusCache();
        }
        return sInstance;
    }

    private SharedPreferences getPreferences() {
        return ZeusSDK.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void saveObject(String key, Object object) {
        // apply returns before the write reaches disk, but reads in this process see the new value
        // at once.
        getPreferences().edit().putString(key, JSON.toJSONString(object)).apply();
    }

    public <T> T getObject(String key, Class<T> clazz) {
        String json = getPreferences().getString(key, null);
        return json == null ? null : JSON.parseObject(json, clazz);
    }

    public void delete(String key) {
        getPreferences().edit().remove(key).apply();
    }
}
