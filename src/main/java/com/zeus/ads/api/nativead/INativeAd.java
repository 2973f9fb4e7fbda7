/*
 * Marker type for a platform's native ad object; it declares no methods.
 */
package com.zeus.ads.api.nativead;

public interface INativeAd {
}
