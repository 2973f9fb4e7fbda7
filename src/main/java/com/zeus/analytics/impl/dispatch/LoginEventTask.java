package com.zeus.analytics.impl.dispatch;

import com.zeus.analytics.impl.ifc.IAnalyticsService;
import com.zeus.analytics.impl.ifc.entity.LoginEvent;

class LoginEventTask implements Runnable {

    final AnalyticsManager service;
    final LoginEvent event;

    LoginEventTask(AnalyticsManager service, LoginEvent event) {
        this.service = service;
        this.event = event;
    }

    @Override
    public void run() {
        // Compared without regard to case. The user id is updated before any service receives the
        // event.
        if ("login_success".equalsIgnoreCase(event.getEvent())) {
            service.updateUserId(event.getUserId());
        }
        // With a null or empty service list, only the user-id update above takes effect.
        if (service.analyticsServices != null && service.analyticsServices.size() > 0) {
            for (IAnalyticsService l : service.analyticsServices) {
                l.loginEvent(event);
            }
        }
    }
}
