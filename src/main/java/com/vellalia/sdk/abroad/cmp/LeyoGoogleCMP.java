/*
 * Gathers user consent through the Google User Messaging Platform and reports completion once
 * through a callback. gatherConsent stores the activity and callback, clears the once-only flag,
 * builds request parameters from LeyoConsentParam and requests a consent info update. On success
 * loadForm shows the form if required. A failure or a form dismissal then calls handleCallback.
 * The AtomicBoolean makes sure the callback fires at most once per gatherConsent call, even when
 * stored consent already allows ads and the asynchronous paths also complete later.
 */
package com.vellalia.sdk.abroad.cmp;

import android.app.Activity;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.vellalia.sdk.abroad.cmp.callback.LeyoConsentGatheringCallback;
import com.vellalia.sdk.abroad.utils.LeyoLogUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class LeyoGoogleCMP {
    private Activity mActivity;
    private ConsentInformation mConsentInformation;
    /**
     * Set by the first handleCallback after each gatherConsent call, and cleared again by the next
     * gatherConsent. Any later handleCallback returns without notifying.
     */
    private final AtomicBoolean isHandleCallback = new AtomicBoolean(false);

    private static LeyoGoogleCMP instance;
    private LeyoConsentGatheringCallback mLeyoConsentGatheringCallback;

    public static LeyoGoogleCMP getInstance() {
        if (instance == null) {
            synchronized (LeyoGoogleCMP.class) {
                instance = new LeyoGoogleCMP();
            }
        }
        return instance;
    }

    public void resetConsent(Activity activity) {
        // Works directly on the given activity's consent information, so it does not need
        // gatherConsent to have run.
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.reset();
    }

    /**
     * 请求用户同意信息，需要时显示同意表单，完成后回调
     *
     * @param activity
     */
    public void gatherConsent(Activity activity, LeyoConsentParam leyoConsentParam, LeyoConsentGatheringCallback callback) {
        mActivity = activity;
        mLeyoConsentGatheringCallback = callback;
        // Cleared before the listeners are registered, so the first completion of this round can
        // notify the new callback.
        isHandleCallback.set(false);

        ConsentRequestParameters.Builder builder = new ConsentRequestParameters.Builder();
        // Outside test mode the request is tagged as not under the age of consent. In test mode
        // that tag is not set, and the debug settings force the EEA geography for each supplied
        // hashed id.
        if (!leyoConsentParam.isTestDevice) {
            builder.setTagForUnderAgeOfConsent(false);
        } else {
            ConsentDebugSettings.Builder debugSettingsBuilder = new ConsentDebugSettings.Builder(mActivity);
            debugSettingsBuilder.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA);
            for (String hashedId : leyoConsentParam.testDeviceHashedId) {
                debugSettingsBuilder.addTestDeviceHashedId(hashedId);
            }

            ConsentDebugSettings debugSettings = debugSettingsBuilder.build();

            builder.setConsentDebugSettings(debugSettings);
        }

        ConsentRequestParameters params = builder.build();

        mConsentInformation = UserMessagingPlatform.getConsentInformation(mActivity);
        mConsentInformation.requestConsentInfoUpdate(mActivity, params, new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
            @Override
            public void onConsentInfoUpdateSuccess() {
                LeyoLogUtil.logI("updateConsentInfomation onConsentInfoUpdateSuccess");
                loadForm();
            }
        }, new ConsentInformation.OnConsentInfoUpdateFailureListener() {
            @Override
            public void onConsentInfoUpdateFailure(FormError formError) {
                if (formError != null) {
                    LeyoLogUtil.logE("updateConsentInfomation onConsentInfoUpdateFailure errorCode: " + formError.getErrorCode() + " ,message: " + formError.getMessage());
                }
                handleCallback(false);
            }
        });
        // Checked right after the request is sent. If consent saved earlier already allows ads,
        // the callback fires at once, and the later listener calls to handleCallback return early.
        if(mConsentInformation.canRequestAds()){
            handleCallback(true);
        }
    }

    private void handleCallback(boolean result) {
        // getAndSet tests and sets the flag in one atomic step, so two completions racing on
        // different threads cannot both notify.
        if (isHandleCallback.getAndSet(true)) {
            return;
        }
        if (mLeyoConsentGatheringCallback != null) {
            mLeyoConsentGatheringCallback.onConsentGatheringComplete();
        }
    }

    private void loadForm() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(mActivity, new ConsentForm.OnConsentFormDismissedListener() {
            @Override
            public void onConsentFormDismissed(FormError loadAndShowError) {
                if (loadAndShowError != null) {
                    LeyoLogUtil.logE("loadForm onConsentFormDismissed errorCode: " + loadAndShowError.getErrorCode() + " ,message: " + loadAndShowError.getMessage());
                }
                // Gathering completes after dismissal, also when the form failed or ads still cannot be requested.
                handleCallback(mConsentInformation.canRequestAds());
            }
        });
    }
}
