package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for UMP's consent information. Consent is required only under the debug EEA
 * geography on a listed test device; the status and the user's choice are kept on the device.
 */
public class ConsentInformation {
    public static final int UNKNOWN = 0;
    public static final int NOT_REQUIRED = 1;
    public static final int REQUIRED = 2;
    public static final int OBTAINED = 3;

    private final SharedPreferences sp;

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    ConsentInformation(Context context) {
        sp = context.getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        ConsentDebugSettings debug = params.debugSettings;
        boolean required = debug != null && debug.isTestDevice
                && debug.debugGeography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA;
        int status = !required ? NOT_REQUIRED : sp.contains("consent") ? OBTAINED : REQUIRED;
        // The failure listener is never called, unlike UMP, which reports a failed update such as
        // a network error through it.
        new Handler(Looper.getMainLooper()).post(() -> {
            sp.edit().putInt("status", status).apply();
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    public int getConsentStatus() {
        return sp.getInt("status", UNKNOWN);
    }

    public boolean canRequestAds() {
        int status = getConsentStatus();
        return status == NOT_REQUIRED || status == OBTAINED;
    }

    public void reset() {
        sp.edit().clear().apply();
    }

    void setConsent(boolean consent) {
        sp.edit().putBoolean("consent", consent).putInt("status", OBTAINED).apply();
    }
}
