/*
 * Runnable that dispatches one login event. For "login_success", compared case-insensitively, it
 * first updates the manager's user id. It then forwards the event to every registered analytics
 * service; with a null or empty list, only the user-id update happens.
 */
package com.zeus.analytics.impl.dispatch;

import com.zeus.analytics.impl.ifc.IAnalyticsService;
import com.zeus.analytics.impl.ifc.entity.LoginEvent;

class LoginEventTask implements Runnable {

    final AnalyticsManager manager;
    final LoginEvent event;

    LoginEventTask(AnalyticsManager manager, LoginEvent event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void run() {
        if ("login_success".equalsIgnoreCase(event.getEvent())) {
            manager.updateUserId(event.getUserId());
        }
        if (manager.analyticsServices != null && manager.analyticsServices.size() > 0) {
            for (IAnalyticsService l : manager.analyticsServices) {
                l.loginEvent(event);
            }
        }
    }
}
