/*
 * Rewarded video lifecycle callbacks: start, click, complete and close receive the posid, and
 * errors receive a type and message.
 */
package com.vellalia.sdk.callback;

public interface RewardVideoCallback {
    void videoLoad();

    void videoStart(String posid);

    void videoClick(String posid);

    void videoComplete(String posid);

    void videoClose(String posid);

    void videoError(String errorType, String errorMsg);
}
