/*
 * Receives the store's product details for the requested ids, or a failure message.
 */
package com.vellalia.sdk.abroad.purchase.callback;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

public interface LeyoGooglePayProductListCallback {
    void onSuccess(List<ProductDetails> productDetailsList);

    void onFailed(String msg);
}
