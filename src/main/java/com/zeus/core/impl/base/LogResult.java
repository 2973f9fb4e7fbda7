/*
 * Result labels for DebugLogManager lines; OK is the only value.
 */
package com.zeus.core.impl.base;

public enum LogResult {
    OK
}
