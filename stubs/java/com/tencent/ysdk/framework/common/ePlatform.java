/*
 * Stand-in for Tencent's YSDK (sign-in and Midas billing, not served by any registry): only the
 * members the SDK calls.
 */
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    None(0),
    QQ(1),
    WX(2),
    Guest(7);

    private final int value;

    ePlatform(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }

    public static ePlatform getEnum(int value) {
        for (ePlatform platform : values()) {
            if (platform.value == value) {
                return platform;
            }
        }
        return None;
    }
}
