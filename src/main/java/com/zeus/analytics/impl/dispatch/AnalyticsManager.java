/*
 * Keeps one shared instance that hands login and pay events to tasks on ZeusSDK's single worker
 * thread. It sends pay records and reports by POST. Each report is first written to a pending list
 * persisted in ZeusCache, and onReportSuccess removes it again. Both report and onReportSuccess
 * read and rewrite that list under the instance lock.
 */
package com.zeus.analytics.impl.dispatch;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.analytics.impl.ifc.IAnalyticsService;
import com.zeus.analytics.impl.ifc.entity.LoginEvent;
import com.zeus.analytics.impl.ifc.entity.PayEvent;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.net.Callback;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.core.impl.proxy.RequestProxy;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.log.api.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Dispatches login and pay events to the analytics services and uploads records and reports.
 */
public class AnalyticsManager {

    private static final String TAG = AnalyticsManager.class.getName();
    private static final String PENDING_REPORTS_KEY = "analytics_pending_reports";
    private static AnalyticsManager sInstance;

    /**
     * Services added through addAnalyticsService. The list is copy-on-write, so iterating it from
     * any thread sees a snapshot while another thread adds to it.
     */
    final List<IAnalyticsService> analyticsServices = new CopyOnWriteArrayList<>();
    /**
     * Added to every uploaded pay record; it stays null until updateUserId is called.
     */
    private String mUserId;
    /**
     * Set at the first report of this process, so older pending reports are resent only once per
     * start.
     */
    private boolean mPendingResent;

    public static AnalyticsManager getInstance() {
        if (sInstance == null) {
            sInstance = new AnalyticsManager();
        }
        return sInstance;
    }

    public void addAnalyticsService(IAnalyticsService service) {
        if (service != null) {
            analyticsServices.add(service);
        }
    }

    public void loginEvent(LoginEvent event) {
        // Returns at once. The event is handled on ZeusSDK's worker thread, in submission order
        // with every other posted task.
        ZeusSDK.getInstance().post(new LoginEventTask(this, event));
    }

    public void payEvent(PayEvent event) {
        ZeusSDK.getInstance().post(new PayEventTask(this, event));
    }

    void updateUserId(String userId) {
        mUserId = userId;
    }

    void uploadPayEvent(PayEvent event, RequestCallback callback) {
        // JSON.toJSON turns the event's getters into keys, and then userId is added. For example,
        // price 600 with user u1 gives {..., "price":600, "userId":"u1"}.
        JSONObject data = (JSONObject) JSON.toJSON(event);
        data.put("userId", mUserId);
        LogUtils.d(TAG, "[upload pay event] " + data);
        RequestProxy.sendPostRequest(ParamsUtils.getString("payRecordUrl"), data.toJSONString(), callback);
    }

    /**
     * Reports data; at the first report after a start, the reports an earlier start left
     * unacknowledged are sent again first, with no callback.
     */
    public void report(String data, Callback<String> callback) {
        // Held while the persisted list is read, changed and saved, so a concurrent
        // onReportSuccess cannot write back a list that lacks this entry.
        synchronized (this) {
            List<String> pending = getPendingReports();
            if (!mPendingResent) {
                mPendingResent = true;
                // The loop runs before data is appended, so the resend covers only reports left
                // from earlier starts. For example, with ["a"] pending at start, report("b") posts
                // "a" with no callback, saves ["a","b"], then posts "b".
                for (String old : pending) {
                    ZeusSDK.getInstance().post(new ReportTask(this, old, null));
                }
            }
            pending.add(data);
            savePendingReports(pending);
        }
        // Posted outside the lock. The entry is already saved, so it survives even if the process
        // ends before the request runs.
        ZeusSDK.getInstance().post(new ReportTask(this, data, callback));
    }

    /**
     * Removes one matching entry, so text reported twice needs two successes to clear. If the text
     * is no longer pending, the stored list is left untouched.
     */
    static void onReportSuccess(AnalyticsManager manager, String data) {
        synchronized (manager) {
            List<String> pending = manager.getPendingReports();
            if (pending.remove(data)) {
                manager.savePendingReports(pending);
            }
        }
    }

    private List<String> getPendingReports() {
        String[] pending = ZeusCache.getInstance().getObject(PENDING_REPORTS_KEY, String[].class);
        // Arrays.asList is fixed-size, so it is copied into an ArrayList that report can append
        // to. Nothing stored gives an empty list.
        return pending == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(pending));
    }

    private void savePendingReports(List<String> pending) {
        ZeusCache.getInstance().saveObject(PENDING_REPORTS_KEY, pending.toArray(new String[0]));
    }
}
