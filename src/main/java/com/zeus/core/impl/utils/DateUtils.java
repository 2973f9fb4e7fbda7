/*
 * Returns wall-clock milliseconds since the Unix epoch from System.currentTimeMillis.
 */
package com.zeus.core.impl.utils;

public class DateUtils {

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }
}
