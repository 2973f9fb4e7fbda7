/*
 * Marker type for interstitial ad objects, native ones included; it has no methods.
 */
package com.zeus.ads.api.interstitial;

public interface IInterstitialAd {
}
