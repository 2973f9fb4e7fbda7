/*
 * Banner ad for a GDT position; it holds only the activity and position id.
 */
package com.zeus.ads.gdt;

import android.app.Activity;

import com.zeus.ads.api.banner.IBannerAd;

public class GdtBannerAd extends GdtBaseAd implements IBannerAd {

    public GdtBannerAd(Activity activity, String posId) {
        super(activity, posId);
    }
}
