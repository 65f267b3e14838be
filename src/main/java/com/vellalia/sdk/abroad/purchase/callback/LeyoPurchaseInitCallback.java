/*
 * Reports whether billing started; QdSdk only logs either outcome.
 */
package com.vellalia.sdk.abroad.purchase.callback;

public interface LeyoPurchaseInitCallback {
    void onFailed(String msg);

    void onSuccess();
}
