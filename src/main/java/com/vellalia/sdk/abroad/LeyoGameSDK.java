/*
 * Turns each platform feature into a server call through a_2.d().post and maps the shared code,
 * msg and data reply onto that feature's callback. Code 0 means success. Any other code, including
 * -1 for transport failures, goes to onFailed, as text where the callback takes a string. Results
 * arrive on the main thread because post delivers them there. Only login checks that init found a
 * URL; the other calls rely on post reporting -1. The login record is stored in SPUtil's file, and
 * the uid is passed to b_2.a().
 */
package com.vellalia.sdk.abroad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.vellalia.sdk.abroad.binding.bean.LeyoBindingDataBean;
import com.vellalia.sdk.abroad.binding.bean.LeyoBindingQueryBean;
import com.vellalia.sdk.abroad.binding.bean.LeyoBindingRequestDataParam;
import com.vellalia.sdk.abroad.binding.bean.LeyoBindingUploadDataParam;
import com.vellalia.sdk.abroad.binding.callback.LeyoAccountBindingCallback;
import com.vellalia.sdk.abroad.binding.callback.LeyoAccountBindingQueryCallback;
import com.vellalia.sdk.abroad.binding.callback.LeyoBindingDataCallback;
import com.vellalia.sdk.abroad.callback.LeyoGameInitCallback;
import com.vellalia.sdk.abroad.gameData.bean.LeyoParams;
import com.vellalia.sdk.abroad.gameData.bean.LeyoRecordBean;
import com.vellalia.sdk.abroad.gameData.bean.LeyoRecordParam;
import com.vellalia.sdk.abroad.gameData.callback.LeyoParamsCallback;
import com.vellalia.sdk.abroad.gameData.callback.LeyoRecordCallback;
import com.vellalia.sdk.abroad.login.bean.LeyoLoginResult;
import com.vellalia.sdk.abroad.login.callback.LeyoLoginCallback;
import com.vellalia.sdk.abroad.redeemCode.callback.LeyoRedeemCodeCallback;
import com.vellalia.sdk.abroad.redeemCode.callback.LeyoRedeemCodeSwitchCallback;
import com.vellalia.sdk.abroad.utils.LeyoLogUtil;
import com.vellalia.sdk.abroad.utils.SPUtil;

import org.json.JSONObject;

import a.a_2;
import f.b_2;

import static a.a_2.json;

/**
 * The SDK's platform part: init, the device id, login, the server's params, account binding,
 * cloud game data, redeem codes, and the record kept on the device.
 */
public class LeyoGameSDK {
    /**
     * Created lazily by getInstance.
     */
    private static LeyoGameSDK instance;

    public static LeyoGameSDK getInstance() {
        if (instance == null) {
            synchronized (LeyoGameSDK.class) {
                instance = new LeyoGameSDK();
            }
        }
        return instance;
    }

    public void init(Activity activity, LeyoGameInitCallback callback) {
        // Reports whether the manifest had a server URL; a_2 keeps the activity's application
        // context.
        callback.onInitialized(a_2.d().init(activity));
    }

    public String getDeviceId(Activity activity) {
        return deviceId(activity);
    }

    private static String deviceId(Context context) {
        // The same value is sent as "device_id" in every login body.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void setUid(String uid) {
        b_2.a().setUid(uid);
    }

    /**
     * Both fields are overwritten on every call, and apply returns before the disk write finishes.
     * Requires a_2 init so that getContext is not null.
     */
    public void setRecord(LeyoRecordParam param) {
        SPUtil.sp(a_2.d().getContext()).edit()
                .putString("record_login_md5", param.loginMd5)
                .putBoolean("record_is_pay", param.isPay)
                .apply();
    }

    public void getRecord(LeyoRecordCallback callback) {
        SharedPreferences sp = SPUtil.sp(a_2.d().getContext());
        // Whether a record exists depends only on the md5 key; if the paid flag is absent, it
        // reads as false.
        if (!sp.contains("record_login_md5")) {
            callback.onFailed("no record");
            return;
        }
        callback.onSuccess(new LeyoRecordBean(sp.getString("record_login_md5", ""), sp.getBoolean("record_is_pay", false)));
    }

    /**
     * Logs in on the server: type 0 as the device's guest, else with the bound third-party
     * account thirdId of that type. The user becomes the session's user.
     */
    public void login(int type, String thirdId, LeyoLoginCallback callback) {
        // Fails at once, without any network request, when init found no URL.
        if (!a_2.d().i()) {
            callback.onLoginFailed(-1, "sdk not initialized");
            return;
        }
        // Guest login sends type 0 with an empty third_id.
        a_2.d().post("login", json("type", type, "third_id", thirdId, "device_id", deviceId(a_2.d().getContext())),
                (code, msg, data) -> {
                    if (code != 0) {
                        callback.onLoginFailed(code, msg);
                        return;
                    }
                    LeyoLoginResult result = new LeyoLoginResult();
                    // data is never null, so missing fields become "" or 0 through the opt
                    // getters.
                    result.setUid(data.optString("uid"));
                    result.setUserId(data.optString("user_id"));
                    result.setThirdId(data.optString("third_id"));
                    result.setCurTimes(data.optLong("cur_time"));
                    // Stored before the game's callback runs.
                    setUid(result.getUid());
                    LeyoLogUtil.logI("login: " + result);
                    callback.onLoginSuccess(result);
                });
    }

    /**
     * Sends an empty body. On success, each of the four strings is "" when the reply lacks it.
     */
    public void getParams(LeyoParamsCallback callback) {
        a_2.d().post("params", new JSONObject(), (code, msg, data) -> {
            if (code == 0) {
                callback.onSuccess(new LeyoParams(data.optString("param"), data.optString("information"),
                        data.optString("qq"), data.optString("email")));
            } else {
                callback.onFailed(msg);
            }
        });
    }

    public void bindQuery(int type, String uid, String thirdId, LeyoAccountBindingQueryCallback callback) {
        // is_bind defaults to false, and the strings to "", when the reply lacks them.
        a_2.d().post("bind/query", json("type", type, "uid", uid, "third_id", thirdId), (code, msg, data) -> {
            if (code == 0) {
                callback.onSuccess(new LeyoBindingQueryBean(data.optBoolean("is_bind"), data.optString("uid"),
                        data.optString("user_id"), data.optString("third_id"), data.optInt("third_type")));
            } else {
                callback.onFailed(String.valueOf(code), msg);
            }
        });
    }

    public void bindOn(String uid, String thirdId, int type, LeyoAccountBindingCallback callback) {
        bind("bind/on", uid, thirdId, type, callback);
    }

    public void bindChange(String uid, String thirdId, int type, LeyoAccountBindingCallback callback) {
        bind("bind/change", uid, thirdId, type, callback);
    }

    /**
     * bindOn and bindChange differ only in path; they share the body and the reply handling.
     */
    private void bind(String path, String uid, String thirdId, int type, LeyoAccountBindingCallback callback) {
        a_2.d().post(path, json("uid", uid, "third_id", thirdId, "type", type), (code, msg, data) -> {
            if (code == 0) {
                callback.onSuccess();
            } else {
                callback.onFailed(String.valueOf(code), msg);
            }
        });
    }

    public void uploadBindData(LeyoBindingUploadDataParam param, LeyoBindingDataCallback callback) {
        gameData("data/upload", json("uid", param.uid, "user_id", param.userId, "game_data", param.gameData, "ver", param.ver), callback);
    }

    public void requestBindData(LeyoBindingRequestDataParam param, LeyoBindingDataCallback callback) {
        gameData("data/request", json("uid", param.uid, "user_id", param.userId, "third_id", param.thirdId), callback);
    }

    public void deleteBindData(LeyoBindingRequestDataParam param, LeyoBindingDataCallback callback) {
        gameData("data/delete", json("uid", param.uid, "user_id", param.userId), callback);
    }

    /**
     * The upload, request and delete calls all share this mapping from reply to
     * LeyoBindingDataBean.
     */
    private void gameData(String path, JSONObject body, LeyoBindingDataCallback callback) {
        a_2.d().post(path, body, (code, msg, data) -> {
            if (code != 0) {
                callback.onFailed(String.valueOf(code), msg);
                return;
            }
            LeyoBindingDataBean bean = new LeyoBindingDataBean();
            bean.setGameData(data.optString("game_data"));
            // Keeps the bean's own default version when the reply has no "ver".
            bean.setVer(data.optString("ver", bean.getVer()));
            bean.setLastTime(data.optLong("last_time"));
            callback.onSuccess(bean);
        });
    }

    public void redeemCodeSwitch(LeyoRedeemCodeSwitchCallback callback) {
        // open reads as 0 whenever the reply lacks it, which includes every failed request,
        // because data is then empty.
        a_2.d().post("redeem/switch", new JSONObject(), (code, msg, data) -> callback.onResult(data.optInt("open")));
    }

    public void useRedeemCode(String redeemCode, LeyoRedeemCodeCallback callback) {
        // The uid sent is whatever b_2.a().b() returns.
        a_2.d().post("redeem/use", json("uid", b_2.a().b(), "code", redeemCode), (code, msg, data) -> {
            if (code == 0) {
                // The rewards array is passed as JSON text. When it is absent, String.valueOf
                // gives "null".
                callback.onSuccess(String.valueOf(data.optJSONArray("rewards")));
            } else {
                callback.onFailed(String.valueOf(code), msg);
            }
        });
    }
}
