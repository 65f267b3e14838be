/*
 * Outcome of uploading, fetching or deleting cloud game data, delivered on the main thread.
 */
package com.vellalia.sdk.abroad.binding.callback;

import com.vellalia.sdk.abroad.binding.bean.LeyoBindingDataBean;

public interface LeyoBindingDataCallback {
    void onSuccess(LeyoBindingDataBean bindingDataBean);

    void onFailed(String errorCode, String errorMsg);
}
