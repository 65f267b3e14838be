/*
 * Outcome of a bind or rebind request; errCode is the reply code as text.
 */
package com.vellalia.sdk.abroad.binding.callback;

public interface LeyoAccountBindingCallback {
    void onSuccess();

    void onFailed(String errCode, String errMsg);
}
