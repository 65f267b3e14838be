/*
 * sp opens the private file by its fixed name from any Context. The float helpers return 0 for an
 * absent key and write through apply, which returns before the disk write finishes.
 */
package com.vellalia.sdk.abroad.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's values kept on the device, in one SharedPreferences file.
 */
public class SPUtil {
    private static final String NAME = "leyo_sdk";

    public static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static float getFloatSP(Context context, String key) {
        return sp(context).getFloat(key, 0f);
    }

    public static void setFloatSP(Context context, String key, float value) {
        sp(context).edit().putFloat(key, value).apply();
    }
}
