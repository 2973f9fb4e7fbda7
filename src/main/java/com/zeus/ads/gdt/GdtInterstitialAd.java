/*
 * Interstitial ad for a GDT position; it holds only the activity and position id.
 */
package com.zeus.ads.gdt;

import android.app.Activity;

import com.zeus.ads.api.interstitial.IInterstitialAd;

public class GdtInterstitialAd extends GdtBaseAd implements IInterstitialAd {

    public GdtInterstitialAd(Activity activity, String posId) {
        super(activity, posId);
    }
}
