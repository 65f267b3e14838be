/*
 * Forwards attribution events to AppsFlyer. init starts the SDK and keeps the application context,
 * which every later logEvent call needs. Before init, events are logged as an error and dropped.
 */
package com.vellalia.sdk.af;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.vellalia.sdk.abroad.utils.LeyoLogUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Attribution through AppsFlyer: started at init, then the login event and the game's events.
 */
public class AFUtil {
    private static Context sContext;

    public static void init(Context context) {
        // The application context is kept rather than the one passed in, so this static field
        // keeps no Activity alive.
        sContext = context.getApplicationContext();
        AppsFlyerLib.getInstance().start(sContext);
    }

    public static void loginEvent() {
        logEvent("af_login", null);
    }

    /** values may be null. */
    public static void logEvent(String eventName, JSONObject values) {
        if (sContext == null) {
            LeyoLogUtil.logE("AppsFlyer not initialized");
            return;
        }
        Map<String, Object> eventValues = null;
        if (values != null) {
            eventValues = new HashMap<>();
            // Copies the JSON key by key into a map, so {"v":1} becomes {v=1}; a null values
            // object sends a null map instead.
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                eventValues.put(key, values.opt(key));
            }
        }
        AppsFlyerLib.getInstance().logEvent(sContext, eventName, eventValues);
    }
}
