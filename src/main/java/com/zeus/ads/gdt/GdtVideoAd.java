/*
 * Rewarded video for a GDT position; it holds only the activity and position id.
 */
package com.zeus.ads.gdt;

import android.app.Activity;

import com.zeus.ads.api.reward.IRewardVideoAd;

public class GdtVideoAd extends GdtBaseAd implements IRewardVideoAd {

    public GdtVideoAd(Activity activity, String posId) {
        super(activity, posId);
    }
}
