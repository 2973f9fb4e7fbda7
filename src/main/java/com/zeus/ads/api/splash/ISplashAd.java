/*
 * Marker type for a platform's splash ad object; it declares no methods.
 */
package com.zeus.ads.api.splash;

public interface ISplashAd {
}
