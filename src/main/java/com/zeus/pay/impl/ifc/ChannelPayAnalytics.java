/*
 * Builds a PayEvent from a platform name, an event name, a free-text detail and an optional
 * PayInfo, then hands it to AnalyticsManager.
 */
package com.zeus.pay.impl.ifc;

import com.zeus.analytics.impl.dispatch.AnalyticsManager;
import com.zeus.analytics.impl.ifc.entity.PayEvent;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.pay.impl.ifc.entity.PayInfo;

public class ChannelPayAnalytics {

    public static void payAnalytics(String payPlatform, String event, PayInfo info, String detail) {
        PayEvent payEvent = new PayEvent();
        payEvent.setPayPlatform(payPlatform);
        payEvent.setPayEvent(event);
        payEvent.setDetail(detail);
        // A null info, or one without PayParams, still sends the event with the order and product
        // fields unset.
        if (info != null) {
            payEvent.setZeusOrderId(info.getZeusOrderId());
            PayParams params = info.getPayParams();
            if (params != null) {
                payEvent.setOrderId(params.getOrderId());
                payEvent.setProductId(params.getProductId());
                payEvent.setProductName(params.getProductName());
                // Description and developer payload are not copied into the event.
                payEvent.setPrice(params.getPrice());
            }
        }
        AnalyticsManager.getInstance().payEvent(payEvent);
    }
}
