/*
 * Redeem outcome: the rewards JSON text, or the error code and message.
 */
package com.vellalia.sdk.abroad.redeemCode.callback;

public interface LeyoRedeemCodeCallback {
    void onSuccess(String info);

    void onFailed(String errCode, String errMsg);
}
