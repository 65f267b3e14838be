/*
 * Order check outcome: product, order, amount and a boolean flag, or a message.
 */
package com.vellalia.sdk.abroad.purchase.callback;

public interface LeyoVerifyOrderCallback {
    void onVerifyFailed(String msg);

    void onVerifySuccess(String productId, String orderId, double amount, boolean purchase);
}
