/*
 * Passes a channel's LoginEvent unchanged to AnalyticsManager.
 */
package com.zeus.user.impl.ifc;

import com.zeus.analytics.impl.dispatch.AnalyticsManager;
import com.zeus.analytics.impl.ifc.entity.LoginEvent;

public class ChannelLoginAnalytics {

    public static void loginAnalytics(LoginEvent event) {
        AnalyticsManager.getInstance().loginEvent(event);
    }
}
