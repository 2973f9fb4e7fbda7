/*
 * Posts one report body to the analyticsReportUrl param. The response goes to a
 * ReportRequestCallback built from this task, which carries the manager, the body and the caller's
 * callback. The callback is null for reports resent at start.
 */
package com.zeus.analytics.impl.dispatch;

import com.zeus.core.impl.base.net.Callback;
import com.zeus.core.impl.proxy.RequestProxy;
import com.zeus.core.impl.utils.ParamsUtils;

class ReportTask implements Runnable {

    final AnalyticsManager manager;
    final String data;
    final Callback<String> callback;

    ReportTask(AnalyticsManager manager, String data, Callback<String> callback) {
        this.manager = manager;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void run() {
        RequestProxy.sendPostRequest(ParamsUtils.getString("analyticsReportUrl"), data, new ReportRequestCallback(this));
    }
}
