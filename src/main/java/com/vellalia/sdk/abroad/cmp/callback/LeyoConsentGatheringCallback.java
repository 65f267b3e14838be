/*
 * Signals, through a single callback, that consent gathering has finished.
 */
package com.vellalia.sdk.abroad.cmp.callback;

public interface LeyoConsentGatheringCallback {
    void onConsentGatheringComplete();
}
