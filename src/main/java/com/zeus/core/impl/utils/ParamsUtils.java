/*
 * Typed reads from ZeusSDK's parameter map. getBoolean is true only for the text "true" in any
 * letter case, and getInt returns 0 when the value is missing or not a decimal integer.
 */
package com.zeus.core.impl.utils;

import com.zeus.core.impl.ZeusSDK;

/**
 * Reads the SDK settings loaded from assets/zeus_sdk_params.ini.
 */
public class ParamsUtils {

    public static String getString(String key) {
        return ZeusSDK.getInstance().getSdkParams().get(key);
    }

    public static boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }

    public static int getInt(String key) {
        try {
            return Integer.parseInt(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
