/*
 * Native interstitial for a GDT position that shares IInterstitialAd with the plain interstitial;
 * it holds only the activity and position id.
 */
package com.zeus.ads.gdt;

import android.app.Activity;

import com.zeus.ads.api.interstitial.IInterstitialAd;

public class GdtNativeInterstitialAd extends GdtBaseAd implements IInterstitialAd {

    public GdtNativeInterstitialAd(Activity activity, String posId) {
        super(activity, posId);
    }
}
