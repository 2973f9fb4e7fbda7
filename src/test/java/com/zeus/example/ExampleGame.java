/*
 * Runs, under Robolectric, the startup sequence a game would follow, printing results instead of
 * asserting them. It binds the platform to an activity, initializes accounts, agrees to the
 * privacy policy, and sets up the ad plugin from the loaded params. Then it initializes the
 * channel SDK and signs in.
 */
package com.zeus.example;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.zeus.account.impl.manager.AccountManager;
import com.zeus.ads.gdt.GdtAd;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.entity.ChannelUserInfo;
import com.zeus.ysdk.YSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a game does at its start, run under Robolectric: see the README for the command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZeusPlatform.getInstance().init(activity);
        AccountManager.init();
        // Consent is given before the ad plugin exists, so its init starts the ad SDK at once and
        // the banner request can return an ad.
        ZeusSDK.getInstance().agreePrivacyPolicy();

        GdtAd gdtAd = new GdtAd();
        Map<String, String> adParams = new HashMap<>();
        // Ad params are read from the loaded SDK settings instead of being written into the code.
        adParams.put("adAppId", ParamsUtils.getString("adAppId"));
        adParams.put("adParamVersion", ParamsUtils.getString("adParamVersion"));
        gdtAd.init(activity, adParams);
        ZeusSDK.getInstance().addPrivatePolicyCallback(gdtAd);
        System.out.println("banner ad: " + gdtAd.getBannerAd(activity, "banner_1"));

        YSDK.getInstance().initSDK();
        // This call only registers the listener and opens the login flow; the actual sign-in comes
        // from the next call.
        YSDK.getInstance().login(new OnChannelLoginListener() {
            @Override
            public void onLoginSuccess(ChannelUserInfo userInfo) {
                System.out.println("login success: " + JSON.toJSONString(userInfo));
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                System.out.println("login failed: " + code + " " + msg);
            }
        });
        // The game picks QQ itself (no tips or choice dialog is tapped): the stand-in signs in.
        YSDK.getInstance().login(YSDK.LOGIN_TYPE_QQ);
        // Advances the paused main looper so the posted login callbacks run before the test ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
