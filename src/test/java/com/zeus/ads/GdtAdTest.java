/*
 * Exercises how the ad plugin is gated on privacy consent. Each test starts a game through
 * SdkTestSupport and builds a fresh GdtAd. The init helper also registers that GdtAd as a consent
 * callback, so agreePrivacyPolicy can start the ad SDK. Assertions read the SDK start counter and
 * GlobalSetting to see whether and how often the start happened. They also check which ad object
 * each getter hands out once the SDK has started.
 */
package com.zeus.ads;

import android.app.Activity;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.zeus.SdkTestSupport;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.gdt.GdtAd;
import com.zeus.ads.gdt.GdtBannerAd;
import com.zeus.ads.gdt.GdtInterstitialAd;
import com.zeus.ads.gdt.GdtInterstitialVideoAd;
import com.zeus.ads.gdt.GdtNativeAd;
import com.zeus.ads.gdt.GdtNativeInterstitialAd;
import com.zeus.ads.gdt.GdtSplashAd;
import com.zeus.ads.gdt.GdtVideoAd;
import com.zeus.core.impl.ZeusSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GdtAdTest {

    private Activity activity;
    /**
     * Recreated before every test, so no ad params or start state carry over between tests.
     */
    private GdtAd gdtAd;

    @Before
    public void setUp() throws Exception {
        activity = SdkTestSupport.startGame();
        gdtAd = new GdtAd();
    }

    /**
     * Puts the app id into the map as given, null included, which the no-app-id test relies on,
     * along with the v2 param version. It then registers the plugin for the consent callback, so
     * an agree that comes later can start the SDK.
     */
    private void init(String appId) {
        Map<String, String> params = new HashMap<>();
        params.put("adAppId", appId);
        params.put("adParamVersion", "v2");
        gdtAd.init(activity, params);
        ZeusSDK.getInstance().addPrivatePolicyCallback(gdtAd);
    }

    @Test
    public void noAdsBeforeConsentThenConsentStartsGdtOnceAndEachTypeGetsItsObject() {
        init("1110000000");
        assertNull(gdtAd.getBannerAd(activity, "banner"));
        // Before consent the getters return null and the SDK has not been started at all.
        assertEquals(0, GDTAdSdk.getStartCount());

        ZeusSDK.getInstance().agreePrivacyPolicy();
        // Agreeing twice checks that the start is not repeated: the counter stays at 1.
        ZeusSDK.getInstance().agreePrivacyPolicy();

        assertEquals(1, GDTAdSdk.getStartCount());
        assertTrue(gdtAd.getBannerAd(activity, "pos") instanceof GdtBannerAd);
        assertTrue(gdtAd.getInterstitialAd(activity, "pos") instanceof GdtInterstitialAd);
        assertTrue(gdtAd.getNativeInterstitialAd(activity, "pos") instanceof GdtNativeInterstitialAd);
        assertTrue(gdtAd.getRewardVideoAd(activity, "pos") instanceof GdtVideoAd);
        assertTrue(gdtAd.getFullScreenVideoAd(activity, "pos") instanceof GdtInterstitialVideoAd);
        assertTrue(gdtAd.getNativeAd(activity, "pos") instanceof GdtNativeAd);
        // Even after the start, a null activity or an empty position string yields null instead of
        // an ad.
        assertNull(gdtAd.getBannerAd(null, "pos"));
        assertNull(gdtAd.getNativeAd(activity, ""));
    }

    @Test
    public void consentGivenBeforeInitStartsGdtAtInit() {
        // Consent is recorded before init here, so init itself starts the SDK and sets the channel
        // to 9.
        ZeusSDK.getInstance().agreePrivacyPolicy();
        init("1110000000");

        assertEquals(1, GDTAdSdk.getStartCount());
        assertEquals(Integer.valueOf(9), GlobalSetting.getChannel());
    }

    @Test
    public void splashRequestStartsGdtByItselfAndNeedsAScene() {
        init("1110000000");

        // The splash getter starts the SDK without any consent, but with a null scene it still
        // returns null. The start counts once even though that first call handed out nothing.
        assertNull(gdtAd.getSplashAd(activity, "splash", "title", "desc", null));
        assertEquals(1, GDTAdSdk.getStartCount());
        assertTrue(gdtAd.getSplashAd(activity, "splash", "title", "desc", "launch") instanceof GdtSplashAd);
    }

    @Test
    public void withoutAnAppIdGdtFailsToStartAndNoAdIsHandedOut() {
        // A null app id makes the start fail, so the counter stays 0. Both the reward video getter
        // and the splash getter then return null.
        init(null);
        ZeusSDK.getInstance().agreePrivacyPolicy();

        assertEquals(0, GDTAdSdk.getStartCount());
        assertNull(gdtAd.getRewardVideoAd(activity, "pos"));
        assertNull(gdtAd.getSplashAd(activity, "splash", "title", "desc", "launch"));
    }

    @Test
    public void everyAdTypeIsSupported() {
        assertEquals(AdPlatform.GDT_AD, gdtAd.getAdPlatform());
        // Uses each type's name as the failure message, so a type that is not supported is named
        // in the report.
        for (AdType type : AdType.values()) {
            assertTrue(type.name(), gdtAd.isSupport(type));
        }
    }

    @Test
    public void personalizedSwitchReachesGdtOnlyAfterTheStart() {
        init("1110000000");
        // Before the start, the switch leaves GlobalSetting's personalized state unset.
        gdtAd.personalizedSwitch(false);
        assertNull(GlobalSetting.getPersonalizedState());

        ZeusSDK.getInstance().agreePrivacyPolicy();
        gdtAd.personalizedSwitch(false);
        // After the start, false is written as state 1 and true as state 0, the inverse of the
        // flag.
        assertEquals(Integer.valueOf(1), GlobalSetting.getPersonalizedState());
        gdtAd.personalizedSwitch(true);
        assertEquals(Integer.valueOf(0), GlobalSetting.getPersonalizedState());
    }
}
