package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for UMP's entry point. The consent form is a plain dialog; either choice is kept and
 * makes the status OBTAINED. A finishing activity can't show it: the listener gets a FormError.
 */
public class UserMessagingPlatform {
    private static ConsentInformation consentInformation;

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation(context.getApplicationContext());
        }
        return consentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation info = getConsentInformation(activity);
        if (info.getConsentStatus() != ConsentInformation.REQUIRED) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
            return;
        }
        if (activity.isFinishing()) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(new FormError(1, "activity is finishing")));
            return;
        }
        // Unlike UMP, which loads the form set up for the app over the network and can report a
        // load failure, this stub fetches nothing, so its only error is the finishing activity.
        new AlertDialog.Builder(activity)
                .setTitle("Consent")
                .setMessage("This app asks for your consent to use your data for ads.")
                .setCancelable(false)
                .setPositiveButton("Consent", (dialog, which) -> {
                    info.setConsent(true);
                    listener.onConsentFormDismissed(null);
                })
                .setNegativeButton("Do not consent", (dialog, which) -> {
                    info.setConsent(false);
                    listener.onConsentFormDismissed(null);
                })
                .show();
    }
}
