/*
 * Callback that is handed a single on/off flag.
 */
package com.zeus.core.impl.base;

public interface PersonalizedSwitchListener {

    void personalizedSwitch(boolean on);
}
