/*
 * Interstitial video for a GDT position, offered as the full-screen video type; it holds only the
 * activity and position id.
 */
package com.zeus.ads.gdt;

import android.app.Activity;

import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;

public class GdtInterstitialVideoAd extends GdtBaseAd implements IFullScreenVideoAd {

    public GdtInterstitialVideoAd(Activity activity, String posId) {
        super(activity, posId);
    }
}
