/*
 * Keeps one shared instance that stores the game's activity and starts ZeusSDK with it. Because an
 * Activity is passed, ZeusSDK also asks for missing runtime permissions. The protocol and privacy
 * pages open in an outside viewer, from URLs read from the SDK params.
 */
package com.zeus.core.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.log.api.LogUtils;

/**
 * The game's entry to the SDK.
 */
public class ZeusPlatform {

    private static final String TAG = ZeusPlatform.class.getName();
    private static ZeusPlatform sInstance;
    /**
     * Set by init and null before it.
     */
    private Activity mActivity;

    public static ZeusPlatform getInstance() {
        if (sInstance == null) {
            sInstance = new ZeusPlatform();
        }
        return sInstance;
    }

    public void init(Activity activity) {
        mActivity = activity;
        ZeusSDK.getInstance().init(activity);
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * 用户协议
     */
    public void showUserProtocolDetail(Activity activity) {
        openUrl(activity, ParamsUtils.getString("userProtocolUrl"));
    }

    /**
     * 隐私政策
     */
    public void showPrivacyPolicyDetail(Activity activity) {
        openUrl(activity, ParamsUtils.getString("privacyPolicyUrl"));
    }

    private void openUrl(Activity activity, String url) {
        LogUtils.d(TAG, "[open url] " + url);
        // With no activity or no configured URL, nothing opens and only the log line above is
        // written.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            // The exception is caught so that, for example, a device with no app for the VIEW
            // intent does not crash the game.
            LogUtils.e(TAG, "[open url failed] " + url, e);
        }
    }
}
