/*
 * Passes a report request's result back to its ReportTask. Both outcomes go first to the task's
 * callback, if any. Only success then calls AnalyticsManager.onReportSuccess with the task's
 * manager and data; failure does nothing further.
 */
package com.zeus.analytics.impl.dispatch;

import com.zeus.core.impl.base.net.Callback;
import com.zeus.core.impl.base.net.RequestCallback;

class ReportRequestCallback implements RequestCallback {

    final ReportTask task;

    ReportRequestCallback(ReportTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(String response) {
        Callback callback = task.callback;
        if (callback != null) {
            callback.onSuccess(response);
        }
        AnalyticsManager.onReportSuccess(task.manager, task.data);
    }

    @Override
    public void onFailed(int errorCode, String errorMessage) {
        Callback callback = task.callback;
        if (callback != null) {
            callback.onFailed(errorCode, errorMessage);
        }
    }
}
