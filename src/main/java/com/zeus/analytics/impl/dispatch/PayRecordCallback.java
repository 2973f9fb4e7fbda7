/*
 * Result handler for a pay-record upload: success is ignored. Failure posts a RetryPayTask built
 * with this callback to the SDK, which can reach the original task through task.
 */
package com.zeus.analytics.impl.dispatch;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.net.RequestCallback;

class PayRecordCallback implements RequestCallback {

    final PayEventTask task;

    PayRecordCallback(PayEventTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(String response) {
    }

    @Override
    public void onFailed(int errorCode, String errorMessage) {
        ZeusSDK.getInstance().post(new RetryPayTask(this));
    }
}
