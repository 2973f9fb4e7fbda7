/*
 * Base class that every ad platform plugin extends. init receives the plugin's key/value params,
 * and isSupport answers for each AdType. Each getter builds an ad object for a position id on the
 * given activity.
 */
package com.zeus.ads.api.plugin;

import android.app.Activity;
import android.content.Context;

import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.reward.IRewardVideoAd;
import com.zeus.ads.api.splash.ISplashAd;

import java.util.Map;

/**
 * An ad platform plugin: its params, the ad types it supports and an ad object for a position.
 */
public abstract class IAdPluginAdapter {

    public abstract AdPlatform getAdPlatform();

    public abstract void init(Context context, Map<String, String> map);

    public abstract void destroy();

    public abstract boolean isSupport(AdType adType);

    /**
     * The parameters here come in the order title, desc, scene. GdtSplashAd's constructor takes
     * scene, title, desc, so an implementation must reorder them.
     */
    public abstract ISplashAd getSplashAd(Activity activity, String posId, String title, String desc, String scene);

    public abstract IBannerAd getBannerAd(Activity activity, String posId);

    public abstract IInterstitialAd getInterstitialAd(Activity activity, String posId);

    public abstract IInterstitialAd getNativeInterstitialAd(Activity activity, String posId);

    public abstract IRewardVideoAd getRewardVideoAd(Activity activity, String posId);

    public abstract IFullScreenVideoAd getFullScreenVideoAd(Activity activity, String posId);

    public abstract INativeAd getNativeAd(Activity activity, String posId);
}
