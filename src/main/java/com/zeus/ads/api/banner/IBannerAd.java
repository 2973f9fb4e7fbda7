/*
 * Marker type for a platform's banner ad object; it declares no methods.
 */
package com.zeus.ads.api.banner;

public interface IBannerAd {
}
