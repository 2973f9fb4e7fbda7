/*
 * Holds the PayRecordCallback whose task supplies the manager and the pay event to send again.
 */
package com.zeus.analytics.impl.dispatch;

import com.zeus.core.impl.ZeusSDK;

/**
 * Sends a pay record again, with the same callback, after a delay.
 */
class RetryPayTask implements Runnable {

    static final long RETRY_DELAY_MILLIS = 5000;

    final PayRecordCallback callback;

    RetryPayTask(PayRecordCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The 5000 ms wait happens on the main handler, so run returns at once and uploadPayEvent
        // then starts on the main thread, not on the worker.
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.task.manager.uploadPayEvent(callback.task.event, callback);
            }
        }, RETRY_DELAY_MILLIS);
    }
}
