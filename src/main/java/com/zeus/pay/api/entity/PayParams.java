/*
 * One purchase a game requests: order ID, product ID, name and description, price and a developer
 * payload. Each field has a getter and setter with no checks.
 */
package com.zeus.pay.api.entity;

public class PayParams {

    private String orderId;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * 价格，单位：分
     */
    private int price;
    /**
     * Free-form text; nothing here reads or validates it.
     */
    private String developerPayload;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getPrice() {
        return price;
    }

    /**
     * Accepts any int; zero and negative values are not rejected here.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    @Override
    public String toString() {
        // Lists every field, including developerPayload, and PayInfo's toString embeds this text.
        return "PayParams{orderId='" + orderId + "', productId='" + productId + "', productName='" + productName
                + "', productDesc='" + productDesc + "', price=" + price + ", developerPayload='" + developerPayload + "'}";
    }
}
