/*
 * Runnable that dispatches one pay event, first stamping it with the current time if its timestamp
 * is 0.
 */
package com.zeus.analytics.impl.dispatch;

import com.zeus.analytics.impl.ifc.IAnalyticsService;
import com.zeus.analytics.impl.ifc.entity.PayEvent;
import com.zeus.core.impl.utils.DateUtils;

class PayEventTask implements Runnable {

    final AnalyticsManager manager;
    final PayEvent event;

    PayEventTask(AnalyticsManager manager, PayEvent event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void run() {
        if (event.getTimestamp() == 0) {
            event.setTimestamp(DateUtils.getCurrentTimeMillis());
        }
        if ("channel_pay_success".equalsIgnoreCase(event.getPayEvent())) {
            // A "channel_pay_success" event, compared case-insensitively, is uploaded with a
            // PayRecordCallback that holds this task. It is not passed to the analytics services,
            // which get every other event.
            manager.uploadPayEvent(event, new PayRecordCallback(this));
        } else {
            if (manager.analyticsServices != null && manager.analyticsServices.size() > 0) {
                for (IAnalyticsService l : manager.analyticsServices) {
                    l.payEvent(event);
                }
            }
        }
    }
}
