/*
 * Writes a tagged debug line only when the debugMode param is true. For example, log(PAY_PLAT, OK,
 * "x") writes "[PAY_PLAT][OK] x".
 */
package com.zeus.core.impl;

import com.zeus.core.impl.base.LogResult;
import com.zeus.core.impl.base.LogType;
import com.zeus.log.api.LogUtils;

public class DebugLogManager {

    private static final String TAG = DebugLogManager.class.getName();

    public static void log(LogType type, LogResult result, String msg) {
        if (ZeusSDK.getInstance().isDebugMode()) {
            LogUtils.d(TAG, "[" + type + "][" + result + "] " + msg);
        }
    }
}
