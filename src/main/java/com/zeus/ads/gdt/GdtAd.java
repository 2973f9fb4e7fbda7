/*
 * Adapter that plugs the GDT ad SDK into the plugin framework. init reads the app id and param
 * version from the config map. The SDK starts only once the privacy policy is agreed, either right
 * away in init or later through the onPrivacyPolicyAgree callback. The mInit flag makes that start
 * happen once and gates the personalisation switch and every factory except getSplashAd.
 * getSplashAd calls onPrivacyPolicyAgree itself, so it can start the SDK on its own. Each factory
 * returns a new Gdt*Ad wrapper per call, or null when a required input is missing.
 */
package com.zeus.ads.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.IAdPluginAdapter;
import com.zeus.ads.api.reward.IRewardVideoAd;
import com.zeus.ads.api.splash.ISplashAd;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.PersonalizedSwitchListener;
import com.zeus.core.impl.base.PrivatePolicyCallback;
import com.zeus.log.api.LogUtils;

import java.util.Map;

/**
 * 广点通
 */
public class GdtAd extends IAdPluginAdapter implements PrivatePolicyCallback, PersonalizedSwitchListener {

    private static final String TAG = GdtAd.class.getName();
    /**
     * Value of "adAppId" from the config map; stays null when no map is given.
     */
    private String mAppId;
    /**
     * Set to "v1", then replaced by the map's "adParamVersion" whenever a map is given, even if
     * that key is absent; it is only logged in this class.
     */
    private String mVersion;
    /**
     * Set to true before the SDK start call, so a failed start still counts as initialised.
     */
    private boolean mInit;

    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.GDT_AD;
    }

    @Override
    public void init(Context context, Map<String, String> map) {
        LogUtils.i(TAG, "[gdt plugin init] version=v4.0.0");
        mVersion = "v1";
        if (map != null) {
            mAppId = map.get("adAppId");
            mVersion = map.get("adParamVersion");
        }
        LogUtils.d(TAG, "[gdt params appId] " + mAppId);
        LogUtils.d(TAG, "[gdt params version] " + mVersion);
        // Without agreement the SDK is not touched here; starting waits for onPrivacyPolicyAgree.
        if (ZeusSDK.getInstance().isAgreePrivacyPolicy()) {
            onPrivacyPolicyAgree();
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public void onPrivacyPolicyAgree() {
        initGdtAd(ZeusSDK.getInstance().getContext());
    }

    private void initGdtAd(Context context) {
        // Repeat calls, from init, the policy callback and each getSplashAd, skip the body. A
        // start failure is only logged and is never retried, because mInit is already true.
        if (!mInit) {
            mInit = true;
            // Two-step start: initWithoutStart registers the app id, then start reports its
            // outcome asynchronously to a listener that only logs it.
            GDTAdSdk.initWithoutStart(context, mAppId);
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartSuccess() {
                    LogUtils.i(TAG, "[gdt ad sdk init] onStartSuccess");
                }

                @Override
                public void onStartFailed(Exception e) {
                    LogUtils.e(TAG, "[gdt ad sdk init] onStartFailed:" + e.getMessage());
                }
            });
            // The channel is applied once, right after the start call is issued, not after start
            // succeeds.
            GlobalSetting.setChannel(9);
        }
    }

    @Override
    public boolean isSupport(AdType adType) {
        // Seven types report support; every other AdType returns false.
        return adType == AdType.SPLASH
                || adType == AdType.BANNER
                || adType == AdType.INTERSTITIAL
                || adType == AdType.NATIVE_INTERSTITIAL
                || adType == AdType.NATIVE
                || adType == AdType.VIDEO
                || adType == AdType.FULLSCREEN_VIDEO;
    }

    @Override
    public void personalizedSwitch(boolean on) {
        // GlobalSetting gets 0 for on and 1 for off. A switch made before the SDK starts is
        // dropped and not replayed later.
        if (mInit) {
            GlobalSetting.setPersonalizedState(on ? 0 : 1);
        }
    }

    @Override
    public ISplashAd getSplashAd(Activity activity, String posId, String title, String desc, String scene) {
        LogUtils.d(TAG, "[getSplashAd] activity=" + activity + ",posId=" + posId + ",title=" + title + ",desc=" + desc + ",scene=" + scene);
        // Unlike the other factories, this one starts the SDK itself instead of checking mInit,
        // and it also requires a non-empty scene.
        onPrivacyPolicyAgree();
        if (activity == null || TextUtils.isEmpty(posId) || TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(scene)) {
            return null;
        }
        return new GdtSplashAd(activity, posId, scene, title, desc);
    }

    @Override
    public IBannerAd getBannerAd(Activity activity, String posId) {
        LogUtils.d(TAG, "[getBannerAd] activity=" + activity + ",posId=" + posId);
        // Each factory below returns null unless the SDK was started, activity is non-null and
        // both mAppId and posId are non-empty. For example, before privacy agreement mInit is
        // false, so the result is null, and no start is attempted.
        return !mInit || activity == null || TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(posId) ? null : new GdtBannerAd(activity, posId);
    }

    @Override
    public IInterstitialAd getInterstitialAd(Activity activity, String posId) {
        LogUtils.d(TAG, "[getInterstitialAd] activity=" + activity + ",posId=" + posId);
        return !mInit || activity == null || TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(posId) ? null : new GdtInterstitialAd(activity, posId);
    }

    @Override
    public IInterstitialAd getNativeInterstitialAd(Activity activity, String posId) {
        LogUtils.d(TAG, "[getNativeInterstitialAd] activity=" + activity + ",posId=" + posId);
        return !mInit || activity == null || TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(posId) ? null : new GdtNativeInterstitialAd(activity, posId);
    }

    @Override
    public IRewardVideoAd getRewardVideoAd(Activity activity, String posId) {
        LogUtils.d(TAG, "[getRewardVideoAd] activity=" + activity + ",posId=" + posId);
        return !mInit || activity == null || TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(posId) ? null : new GdtVideoAd(activity, posId);
    }

    @Override
    public IFullScreenVideoAd getFullScreenVideoAd(Activity activity, String posId) {
        LogUtils.d(TAG, "[getFullScreenVideoAd] activity=" + activity + ",posId=" + posId);
        return !mInit || activity == null || TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(posId) ? null : new GdtInterstitialVideoAd(activity, posId);
    }

    @Override
    public INativeAd getNativeAd(Activity activity, String posId) {
        LogUtils.d(TAG, "[getNativeAd] activity=" + activity + ",posId=" + posId);
        return !mInit || activity == null || TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(posId) ? null : new GdtNativeAd(activity, posId);
    }
}
