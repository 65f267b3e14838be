package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics: it records what it is given in the log (tag FirebaseAnalytics)
 * and sends nothing.
 */
public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    public static class Event {
        public static final String PURCHASE = "purchase";
    }

    public static class Param {
        public static final String VALUE = "value";
        public static final String CURRENCY = "currency";
        public static final String ITEM_ID = "item_id";
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // No check is made on the event name or parameters, unlike Firebase Analytics, which drops
        // events with invalid or reserved names.
        Log.i(TAG, "logEvent " + name + " " + params);
    }

    public void setDefaultEventParameters(Bundle parameters) {
        Log.i(TAG, "setDefaultEventParameters " + parameters);
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "setUserProperty " + name + "=" + value);
    }
}
