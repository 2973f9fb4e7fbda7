/*
 * What a channel reports for a successful payment: the game's orderId, the zeusOrderId, product ID
 * and name, and the developer payload, each with a getter and setter.
 */
package com.zeus.pay.impl.ifc.entity;

public class ChannelPayResult {

    private String orderId;
    /**
     * Held apart from orderId. PayInfo and PayEvent also carry a zeusOrderId next to the game's
     * order ID.
     */
    private String zeusOrderId;
    private String productId;
    private String productName;
    private String developerPayload;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getZeusOrderId() {
        return zeusOrderId;
    }

    public void setZeusOrderId(String zeusOrderId) {
        this.zeusOrderId = zeusOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }
}
