/*
 * Marker type for a full-screen video ad object; it declares no methods.
 */
package com.zeus.ads.api.fullscreenvideo;

public interface IFullScreenVideoAd {
}
