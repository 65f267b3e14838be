/*
 * Sends events through a Firebase Analytics instance held by a process-wide singleton, so initSDK
 * must run first; before that, each log call only writes an error line. adsRevenueEvent reports
 * each ad impression right away and keeps a running total in shared preferences, sending a total
 * event and resetting it once the total reaches one cent. logEvent turns a JSON object string into
 * string parameters of one event.
 */
package com.vellalia.sdk.abroad.firebase;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.vellalia.sdk.abroad.utils.LeyoLogUtil;
import com.vellalia.sdk.abroad.utils.SPUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LeyoFirebase {
    private static LeyoFirebase instance;
    private FirebaseAnalytics mFirebaseAnalytics;

    private Activity mActivity;

    /*将当前广告收益上报并累计，当累计达到 0.01 美元时上报 Firebase "Total_Ads_Revenue_001" 并清空缓存*/
    public void adsRevenueEvent(Activity activity, double revenue) {
        LogTaichiTroasFirebaseAdRevenueEvent("Ad_Impression_Revenue", revenue);
        float floatSP = SPUtil.getFloatSP(activity, "TaichiTroasCache");
        float sum = (float) (floatSP + revenue);
        // Example: a stored 0.004 plus revenue 0.007 gives 0.011, so the total event goes out with
        // 0.011 and the cache is reset to 0. A stored 0.004 plus 0.003 gives 0.007, which is
        // written back to wait for later impressions.
        if (sum >= 0.01) {
            LogTaichiTroasFirebaseAdRevenueEvent("Total_Ads_Revenue_001", sum);
            SPUtil.setFloatSP(activity, "TaichiTroasCache", 0);
        } else {
            SPUtil.setFloatSP(activity, "TaichiTroasCache", sum);
        }
    }

    /**
     * Both revenue events carry a value and a fixed USD currency. Before initSDK the event is
     * dropped, but adsRevenueEvent still updates or resets the cache.
     */
    private void LogTaichiTroasFirebaseAdRevenueEvent(String eventName, double value) {
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, value);
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
            LeyoLogUtil.logI("------->>>>>>>>Firebase adRevenueEvent..........." + "event: " + eventName + " ,bundle: " + bundle.toString());
            mFirebaseAnalytics.logEvent(eventName, bundle);
        } else {
            LeyoLogUtil.logE("Firebase SDK 未初始化");
        }
    }

    public static LeyoFirebase getInstance() {
        if (instance == null) {
            synchronized (LeyoFirebase.class) {
                instance = new LeyoFirebase();
            }
        }
        return instance;
    }

    public void initSDK(Activity activity) {
        mActivity = activity;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }

    public void logEvent(String eventName, String params) {
        if (mFirebaseAnalytics != null) {
            try {
                Bundle b = new Bundle();
                if (!TextUtils.isEmpty(params)) {
                    // Only top-level keys are copied, each as text via optString, so numbers and
                    // nested objects arrive as strings. Malformed JSON is caught below and the
                    // whole event is skipped.
                    JSONObject jsonObject = new JSONObject(params);
                    Iterator<String> jsonKeys = jsonObject.keys();
                    while (jsonKeys.hasNext()) {
                        String key = jsonKeys.next();
                        b.putString(key, jsonObject.optString(key));
                    }
                }
                mFirebaseAnalytics.logEvent(eventName, b);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            LeyoLogUtil.logE("Firebase SDK 未初始化");
        }

    }


    public FirebaseAnalytics getFirebaseAnalytics() {
        return mFirebaseAnalytics;
    }
}
