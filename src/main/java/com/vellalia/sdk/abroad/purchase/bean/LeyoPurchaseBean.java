/*
 * All six values are set once in the constructor and exposed only through getters, with no
 * setters. LeyoPurchaseCallback.onPurchaseSuccess delivers this to the game, with originalJson and
 * signature exactly as they were given.
 */
package com.vellalia.sdk.abroad.purchase.bean;

/**
 * A verified purchase, fixed at construction.
 */
public class LeyoPurchaseBean {
    private String productId;
    private String orderId;
    private double payAmount;
    private boolean isTest;
    private String originalJson;
    private String signature;

    public LeyoPurchaseBean(String productId, String orderId, double payAmount, boolean isTest, String originalJson, String signature) {
        this.productId = productId;
        this.orderId = orderId;
        this.payAmount = payAmount;
        this.isTest = isTest;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public boolean isTest() {
        return isTest;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
