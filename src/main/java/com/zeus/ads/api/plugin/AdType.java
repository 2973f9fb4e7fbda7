/*
 * Kinds of ads that a plugin is asked whether it supports.
 */
package com.zeus.ads.api.plugin;

public enum AdType {
    SPLASH,
    BANNER,
    INTERSTITIAL,
    NATIVE_INTERSTITIAL,
    NATIVE,
    VIDEO,
    FULLSCREEN_VIDEO
}
