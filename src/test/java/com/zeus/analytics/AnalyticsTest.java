/*
 * Checks how analytics events are dispatched to services and uploaded. setUp registers one
 * listening service that records every login and pay event it is handed. Tests feed events through
 * ChannelLoginAnalytics, ChannelPayAnalytics and AnalyticsManager. Uploads are observed by
 * counting the request bodies the local test server received on the pay-record and report paths,
 * and pending reports are read back from ZeusCache. Since delivery happens off the test thread,
 * tests poll with SdkTestSupport.waitFor. Pointing a URL param at port 1 is how an upload failure
 * is forced.
 */
package com.zeus.analytics;

import android.os.Looper;

import com.zeus.SdkTestSupport;
import com.zeus.analytics.impl.dispatch.AnalyticsManager;
import com.zeus.analytics.impl.ifc.IAnalyticsService;
import com.zeus.analytics.impl.ifc.entity.LoginEvent;
import com.zeus.analytics.impl.ifc.entity.PayEvent;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.net.Callback;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.pay.impl.ifc.ChannelPayAnalytics;
import com.zeus.pay.impl.ifc.entity.PayInfo;
import com.zeus.user.impl.ifc.ChannelLoginAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private static final String PAY_RECORDS = "/analytics/pay_record";
    private static final String REPORTS = "/analytics/report";
    /**
     * A copy-on-write list, because services add to it from other threads while the test polls its
     * size.
     */
    private final List<Object> heard = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.startGame();
        IAnalyticsService service = new IAnalyticsService() {
            @Override
            public void loginEvent(LoginEvent event) {
                heard.add(event);
            }

            @Override
            public void payEvent(PayEvent event) {
                heard.add(event);
            }
        };
        AnalyticsManager.getInstance().addAnalyticsService(service);
        // The same service is registered twice. Each dispatched event reaches both registrations,
        // so one event makes heard grow by 2.
        AnalyticsManager.getInstance().addAnalyticsService(service);
    }

    /**
     * Counts the bodies received on the path that contain the text. A result of 1 proves that
     * record was uploaded exactly once.
     */
    private static long count(String path, String text) {
        return SdkTestSupport.server.received(path).stream().filter(body -> body.contains(text)).count();
    }

    private static int pendingReports() {
        // Reads the length of the string array cached under analytics_pending_reports: the reports
        // the server has not yet acknowledged.
        return ZeusCache.getInstance().getObject("analytics_pending_reports", String[].class).length;
    }

    /**
     * Builds a pay success event that carries only its order id, which is the shape that gets
     * uploaded rather than dispatched.
     */
    private static PayEvent paySuccess(String orderId) {
        PayEvent event = new PayEvent();
        event.setPayEvent("channel_pay_success");
        event.setOrderId(orderId);
        return event;
    }

    @Test
    public void loginEventReachesEveryServiceAndLoginSuccessSetsTheUploadedUserId() throws Exception {
        LoginEvent event = new LoginEvent();
        event.setEvent("LOGIN_SUCCESS");
        event.setUserId("user-42");
        ChannelLoginAnalytics.loginAnalytics(event);
        // Two deliveries of the one login event, one per registration.
        SdkTestSupport.waitFor(() -> heard.size() == 2);

        // A later pay success upload must carry the user id taken from the LOGIN_SUCCESS event.
        AnalyticsManager.getInstance().payEvent(paySuccess("order-user"));
        SdkTestSupport.waitFor(() -> count(PAY_RECORDS, "order-user") == 1);
        assertEquals(1, count(PAY_RECORDS, "\"userId\":\"user-42\""));
    }

    @Test
    public void payEventIsStampedOnceAndOnlyPaySuccessIsUploadedInsteadOfDispatched() throws Exception {
        PayInfo info = new PayInfo();
        info.setZeusOrderId("zeus-1");
        PayParams params = new PayParams();
        params.setOrderId("order-failed");
        params.setPrice(600);
        info.setPayParams(params);
        // A failed channel pay is dispatched to the services. The order id and price are copied
        // from the PayInfo and its params, and a timestamp is filled in.
        ChannelPayAnalytics.payAnalytics("ysdk", "channel_pay_failed", info, "detail");
        PayEvent stamped = paySuccess("order-stamped");
        stamped.setTimestamp(123L);
        // A success event with a preset timestamp of 123 is uploaded with that value kept and is
        // not dispatched. heard therefore ends up holding only the two copies of the failed event.
        AnalyticsManager.getInstance().payEvent(stamped);
        SdkTestSupport.waitFor(() -> heard.size() == 2 && count(PAY_RECORDS, "order-stamped") == 1);

        PayEvent failed = (PayEvent) heard.get(0);
        assertEquals("order-failed", failed.getOrderId());
        assertEquals(600, failed.getPrice());
        assertTrue(failed.getTimestamp() > 0);
        assertEquals(2, heard.size());
        assertEquals(1, count(PAY_RECORDS, "\"timestamp\":123"));
    }

    @Test
    public void failedPayUploadIsSentAgainAfterTheDelay() throws Exception {
        // put returns the previous URL, which is kept so it can be restored. Port 1 refuses the
        // connection, so the first upload fails.
        String url = ZeusSDK.getInstance().getSdkParams().put("payRecordUrl", "http://127.0.0.1:1/down");
        AnalyticsManager.getInstance().payEvent(paySuccess("order-retry"));
        // Waits until the failed upload has scheduled its retry on the paused main looper.
        SdkTestSupport.waitFor(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
        // The URL is restored before the delay runs out, so the retry can reach the server.
        ZeusSDK.getInstance().getSdkParams().put("payRecordUrl", url);
        assertEquals(0, count(PAY_RECORDS, "order-retry"));

        // Advancing the main looper by 5 seconds runs the scheduled retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        SdkTestSupport.waitFor(() -> count(PAY_RECORDS, "order-retry") == 1);
    }

    @Test
    public void eachReportIsSentOnceAndOnlyARestartSendsTheUnacknowledgedOnesAgain() throws Exception {
        final List<String> answers = new CopyOnWriteArrayList<>();
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                answers.add(data);
            }

            @Override
            public void onFailed(int code, String msg) {
                answers.add("failed " + code);
            }
        };
        AnalyticsManager.getInstance().report("report-first", callback);
        AnalyticsManager.getInstance().report("report-second", callback);
        // Both reports are answered by the server before the URL is broken.
        SdkTestSupport.waitFor(() -> answers.size() == 2);
        String url = ZeusSDK.getInstance().getSdkParams().put("analyticsReportUrl", "http://127.0.0.1:1/down");
        // This one is answered with failed -1 and stays in the pending cache.
        AnalyticsManager.getInstance().report("report-lost", callback);
        SdkTestSupport.waitFor(() -> answers.size() == 3);
        ZeusSDK.getInstance().getSdkParams().put("analyticsReportUrl", url);
        // A new report over the restored URL does not resend report-lost. The lost report stays as
        // the single pending entry.
        AnalyticsManager.getInstance().report("report-next", null);
        SdkTestSupport.waitFor(() -> pendingReports() == 1);
        assertEquals(0, count(REPORTS, "report-lost"));

        // After a restart, the next report also sends the pending one, and the cache empties.
        SdkTestSupport.startGame();
        AnalyticsManager.getInstance().report("report-last", null);
        SdkTestSupport.waitFor(() -> pendingReports() == 0);

        assertEquals("{\"success\":true}", answers.get(0));
        assertEquals("failed -1", answers.get(2));
        assertEquals(1, count(REPORTS, "report-first"));
        assertEquals(1, count(REPORTS, "report-second"));
        // Every report reached the server exactly once in total, report-lost only after the
        // restart.
        assertEquals(1, count(REPORTS, "report-lost"));
    }
}
