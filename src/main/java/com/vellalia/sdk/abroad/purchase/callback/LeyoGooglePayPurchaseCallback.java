/*
 * Raw billing outcome: cancelled, failed with a response code, or a completed Purchase.
 */
package com.vellalia.sdk.abroad.purchase.callback;

import com.android.billingclient.api.Purchase;

public interface LeyoGooglePayPurchaseCallback {
    void onCancel();

    void onFailed(int responseCode, String msg);

    void onSuccess(Purchase purchase);
}
