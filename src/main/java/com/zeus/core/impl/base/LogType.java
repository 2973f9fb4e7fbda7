/*
 * Categories for DebugLogManager lines; PAY_PLAT is the only value.
 */
package com.zeus.core.impl.base;

public enum LogType {
    PAY_PLAT
}
