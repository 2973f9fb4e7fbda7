/*
 * Stand-in for Tencent's GDT ad SDK settings (not served by any registry): it keeps what it is
 * told.
 */
package com.qq.e.comm.managers.setting;

public class GlobalSetting {

    private static Integer sChannel;
    private static Integer sPersonalizedState;

    public static void setChannel(int channel) {
        sChannel = channel;
    }

    public static Integer getChannel() {
        return sChannel;
    }

    public static void setPersonalizedState(int state) {
        sPersonalizedState = state;
    }

    public static Integer getPersonalizedState() {
        return sPersonalizedState;
    }
}
