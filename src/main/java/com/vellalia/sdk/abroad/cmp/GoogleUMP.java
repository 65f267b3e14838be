/*
 * Runs the Google User Messaging Platform consent flow through one shared instance.
 * updateConsentInfomation stores the activity and requests a consent info update, using debug
 * settings that force the EEA geography for one hashed test device. On success it calls loadForm,
 * which loads and shows the consent form only when the platform requires it. Failures are only
 * logged. loadForm reads the activity and consent information stored by updateConsentInfomation,
 * so that method must run first.
 */
package com.vellalia.sdk.abroad.cmp;

import android.app.Activity;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.vellalia.sdk.abroad.utils.LeyoLogUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class GoogleUMP {
    private Activity mActivity;
    private ConsentInformation mConsentInformation;
    private ConsentForm mConsentForm;
    private final AtomicBoolean canRequestAds = new AtomicBoolean(false);

    private static GoogleUMP instance;
    /**
     * Returns the shared instance and creates it when none exists yet.
     */
    public static GoogleUMP getInstance(){
        if(instance == null){
            synchronized (GoogleUMP.class){
                instance = new GoogleUMP();
            }
        }
        return instance;
    }

    public void resetConsent() {
        // Consent information is stored only by updateConsentInfomation, so calling this before
        // that method does nothing.
        if (mConsentInformation != null) {
            mConsentInformation.reset();
        }
    }

    /**
     * 更新用户同意信息，并在需要时显示同意表单
     * @param activity
     */
    public void updateConsentInfomation(Activity activity) {
        mActivity = activity;

        // These debug settings make the platform treat the listed test device as if it were in the
        // EEA.
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(mActivity)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId("BB74E35E688AE04A6ED673C9DD667086")
                .build();

        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setConsentDebugSettings(debugSettings)
                .build();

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
                if(formError != null){
                    LeyoLogUtil.logE("updateConsentInfomation onConsentInfoUpdateFailure errorCode: "+formError.getErrorCode()+" ,message: "+formError.getMessage());
                }
            }
        });
        // This is logged right after the request is sent. The value therefore reflects consent
        // stored from earlier sessions, not this update, whose result arrives later in the
        // listener.
        LeyoLogUtil.logI("requestConsentInfoUpdate before canRequestAds: "+mConsentInformation.canRequestAds());
    }

    private void loadForm() {
        // The form is shown only when the platform reports that it is required. The dismissal
        // listener runs in both cases and logs canRequestAds after the update.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(mActivity, new ConsentForm.OnConsentFormDismissedListener() {
            @Override
            public void onConsentFormDismissed(FormError formError) {
                if (formError != null) {
                    LeyoLogUtil.logE("loadForm onConsentFormDismissed errorCode: " + formError.getErrorCode() + " ,message: " + formError.getMessage());
                }
                LeyoLogUtil.logI("requestConsentInfoUpdate after canRequestAds: "+mConsentInformation.canRequestAds());
            }
        });
    }

    private void presentForm() {
        if (mConsentForm != null) {
            mConsentForm.show(mActivity, new ConsentForm.OnConsentFormDismissedListener() {
                @Override
                public void onConsentFormDismissed(FormError formError) {
                    loadForm();
                }
            });
        }
    }
 }
