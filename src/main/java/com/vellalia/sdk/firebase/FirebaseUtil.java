/*
 * Logs a Firebase purchase event with the user id, product id and amount. If LeyoFirebase has no
 * FirebaseAnalytics yet, the event is logged as an error and dropped.
 */
package com.vellalia.sdk.firebase;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.vellalia.sdk.abroad.firebase.LeyoFirebase;
import com.vellalia.sdk.abroad.utils.LeyoLogUtil;

/**
 * Purchase analytics through LeyoFirebase's FirebaseAnalytics.
 */
public class FirebaseUtil {

    public static void purchaseEvent(String userId, String productId, double amount) {
        FirebaseAnalytics analytics = LeyoFirebase.getInstance().getFirebaseAnalytics();
        if (analytics == null) {
            LeyoLogUtil.logE("Firebase SDK not initialized");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, productId);
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, amount);
        // The currency is always USD whatever the store price was, so callers pass the amount in
        // US dollars.
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        analytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
    }
}
