/*
 * Bundles a payment's PayParams with a zeusOrderId and an extension string. ChannelPayAnalytics
 * reads the zeusOrderId and the PayParams from it.
 */
package com.zeus.pay.impl.ifc.entity;

import com.zeus.pay.api.entity.PayParams;

public class PayInfo {

    private String zeusOrderId;
    private String extension;
    private PayParams payParams;

    public String getZeusOrderId() {
        return zeusOrderId;
    }

    public void setZeusOrderId(String zeusOrderId) {
        this.zeusOrderId = zeusOrderId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public PayParams getPayParams() {
        return payParams;
    }

    public void setPayParams(PayParams payParams) {
        this.payParams = payParams;
    }

    @Override
    public String toString() {
        // Nests PayParams' own toString, so the text lists every field of both objects.
        return "PayInfo{zeusOrderId='" + zeusOrderId + "', extension='" + extension + "', payParams=" + payParams + "}";
    }
}
