/*
 * Ad platforms that a plugin can report; GDT is the only one listed.
 */
package com.zeus.ads.api.plugin;

public enum AdPlatform {
    GDT_AD
}
