/*
 * Splash ad for a GDT position that also keeps a scene, a title and a description. They are stored
 * as given, and nothing here checks them for null.
 */
package com.zeus.ads.gdt;

import android.app.Activity;

import com.zeus.ads.api.splash.ISplashAd;

public class GdtSplashAd extends GdtBaseAd implements ISplashAd {

    final String mScene;
    final String mTitle;
    final String mDesc;

    public GdtSplashAd(Activity activity, String posId, String scene, String title, String desc) {
        super(activity, posId);
        mScene = scene;
        mTitle = title;
        mDesc = desc;
    }
}
