/*
 * Native ad for a GDT position; it holds only the activity and position id.
 */
package com.zeus.ads.gdt;

import android.app.Activity;

import com.zeus.ads.api.nativead.INativeAd;

public class GdtNativeAd extends GdtBaseAd implements INativeAd {

    public GdtNativeAd(Activity activity, String posId) {
        super(activity, posId);
    }
}
