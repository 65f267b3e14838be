/*
 * Writes info and error lines under one fixed tag, so filtering Logcat by LeyoGameSDK shows all
 * SDK output.
 */
package com.vellalia.sdk.abroad.utils;

import android.util.Log;

public class LeyoLogUtil {
    private static final String TAG = "LeyoGameSDK";

    public static void logI(String msg) {
        Log.i(TAG, msg);
    }

    public static void logE(String msg) {
        Log.e(TAG, msg);
    }
}
