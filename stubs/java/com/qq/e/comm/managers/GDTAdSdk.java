/*
 * Stand-in for Tencent's GDT ad SDK (not served by any registry): it keeps the app id it is
 * given and starts only after an init with a non-empty one. It loads and shows no ads.
 */
package com.qq.e.comm.managers;

import android.content.Context;
import android.text.TextUtils;

public class GDTAdSdk {

    private static String sAppId;
    private static int sStartCount;

    public interface OnStartListener {

        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String appId) {
        sAppId = appId;
    }

    public static void start(OnStartListener listener) {
        if (TextUtils.isEmpty(sAppId)) {
            listener.onStartFailed(new IllegalStateException("GDTAdSdk is not initialized with an app id"));
            return;
        }
        sStartCount++;
        listener.onStartSuccess();
    }

    public static int getStartCount() {
        return sStartCount;
    }
}
