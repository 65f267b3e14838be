/*
 * Receives the id of the created order, or a failure message.
 */
package com.vellalia.sdk.abroad.purchase.callback;

public interface LeyoCreateOrderCallback {
    void onSuccess(String order_id);

    void onFailed(String msg);
}
