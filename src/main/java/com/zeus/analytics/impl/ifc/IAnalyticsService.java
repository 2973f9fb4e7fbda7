package com.zeus.analytics.impl.ifc;

import com.zeus.analytics.impl.ifc.entity.LoginEvent;
import com.zeus.analytics.impl.ifc.entity.PayEvent;

/**
 * An analytics service handed in by the SDK's caller.
 */
public interface IAnalyticsService {

    void loginEvent(LoginEvent event);

    void payEvent(PayEvent event);
}
