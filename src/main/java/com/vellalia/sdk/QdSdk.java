/*
 * Sits between the game bridge and the SDK's parts. Most calls go unchanged to LeyoGameSDK,
 * LeyoPurchase, LeyoFirebase, AFUtil or RewardedAd, and glue is added only where it is needed.
 * init stores the Activity that later calls rely on: third-party login, user properties, rewarded
 * video, the review dialog and exit. So init has to come first. Login chains third-party sign-in,
 * server login and billing start. The user-property calls turn a JSON string into a Bundle and may
 * remember in SPUtil's file what was set. Rewarded video turns each impression's revenue into an
 * eCPM string for the game.
 */
package com.vellalia.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.vellalia.sdk.abroad.LeyoGameSDK;
import com.vellalia.sdk.abroad.binding.bean.LeyoBindingRequestDataParam;
import com.vellalia.sdk.abroad.binding.bean.LeyoBindingUploadDataParam;
import com.vellalia.sdk.abroad.binding.callback.LeyoAccountBindingCallback;
import com.vellalia.sdk.abroad.binding.callback.LeyoAccountBindingQueryCallback;
import com.vellalia.sdk.abroad.binding.callback.LeyoBindingDataCallback;
import com.vellalia.sdk.abroad.callback.LeyoGameInitCallback;
import com.vellalia.sdk.abroad.cmp.LeyoConsentParam;
import com.vellalia.sdk.abroad.cmp.LeyoGoogleCMP;
import com.vellalia.sdk.abroad.firebase.LeyoFirebase;
import com.vellalia.sdk.abroad.gameData.callback.LeyoParamsCallback;
import com.vellalia.sdk.abroad.login.bean.LeyoLoginResult;
import com.vellalia.sdk.abroad.login.callback.LeyoLoginCallback;
import com.vellalia.sdk.abroad.purchase.LeyoPurchase;
import com.vellalia.sdk.abroad.purchase.LeyoPurchaseParam;
import com.vellalia.sdk.abroad.purchase.callback.LeyoCreateOrderCallback;
import com.vellalia.sdk.abroad.purchase.callback.LeyoGooglePayProductListCallback;
import com.vellalia.sdk.abroad.purchase.callback.LeyoPurchaseCallback;
import com.vellalia.sdk.abroad.purchase.callback.LeyoPurchaseInitCallback;
import com.vellalia.sdk.abroad.purchase.callback.LeyoQueryOrderCallback;
import com.vellalia.sdk.abroad.redeemCode.callback.LeyoRedeemCodeCallback;
import com.vellalia.sdk.abroad.redeemCode.callback.LeyoRedeemCodeSwitchCallback;
import com.vellalia.sdk.abroad.utils.LeyoLogUtil;
import com.vellalia.sdk.abroad.utils.SPUtil;
import com.vellalia.sdk.af.AFUtil;
import com.vellalia.sdk.callback.RewardVideoCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

import adnetwork.RewardedAd;
import signin.ThirdPartySignIn;

/**
 * The facade behind LeyoBridgeUtil: it hands each call to its part.
 */
public class QdSdk {
    /**
     * Created lazily by getInstance, and every bridge call goes through it.
     */
    private static QdSdk instance;
    /**
     * Only init sets this field, so it is null until init runs. newLogin checks it for third-party
     * types.
     */
    private Activity mActivity;

    public static QdSdk getInstance() {
        if (instance == null) {
            synchronized (QdSdk.class) {
                instance = new QdSdk();
            }
        }
        return instance;
    }

    /**
     * Gathers consent, then starts analytics, attribution and ads, then the SDK's own init.
     */
    public void init(Activity activity, LeyoGameInitCallback callback) {
        // The Activity is stored before consent gathering starts, so later calls can use it while
        // consent is still pending.
        mActivity = activity;
        // The SDKs start only when gatherConsent invokes this callback, so the game's init
        // callback fires only after that.
        LeyoGoogleCMP.getInstance().gatherConsent(activity, new LeyoConsentParam.Builder().build(), () -> {
            LeyoFirebase.getInstance().initSDK(activity);
            AFUtil.init(activity);
            RewardedAd.init(activity);
            // The game's callback gets LeyoGameSDK.init's result, which is whether a server URL
            // was found.
            LeyoGameSDK.getInstance().init(activity, callback);
        });
    }

    /**
     * Logs in: types "2" and "4" sign in with their third party first (bound as types 2 and 1);
     * any other type is the device's guest. On success billing starts for the user.
     */
    public void newLogin(String loginType, LeyoLoginCallback callback) {
        // Wraps the game's callback so that every successful login first requests billing start;
        // failures pass straight through.
        LeyoLoginCallback onLogin = new LeyoLoginCallback() {
            @Override
            public void onLoginSuccess(LeyoLoginResult result) {
                // The outcome of billing init is only logged and never reaches the game.
                LeyoPurchase.getInstance().initSDK(mActivity, new LeyoPurchaseInitCallback() {
                    @Override
                    public void onFailed(String msg) {
                        LeyoLogUtil.logE("purchase init failed: " + msg);
                    }

                    @Override
                    public void onSuccess() {
                        LeyoLogUtil.logI("purchase init succeeded");
                    }
                });
                // Runs right after billing init is requested, without waiting for it to finish.
                callback.onLoginSuccess(result);
            }

            @Override
            public void onLoginFailed(int loginResultType, String msg) {
                callback.onLoginFailed(loginResultType, msg);
            }
        };
        // Maps the game's type string to a bind type: "2" becomes 2, "4" becomes 1, and anything
        // else, null included, becomes 0 (guest).
        int bindType = "2".equals(loginType) ? 2 : "4".equals(loginType) ? 1 : 0;
        if (bindType == 0) {
            // Guest login needs no Activity, so it goes ahead even before init. In that case
            // LeyoGameSDK.login reports that the SDK is not initialized.
            LeyoGameSDK.getInstance().login(0, "", onLogin);
        } else if (mActivity == null) {
            callback.onLoginFailed(-1, "sdk not initialized");
        } else {
            // The id returned by sign-in goes to the server login with the same bind type. For
            // example, "4" signs in with type 1 and then logs in with type 1.
            ThirdPartySignIn.signIn(mActivity, bindType, thirdId -> LeyoGameSDK.getInstance().login(bindType, thirdId, onLogin));
        }
    }

    public void getParams(LeyoParamsCallback callback) {
        LeyoGameSDK.getInstance().getParams(callback);
    }

    /**
     * Each key of the JSON string becomes a default parameter on later analytics events. Nothing
     * happens if analytics is not ready or the string is not a JSON object.
     */
    public void setSuperProperties(String params) {
        FirebaseAnalytics analytics = analytics();
        Bundle bundle = bundle(params);
        if (analytics != null && bundle != null) {
            analytics.setDefaultEventParameters(bundle);
        }
    }

    public void setUserSet(String params) {
        setUserProperties(params, false);
    }

    /**
     * Sets only the user properties not set once before; those are remembered on the device.
     */
    public void setUserSetOnce(String params) {
        setUserProperties(params, true);
    }

    /**
     * With once set, a key already stored under "user_set_once_" plus the key is skipped, while
     * the other keys of the same call are still sent. For example, setUserSetOnce with
     * {"level":"3"} and then with {"level":"5"} leaves the property at "3".
     */
    private void setUserProperties(String params, boolean once) {
        FirebaseAnalytics analytics = analytics();
        Bundle bundle = bundle(params);
        if (analytics == null || bundle == null) {
            return;
        }
        // Reaching this point requires mActivity, which only init sets.
        SharedPreferences sp = SPUtil.sp(mActivity);
        for (String key : bundle.keySet()) {
            if (once && sp.contains("user_set_once_" + key)) {
                LeyoLogUtil.logI("setUserSetOnce: " + key + " was set before, kept");
                continue;
            }
            analytics.setUserProperty(key, bundle.getString(key));
            if (once) {
                // The key is marked only after its property has been sent, one key at a time.
                sp.edit().putString("user_set_once_" + key, bundle.getString(key)).apply();
            }
        }
    }

    /**
     * Returns null while LeyoFirebase has no analytics instance, and callers then return without
     * doing anything.
     */
    private FirebaseAnalytics analytics() {
        FirebaseAnalytics analytics = LeyoFirebase.getInstance().getFirebaseAnalytics();
        if (analytics == null) {
            LeyoLogUtil.logE("Firebase SDK not initialized");
        }
        return analytics;
    }

    /** A JSON object's values as strings; null for malformed JSON. */
    private static Bundle bundle(String params) {
        // optString turns every value into a string, so {"lvl":3,"vip":true} gives "3" and "true".
        // A null params is caught together with malformed JSON, and both yield null.
        try {
            JSONObject json = new JSONObject(params);
            Bundle bundle = new Bundle();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                bundle.putString(key, json.optString(key));
            }
            return bundle;
        } catch (JSONException | NullPointerException e) {
            LeyoLogUtil.logE("not a JSON object: " + params);
            return null;
        }
    }

    public void trackEvent(String eventName, String eventAttrs) {
        LeyoFirebase.getInstance().logEvent(eventName, eventAttrs);
    }

    public void afLogEvent(String eventName, JSONObject eventValues) {
        AFUtil.logEvent(eventName, eventValues);
    }

    public void pullProductInfoList(List<String> productIds, LeyoGooglePayProductListCallback callback) {
        LeyoPurchase.getInstance().pullProductInfoList(productIds, callback);
    }

    public void setOrderIdCallback(LeyoCreateOrderCallback callback) {
        LeyoPurchase.getInstance().setCreateOrderCallback(callback);
    }

    /**
     * The extra order data is always empty here. price is unboxed to double, so it must not be
     * null.
     */
    public void purchase(String productId, Double price, LeyoPurchaseCallback callback) {
        LeyoPurchase.getInstance().pay(new LeyoPurchaseParam(productId, price, ""), callback);
    }

    public void queryOrder(LeyoQueryOrderCallback callback) {
        LeyoPurchase.getInstance().queryOrder(callback);
    }

    public void consume(String orderId) {
        LeyoPurchase.getInstance().consume(orderId);
    }

    /**
     * Shows a rewarded video; each impression's revenue goes to LeyoFirebase. The posid the
     * callback gets is the impression's eCPM.
     */
    public void showRewardVideo(RewardVideoCallback callback, String params) {
        // Captured so the revenue report uses the same Activity that showed the ad.
        Activity activity = mActivity;
        RewardedAd.show(activity, params, new RewardedAd.Listener() {
            // Kept per show call. It stays "0" if onShown never fires, so a reward or close before
            // an impression passes "0".
            private String ecpm = "0";

            @Override
            public void onLoaded() {
                callback.videoLoad();
            }

            @Override
            public void onShown(String adUnit, double revenue) {
                // Revenue for a single impression times 1000 gives the eCPM. For example, a
                // revenue of 0.25 gives "250.0".
                ecpm = String.valueOf(revenue * 1000);
                callback.videoStart(ecpm);
                LeyoFirebase.getInstance().adsRevenueEvent(activity, revenue);
            }

            @Override
            public void onRewarded(String adUnit) {
                // Passes the eCPM of the impression recorded in onShown.
                callback.videoComplete(ecpm);
            }

            @Override
            public void onClosed(String adUnit) {
                callback.videoClose(ecpm);
            }

            @Override
            public void onFailed(String code, String msg) {
                callback.videoError(code, msg);
            }
        });
    }

    public void redeemCodeSwitch(LeyoRedeemCodeSwitchCallback callback) {
        LeyoGameSDK.getInstance().redeemCodeSwitch(callback);
    }

    public void useRedeemCode(String code, LeyoRedeemCodeCallback callback) {
        LeyoGameSDK.getInstance().useRedeemCode(code, callback);
    }

    public void uploadBindData(String uid, String userId, String gameData, LeyoBindingDataCallback callback) {
        LeyoGameSDK.getInstance().uploadBindData(new LeyoBindingUploadDataParam.Builder()
                .setUid(uid).setUserId(userId).setGameData(gameData).build(), callback);
    }

    public void uploadBindData(String uid, String userId, String gameData, String ver, LeyoBindingDataCallback callback) {
        LeyoGameSDK.getInstance().uploadBindData(new LeyoBindingUploadDataParam.Builder()
                .setUid(uid).setUserId(userId).setGameData(gameData).setVer(ver).build(), callback);
    }

    public void requestBindData(String uid, String userId, String thirdId, LeyoBindingDataCallback callback) {
        LeyoGameSDK.getInstance().requestBindData(new LeyoBindingRequestDataParam.Builder()
                .setUid(uid).setUserId(userId).setThirdId(thirdId).build(), callback);
    }

    public void deleteBindData(String uid, String userId, LeyoBindingDataCallback callback) {
        LeyoGameSDK.getInstance().deleteBindData(new LeyoBindingRequestDataParam.Builder()
                .setUid(uid).setUserId(userId).build(), callback);
    }

    public void bindQuery(int type, String uid, String thirdId, LeyoAccountBindingQueryCallback callback) {
        LeyoGameSDK.getInstance().bindQuery(type, uid, thirdId, callback);
    }

    public void bindOn(String uid, String thirdId, int type, LeyoAccountBindingCallback callback) {
        LeyoGameSDK.getInstance().bindOn(uid, thirdId, type, callback);
    }

    public void bindChange(String uid, String thirdId, int type, LeyoAccountBindingCallback callback) {
        LeyoGameSDK.getInstance().bindChange(uid, thirdId, type, callback);
    }

    /**
     * A dialog with the title and message; its positive button opens the app's store page.
     */
    public void review(String title, String message) {
        // Needs mActivity from init. The negative button only dismisses the dialog.
        new AlertDialog.Builder(mActivity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    try {
                        // The market URI needs a store app to handle it. Without one, the
                        // ActivityNotFoundException is logged and nothing opens.
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + mActivity.getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        LeyoLogUtil.logE("no store app: " + e.getMessage());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Finishes the Activity if there is one, then ends the process whether or not init ever ran.
     */
    public void onExit() {
        if (mActivity != null) {
            mActivity.finish();
        }
        Process.killProcess(Process.myPid());
    }
}
