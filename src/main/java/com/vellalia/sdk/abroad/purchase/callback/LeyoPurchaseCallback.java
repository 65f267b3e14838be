/*
 * Purchase outcome for the game: a LeyoPurchaseBean, a failure message, or a cancel.
 */
package com.vellalia.sdk.abroad.purchase.callback;

import com.vellalia.sdk.abroad.purchase.bean.LeyoPurchaseBean;

public interface LeyoPurchaseCallback {
    void onPurchaseSuccess(LeyoPurchaseBean purchaseBean);

    void onPurchaseFailed(String msg);

    void onPurchaseCancel();
}
