/*
 * QdSdk.purchase builds one of these with an empty extra and passes it to LeyoPurchase.pay.
 */
package com.vellalia.sdk.abroad.purchase;

/**
 * A purchase request: a the product id, b the price, c the extra data sent with the order.
 */
public class LeyoPurchaseParam {
    public String a;
    public double b;
    public String c;

    public LeyoPurchaseParam(String productId, double price, String extra) {
        this.a = productId;
        this.b = price;
        this.c = extra;
    }
}
