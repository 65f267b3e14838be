/*
 * Gives the stored record, or "no record" when none was ever saved.
 */
package com.vellalia.sdk.abroad.gameData.callback;

import com.vellalia.sdk.abroad.gameData.bean.LeyoRecordBean;

public interface LeyoRecordCallback {
    void onSuccess(LeyoRecordBean recordBean);

    void onFailed(String msg);
}
