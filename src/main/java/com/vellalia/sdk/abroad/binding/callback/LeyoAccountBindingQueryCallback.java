/*
 * Outcome of a binding query; errCode is the server reply code as text.
 */
package com.vellalia.sdk.abroad.binding.callback;

import com.vellalia.sdk.abroad.binding.bean.LeyoBindingQueryBean;

public interface LeyoAccountBindingQueryCallback {
    void onSuccess(LeyoBindingQueryBean bindingQueryBean);

    void onFailed(String errCode, String errMsg);
}
