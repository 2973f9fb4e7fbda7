/*
 * Marker type for a rewarded video ad object; it declares no methods.
 */
package com.zeus.ads.api.reward;

public interface IRewardVideoAd {
}
