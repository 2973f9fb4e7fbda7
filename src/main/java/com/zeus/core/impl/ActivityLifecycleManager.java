/*
 * Keeps one shared list of lifecycle listeners. The game's activity must call onActivityResult
 * itself, and the same three values then reach every listener in the order the listeners were
 * added.
 */
package com.zeus.core.impl;

import android.content.Intent;

import com.zeus.core.impl.base.lifecycle.ActivityLifecycleAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the lifecycle calls that the game's activity forwards to the SDK's listeners.
 */
public class ActivityLifecycleManager {

    private static ActivityLifecycleManager sInstance;
    /**
     * Copy-on-write, so a listener added during a dispatch is not called in that pass.
     */
    private final List<ActivityLifecycleAdapter> mListeners = new CopyOnWriteArrayList<>();

    public static ActivityLifecycleManager getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityLifecycleManager();
        }
        return sInstance;
    }

    public void addActivityLifecycleListener(ActivityLifecycleAdapter listener) {
        // Null is ignored, and a listener added twice is called twice.
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityLifecycleAdapter listener : mListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
