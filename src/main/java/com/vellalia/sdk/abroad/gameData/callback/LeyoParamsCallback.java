/*
 * Gives the server params on success, or the server or transport message.
 */
package com.vellalia.sdk.abroad.gameData.callback;

import com.vellalia.sdk.abroad.gameData.bean.LeyoParams;

public interface LeyoParamsCallback {
    void onSuccess(LeyoParams params);

    void onFailed(String errorMsg);
}
