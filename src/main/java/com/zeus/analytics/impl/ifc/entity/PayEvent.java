/*
 * Pay analytics record. uploadPayEvent serializes it through these getters, so each property name
 * becomes a key in the uploaded JSON, alongside the added userId.
 */
package com.zeus.analytics.impl.ifc.entity;

public class PayEvent {

    private String payEvent;
    private long timestamp;
    private String payPlatform;
    /**
     * orderId and zeusOrderId are separate fields, and both are sent as given.
     */
    private String orderId;
    private String zeusOrderId;
    private String productId;
    private String productName;
    /**
     * An int that is sent unchanged; no unit or conversion is applied here.
     */
    private int price;
    private String detail;

    public String getPayEvent() {
        return payEvent;
    }

    public void setPayEvent(String payEvent) {
        this.payEvent = payEvent;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getPayPlatform() {
        return payPlatform;
    }

    public void setPayPlatform(String payPlatform) {
        this.payPlatform = payPlatform;
    }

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

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
