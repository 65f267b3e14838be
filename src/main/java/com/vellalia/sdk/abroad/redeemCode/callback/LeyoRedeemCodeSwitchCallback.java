/*
 * Receives the server's "open" value, which is also 0 on any failed request.
 */
package com.vellalia.sdk.abroad.redeemCode.callback;

public interface LeyoRedeemCodeSwitchCallback {
    void onResult(int open);
}
