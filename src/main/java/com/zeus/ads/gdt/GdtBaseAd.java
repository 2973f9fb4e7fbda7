package com.zeus.ads.gdt;

import android.app.Activity;

/**
 * What every GDT ad object is made with.
 */
abstract class GdtBaseAd {

    final Activity mActivity;
    final String mPosId;

    GdtBaseAd(Activity activity, String posId) {
        mActivity = activity;
        mPosId = posId;
    }
}
