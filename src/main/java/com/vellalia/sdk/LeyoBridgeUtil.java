/*
 * Bridges a Unity game to a native Android SDK: Unity calls these static methods, passing the name
 * of a GameObject and of a method on it, and each result is turned into a JSON string and sent
 * back with UnityPlayer.UnitySendMessage. Most calls hand an anonymous callback to QdSdk or
 * LeyoGameSDK and answer from inside it, so replies are asynchronous. The class holds process-wide
 * static state: initSDK stores the Activity, login and the binding calls store the account ids,
 * and getOrderId stores the last order id. Later calls read that state, so initSDK should run
 * first and a login should succeed before the cloud-save and binding calls, which otherwise send
 * empty ids.
 */
package com.vellalia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.ProductDetails;
import com.vellalia.sdk.abroad.LeyoGameSDK;
import com.vellalia.sdk.abroad.binding.bean.LeyoBindingDataBean;
import com.vellalia.sdk.abroad.binding.bean.LeyoBindingQueryBean;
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
import com.vellalia.sdk.abroad.purchase.bean.LeyoPurchaseBean;
import com.vellalia.sdk.abroad.purchase.callback.LeyoCreateOrderCallback;
import com.vellalia.sdk.abroad.purchase.callback.LeyoGooglePayProductListCallback;
import com.vellalia.sdk.abroad.purchase.callback.LeyoPurchaseCallback;
import com.vellalia.sdk.abroad.purchase.callback.LeyoQueryOrderCallback;
import com.vellalia.sdk.abroad.redeemCode.callback.LeyoRedeemCodeCallback;
import com.vellalia.sdk.abroad.redeemCode.callback.LeyoRedeemCodeSwitchCallback;
import com.vellalia.sdk.abroad.utils.LeyoLogUtil;
import com.vellalia.sdk.af.AFUtil;
import com.vellalia.sdk.callback.RewardVideoCallback;
import com.vellalia.sdk.firebase.FirebaseUtil;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so one process has exactly one bridge session, shared by all Unity
 * callers.
 */
public class LeyoBridgeUtil {

    /**
     * Log tag used for the logcat lines written by most methods.
     */
    private static String TAG = "LeyoGameSDK";

    /**
     * Set only by initSDK. getGMSwitch, bindQuery and openUrl read it, so it stays null and
     * unusable until initSDK has run.
     */
    private static Activity mActivity;

    /**
     * Holds the result reported by the init callback. It starts false and changes only when that
     * callback fires.
     */
    private static boolean isInit;
    /**
     * Set on the first initSDK call, before the asynchronous init starts, so any later initSDK
     * call is ignored.
     */
    private static boolean isCallInit;
    private static boolean isCallLogin;

    /**
     * Account ids start as empty strings. Successful login, bindQuery, bindOn or bindChange
     * overwrite them, and the cloud-save and binding calls read them.
     */
    private static String mUid = "";
    private static String mUserId = "";
    private static String mThirdId = "";

    /**
     * Target and login type from the latest login call. leyoLogin takes its login type from
     * mLoginType, not from its own parameter.
     */
    private static String mLoginGameObjectName;
    private static String mLoginFunctionName;
    private static String mLoginType;

    /**
     * getChannel sends this value as plain text; setChannel replaces it.
     */
    private static String mChannel = "Google Play";

    /**
     * Set by bindOn and bindChange from the requested login type, and 0 until one of them gets a
     * successful login.
     */
    private static int mThirdType;

    /**
     * Last id delivered to the getOrderId callback. Purchase failure and cancel replies send it as
     * order_id, because those replies carry no purchase bean.
     */
    private static String mOrderId = "";

    /**
     * GM账号开关
     */
    public static void getGMSwitch(final String gameObjectName, final String functionName) {
        // Each branch below ends in exactly one gmCallback, so Unity gets an answer even when the
        // SDK fails or the param text cannot be parsed; those cases send open 0.
        QdSdk.getInstance().getParams(new LeyoParamsCallback() {
            @Override
            public void onSuccess(LeyoParams params) {
                try {
                    // The param text must be a JSON object with a boolean "gm" and a string
                    // "userid". A missing or mistyped key throws JSONException, and the catch
                    // replies with open 0.
                    JSONObject paramObj = new JSONObject(params.getParam());
                    Log.i(TAG,"------->>>>>>>>param: "+ paramObj);
                    boolean gmStatus = paramObj.getBoolean("gm");
                    int open = gmStatus ? 1 : 0;
                    String userid = paramObj.getString("userid");
                    // 配置了userid时，仅列表中的设备开启GM
                    if (gmStatus && !TextUtils.isEmpty(userid)) {
                        // This uses String.contains, so the device id only has to appear somewhere
                        // in the userid text. Example: gm true, userid "dev1,dev7", device id
                        // "dev7" gives open 1, while "dev9" gives 0. Reading the device id needs
                        // mActivity from initSDK.
                        open = userid.contains(LeyoGameSDK.getInstance().getDeviceId(mActivity)) ? 1 : 0;
                    }
                    gmCallback(gameObjectName, functionName, open);
                } catch (JSONException e) {
                    e.printStackTrace();
                    gmCallback(gameObjectName, functionName, 0);
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                Log.e(TAG,"------->>>>>>>>getParams onFailed........... "+ errorMsg);
                gmCallback(gameObjectName, functionName, 0);
            }
        });
    }

    /**
     * Sends {"open":n,"isLoginEnabled":0}. isLoginEnabled is fixed at 0 whatever open is.
     */
    public static void gmCallback(String gameObjectName, String functionName, int open) {
        try {
            JSONObject info = new JSONObject();
            info.put("open", open);
            info.put("isLoginEnabled", 0);
            Log.i(TAG,"------->>>>>>>>gmSwitch: "+ info);
            UnityPlayer.UnitySendMessage(gameObjectName, functionName, info.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 多种开关配置
     */
    public static void getConfigs(final String gameObjectName, final String functionName){
        // Answers synchronously without any SDK call: result is always "succeed", and both dialog
        // flags are fixed at 0.
        Log.i(TAG, "------->>>>>>>>getConfigs...........gameObjectName: "+gameObjectName+" ,functionName: "+functionName);
        try {
            JSONObject paramObj = new JSONObject();
            // Current time in whole seconds; integer division drops the milliseconds, so 5999 ms
            // gives 5.
            paramObj.put("cur_time", System.currentTimeMillis() / 1000L);
            paramObj.put("isShowRealAuthDialog", 0);
            paramObj.put("isShowPrivacyDialog", 0);

            JSONObject resultObj = new JSONObject();
            resultObj.put("result", "succeed");
            resultObj.put("param", paramObj);
            Log.i(TAG, "------->>>>>>>>getConfigs: "+resultObj);
            UnityPlayer.UnitySendMessage(gameObjectName, functionName, resultObj.toString());
            Log.i(TAG, "------->>>>>>>>getConfigs end");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化SDK
     */
    public static void initSDK(final String gameObjectName, final String functionName, Activity activity, String param){
        // Only the first call goes on. Later calls return without sending anything to Unity, even
        // when the first init reported failure.
        if (isCallInit){
            return;
        }
        isCallInit = true;
        // The Activity is stored before init starts, because later bridge calls read mActivity.
        mActivity = activity;
        Log.i(TAG, "------->>>>>>>>initSDK........... "+param);
        QdSdk.getInstance().init(mActivity, new LeyoGameInitCallback() {
            @Override
            public void onInitialized(boolean result) {
                // isInit is updated first, then Unity is told "succeed" or "failed".
                isInit = result;
                initCallback(gameObjectName, functionName, result);
            }
        });
    }

    public static void initCallback(final String gameObjectName, final String functionName, boolean result){
        try {
            final JSONObject paramObj = new JSONObject();
            paramObj.put("result", result ? "succeed" : "failed");
            Log.i(TAG,"------->>>>>>>>initCallback: "+ paramObj);
            UnityPlayer.UnitySendMessage(gameObjectName, functionName, paramObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取渠道
     */
    public static void getChannel(final String gameObjectName, final String functionName){
        Log.i(TAG, "------->>>>>>>>getChannel........... "+mChannel);
        // Unlike the other replies, this message is the raw channel text, not JSON.
        UnityPlayer.UnitySendMessage(gameObjectName, functionName, mChannel);
    }

    public static void setChannel(String channel){
        Log.i(TAG, "------->>>>>>>>setChannel...........channel: "+channel);
        mChannel = channel;
    }

    /**
     * 获取实名
     */
    public static void checkRealName(final String gameObjectName, final String functionName){
        // No check is made: the reply is always {"result":"succeed"}, sent at once.
        Log.i(TAG, "------->>>>>>>>checkRealName........... ");
        try {
            JSONObject paramObj = new JSONObject();
            paramObj.put("result", "succeed");
            Log.i(TAG, "------->>>>>>>>checkRealName: "+paramObj);
            UnityPlayer.UnitySendMessage(gameObjectName, functionName, paramObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录
     */
    public static void login(final String gameObjectName, final String functionName, String loginType){
        Log.i(TAG, "------->>>>>>>>login loginType: "+ loginType);
        // These are stored before leyoLogin runs because it reads mLoginType. The stored target
        // names are not read elsewhere in this class.
        mLoginGameObjectName = gameObjectName;
        mLoginFunctionName = functionName;
        mLoginType = loginType;
        isCallLogin = false;
        leyoLogin(gameObjectName, functionName, loginType);
    }

    private static void leyoLogin(final String gameObjectName, final String functionName, String loginType){
        // One login attempt per call. Each result goes to the GameObject and method passed in.
        QdSdk.getInstance().newLogin(mLoginType, new LeyoLoginCallback() {
            @Override
            public void onLoginSuccess(LeyoLoginResult result) {
                // af调用登录
                AFUtil.loginEvent();
                // Ids are kept for later game-data and binding calls. A failed login leaves the
                // previously stored ids untouched.
                mUid = result.getUid();
                mUserId = result.getUserId();
                mThirdId = result.getThirdId();
                loginCallback(gameObjectName, functionName, true, mUid, mUserId, mThirdId, result.getCurTimes());
            }

            @Override
            public void onLoginFailed(int loginResultType, String msg) {
                // On failure the reply has empty ids and cur_time 0; loginResultType and msg are
                // not forwarded.
                loginCallback(gameObjectName, functionName, false, "", "", "", 0);
            }
        });
    }

    /**
     * The key here is "userId", while bindCallback sends the same id under "user_id". The receiver
     * must read each reply with its own key.
     */
    private static void loginCallback(String gameObjectName, String functionName, boolean isSucceed, String uid, String userId, String thirdId, long curTimestamp){
        try {
            JSONObject paramObj = new JSONObject();
            paramObj.put("result", isSucceed ? "succeed" : "failed");
            paramObj.put("uid", uid);
            paramObj.put("userId", userId);
            paramObj.put("third_id", thirdId);
            paramObj.put("cur_time", curTimestamp);
            Log.i(TAG,"------->>>>>>>>loginResult: "+ paramObj);
            UnityPlayer.UnitySendMessage(gameObjectName, functionName, paramObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置公共参数
     */
    public static void setSuperProperties(String params){
        Log.i(TAG, "------->>>>>>>>setSuperProperties........... "+params);
        // The params text is handed to the SDK unchanged. This call, and the user-set and event
        // calls below, send nothing back to Unity.
        QdSdk.getInstance().setSuperProperties(params);
    }

    /**
     * 设置用户参数（可覆盖）
     */
    public static void setUserSet(String params){
        QdSdk.getInstance().setUserSet(params);
    }

    /**
     * 设置用户参数（不可覆盖）
     */
    public static void setUserSetOnce(String params){
        QdSdk.getInstance().setUserSetOnce(params);
    }

    /**
     * 设置用户事件
     */
    public static void trackEvent(String eventName, String eventAttrs){
        QdSdk.getInstance().trackEvent(eventName, eventAttrs);
    }

    /**
     * appsflyer上报事件调用
     * @param eventName 事件标识
     * @param eventValues 事件属性值
     */
    public static void afLogEvent(String eventName, String eventValues){
        try {
            // Empty or null eventValues sends the event with null attributes. Text that is not a
            // JSON object throws JSONException, which is caught, so that event is not logged at
            // all.
            if (!TextUtils.isEmpty(eventValues)){
                JSONObject jsonObject = new JSONObject(eventValues);
                QdSdk.getInstance().afLogEvent(eventName, jsonObject);
            }else {
                QdSdk.getInstance().afLogEvent(eventName, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取商品价格和货币信息
     */
    public static void pullProductInfoList(final String gameObjectName, final String functionName, String productIdList){

        // An empty or null id list fails at once, with currency "USD", and makes no SDK call.
        if (TextUtils.isEmpty(productIdList)){
            setProductInfo(gameObjectName, functionName, false, null, "USD");
            return;
        }

        try {
            // The input is a JSON object whose values are product ids; the keys are ignored.
            // Example: {"p1":"gold_100","p2":"gold_500"} gives [gold_100, gold_500]. Invalid JSON
            // lands in the outer catch, and no reply is sent.
            JSONObject jsonObj = new JSONObject(productIdList);
            List<String> productIdArray = new ArrayList<>();
            Iterator<String> iterator = jsonObj.keys();
            while (iterator.hasNext()){
                String key = iterator.next();
                productIdArray.add(jsonObj.optString(key));
            }
            LeyoLogUtil.logI("------->>>>>>>>pullProductInfoList........... "+productIdList);
            QdSdk.getInstance().pullProductInfoList(productIdArray, new LeyoGooglePayProductListCallback() {
                @Override
                public void onSuccess(List<ProductDetails> productDetailsList) {
                    // If the SDK passes a null list, no message is sent to Unity.
                    if (productDetailsList != null){
                        try {
                            JSONObject productInfo = new JSONObject();
                            // The currency is overwritten for each product, so the reply carries
                            // the last product's code. An empty list keeps "USD" and sends an
                            // empty productInfo.
                            String currencyCode = "USD";
                            for (ProductDetails productDetails : productDetailsList) {
                                String productId = productDetails.getProductId();
                                String price = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                currencyCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                                // productInfo maps each product id to its store-formatted price
                                // string.
                                productInfo.put(productId, price);
                            }
                            setProductInfo(gameObjectName, functionName, true, productInfo, currencyCode);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailed(String msg) {
                    setProductInfo(gameObjectName, functionName, false, null, "USD");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Putting a null productInfo into an org.json object removes the key, so failed replies have
     * no productInfo field at all.
     */
    private static void setProductInfo(String gameObjectName, String functionName, boolean result, JSONObject productInfo, String currencyCode){
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("result", result ? "succeed" : "failed");
            jsonObject.put("productInfo", productInfo);
            jsonObject.put("currencyCode", currencyCode);
            LeyoLogUtil.logI("------->>>>>>>>setProductInfo........... "+jsonObject);
            UnityPlayer.UnitySendMessage(gameObjectName, functionName, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取订单id
     */
    public static void getOrderId(final String gameObjectName, final String functionName){
        Log.i(TAG, "------->>>>>>>>getOrderId........... ");
        // This only registers a listener and sends nothing by itself. A message goes to Unity only
        // when the SDK invokes the callback.
        QdSdk.getInstance().setOrderIdCallback(new LeyoCreateOrderCallback() {
            @Override
            public void onSuccess(String order_id) {
                // The id is kept so that later purchase failure and cancel replies can report it.
                mOrderId = order_id;
                orderIdCallback(gameObjectName, functionName, mOrderId);
            }

            @Override
            public void onFailed(String msg) {
                // On failure order_id holds an error text instead of an id, and mOrderId keeps its
                // earlier value.
                orderIdCallback(gameObjectName, functionName, "get order_id failed");
            }
        });
    }

    private static void orderIdCallback(String gameObjectName, String functionName, String orderid){
        try {
            JSONObject paramObj = new JSONObject();
            paramObj.put("order_id", orderid);
            Log.i(TAG, "------->>>>>>>>orderIdCallback: "+paramObj);
            UnityPlayer.UnitySendMessage(gameObjectName, functionName, paramObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 充值
     */
    public static void purchase(final String gameObjectName, final String functionName, final String productId, String bizOrderId, final String amount){
        Log.i(TAG, "------->>>>>>>>purchase........... "+productId);
        // The amount text is parsed before the SDK call. Non-numeric text throws
        // NumberFormatException, and null throws NullPointerException, out of purchase, with no
        // reply to Unity. bizOrderId is not used.
        QdSdk.getInstance().purchase(productId, Double.valueOf(amount), new LeyoPurchaseCallback() {
            @Override
            public void onPurchaseSuccess(LeyoPurchaseBean purchaseBean) {
                // firebase上报充值
                FirebaseUtil.purchaseEvent(mUserId, productId, Double.parseDouble(amount) / 100.0);
                // The success reply takes product id, order id, pay amount and test flag from the
                // returned bean, not from the request.
                purchaseResult(gameObjectName, functionName,"succeed", "pay success", purchaseBean.getProductId(), purchaseBean.getOrderId(), purchaseBean.getPayAmount(), purchaseBean.isTest());
            }

            @Override
            public void onPurchaseFailed(String msg) {
                // Failure and cancel have no bean. They reuse the requested productId and the
                // stored mOrderId, with pay_amount 0 and is_test false.
                purchaseResult(gameObjectName, functionName,"failed", msg, productId, mOrderId, 0, false);
            }

            @Override
            public void onPurchaseCancel() {
                // The cancel reply uses the literal result "cacel" and msg "pay cacel"; a receiver
                // must compare against these exact strings.
                purchaseResult(gameObjectName, functionName,"cacel", "pay cacel", productId, mOrderId, 0, false);
            }
        });
    }

    /**
     * Builds the JSON shared by the three purchase outcomes. Payment amounts go out as a double,
     * so 499 is sent as 499.0.
     */
    private static void purchaseResult(String gameObjectName, String functionName, String result, String msg, String productId, String orderId, double payAmount, boolean isTest){
        try {
            JSONObject paramObj = new JSONObject();
            paramObj.put("result", result);
            paramObj.put("msg", msg);
            paramObj.put("product_id", productId);
            paramObj.put("order_id", orderId);
            paramObj.put("pay_amount", payAmount);
            paramObj.put("is_test", isTest);

            Log.i(TAG, "------->>>>>>>>purchaseResult: "+paramObj);
            UnityPlayer.UnitySendMessage(gameObjectName, functionName, paramObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询未完成订单，用于补单
     */
    public static void queryOrder(final String gameObjectName, final String functionName){
        Log.i(TAG, "------->>>>>>>>queryOrder........... ");
        QdSdk.getInstance().queryOrder(new LeyoQueryOrderCallback() {
            @Override
            public void onResult(String result) {
                try {
                    // The SDK result must be JSON with a "data" array, and only that array is
                    // forwarded. A missing key or invalid text is caught, and nothing is sent.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray data = jsonObject.getJSONArray("data");
                    Log.i(TAG, "------->>>>>>>>queryOrder........... "+data.toString());
                    UnityPlayer.UnitySendMessage(gameObjectName, functionName, data.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 验证补单通过，进行销毁
     */
    public static void consume(String orderId){
        Log.i(TAG, "------->>>>>>>>consume...........orderId: "+orderId);
        // Only forwards the order id. Nothing is sent back to Unity, so the caller gets no
        // confirmation.
        QdSdk.getInstance().consume(orderId);
    }

    /**
     * 观看激励广告
     */
    public static void showRewardVideoAd(final String gameObjectName, final String functionName, String params){
        Log.i(TAG, "------->>>>>>>>showRewardVideoAd........... ");
        // Each ad event becomes its own message with a result string such as "ad_reward_finished".
        // videoLoad sends nothing, so Unity sees five of the six events.
        QdSdk.getInstance().showRewardVideo(new RewardVideoCallback() {
            @Override
            public void videoStart(String posid) {
                rewardCallback(gameObjectName, functionName, "ad_reward_started", posid, "0", "reward started");
            }

            @Override
            public void videoClick(String posid) {
                rewardCallback(gameObjectName, functionName, "ad_reward_clicked", posid, "0", "reward clicked");
            }

            @Override
            public void videoComplete(String posid) {
                rewardCallback(gameObjectName, functionName, "ad_reward_finished", posid, "0", "reward finished");
            }

            @Override
            public void videoClose(String posid) {
                rewardCallback(gameObjectName, functionName, "ad_reward_closed", posid, "0", "reward closed");
            }

            @Override
            public void videoError(String errorType, String errorMsg) {
                // On error no position id is available, so "0" fills that field, and the SDK's
                // error type and text go out as code and msg.
                rewardCallback(gameObjectName, functionName, "ad_reward_failed", "0", errorType, errorMsg);
            }

            @Override
            public void videoLoad() {
            }
        }, params);
    }

    private static void rewardCallback(String gameObjectName, String functionName, String result, String posid, String errorType, String errorMsg){
        try {
            JSONObject paramObj = new JSONObject();
            paramObj.put("result", result);
            // The position id is sent under the key "ecpm". Non-error events send code "0".
            paramObj.put("ecpm", posid);
            paramObj.put("code", errorType);
            paramObj.put("msg", errorMsg);
            Log.i(TAG, "------->>>>>>>>rewardCallback: "+paramObj);
            UnityPlayer.UnitySendMessage(gameObjectName, functionName, paramObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "------->>>>>>>>rewardCallback........... "+e.getMessage());
        }
    }

    /**
     * 兑换码开关
     */
    public static void redeemCodeSwitch(final String gameObjectName, final String functionName){
        // The SDK's open value is forwarded as it is. Result is always "succeed" because this
        // callback has no failure path.
        QdSdk.getInstance().redeemCodeSwitch(new LeyoRedeemCodeSwitchCallback() {
            @Override
            public void onResult(int open) {
                try {
                    JSONObject paramObj = new JSONObject();
                    paramObj.put("result", "succeed");
                    paramObj.put("open", open);
                    Log.i(TAG, "------->>>>>>>>redeemCodeSwitchCallback: "+paramObj);
                    UnityPlayer.UnitySendMessage(gameObjectName, functionName, paramObj.toString());
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 使用兑换码
     */
    public static void useRedeemCode(final String gameObjectName, final String functionName, String code){
        Log.i(TAG, "------->>>>>>>>useRedeemCode code: "+code);
        QdSdk.getInstance().useRedeemCode(code, new LeyoRedeemCodeCallback() {
            @Override
            public void onSuccess(String info) {
                // A successful redemption replies with code "0" and a fixed success message; info
                // is parsed later in useRedeemCodeCallback.
                useRedeemCodeCallback(gameObjectName, functionName, true, info, "0", "兑换成功");
            }

            @Override
            public void onFailed(String errCode, String errMsg) {
                Log.e(TAG, "------->>>>>>>>useRedeemCode onFailed errCode: "+errCode+" ,errMsg: "+errMsg);
                useRedeemCodeCallback(gameObjectName, functionName, false, "", errCode, errMsg);
            }
        });
    }

    private static void useRedeemCodeCallback(String gameObjectName, String functionName, boolean result, String info, String code, String msg){
        try {
            JSONObject paramObj = new JSONObject();
            paramObj.put("result", result ? "succeed" : "failed");
            paramObj.put("code", code);
            paramObj.put("msg", msg);
            // On success, info must be JSON array text. Anything else throws JSONException, which
            // is caught, so no message is sent even though the code was redeemed. On failure data
            // is an empty string.
            paramObj.put("data", result ? new JSONArray(info) : "");
            Log.i(TAG, "------->>>>>>>>useRedeemCodeCallback: "+paramObj);
            UnityPlayer.UnitySendMessage(gameObjectName, functionName, paramObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传游戏数据
     */
    public static void uploadGameData(final String gameObjectName, final String functionName, String gameData){
        Log.i(TAG, "------->>>>>>>>uploadGameData........... ");
        // This uses the stored mUid and mUserId, which are empty before any login or binding. The
        // success reply carries an empty gameData and only reports the version and last time.
        QdSdk.getInstance().uploadBindData(mUid, mUserId, gameData, new LeyoBindingDataCallback() {
            @Override
            public void onSuccess(LeyoBindingDataBean bindingDataBean) {
                gameDataCallback(gameObjectName, functionName, true, "", bindingDataBean.getVer(), bindingDataBean.getLastTime());
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                // Every failure in the four game-data calls replies with version "1.0" and
                // last_time 0, whatever the error was.
                gameDataCallback(gameObjectName, functionName, false, "", "1.0", 0);
            }
        });
    }

    /**
     * 上传游戏数据v2
     */
    public static void uploadGameDataByVer(final String gameObjectName, final String functionName, String gameData, String ver){
        Log.i(TAG, "------->>>>>>>>uploadGameDataByVer........... ");
        // Like uploadGameData, with the given ver in place of the default one.
        QdSdk.getInstance().uploadBindData(mUid, mUserId, gameData, ver, new LeyoBindingDataCallback() {
            @Override
            public void onSuccess(LeyoBindingDataBean bindingDataBean) {
                gameDataCallback(gameObjectName, functionName, true, "", bindingDataBean.getVer(), bindingDataBean.getLastTime());
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                gameDataCallback(gameObjectName, functionName, false, "", "1.0", 0);
            }
        });
    }

    /**
     * 拉取游戏数据
     */
    public static void requestGameData(final String gameObjectName, final String functionName){
        Log.i(TAG, "------->>>>>>>>requestGameData........... ");
        // Unlike upload and delete, this also passes mThirdId, and it is the only call whose reply
        // carries the stored gameData.
        QdSdk.getInstance().requestBindData(mUid, mUserId, mThirdId, new LeyoBindingDataCallback() {
            @Override
            public void onSuccess(LeyoBindingDataBean bindingDataBean) {
                gameDataCallback(gameObjectName, functionName, true, bindingDataBean.getGameData(), bindingDataBean.getVer(), bindingDataBean.getLastTime());
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                gameDataCallback(gameObjectName, functionName, false, "", "1.0", 0);
            }
        });
    }

    /**
     * 删除游戏数据
     */
    public static void deleteGameData(final String gameObjectName, final String functionName){
        Log.i(TAG, "------->>>>>>>>deleteGameData........... ");
        // Deletion reuses the upload reply shape: empty gameData plus the version and time from
        // the bean.
        QdSdk.getInstance().deleteBindData(mUid, mUserId, new LeyoBindingDataCallback() {
            @Override
            public void onSuccess(LeyoBindingDataBean bindingDataBean) {
                gameDataCallback(gameObjectName, functionName, true, "", bindingDataBean.getVer(), bindingDataBean.getLastTime());
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                gameDataCallback(gameObjectName, functionName, false, "", "1.0", 0);
            }
        });
    }

    /**
     * Common reply for all game-data calls; lastTime is forwarded as the SDK gave it, without unit
     * conversion.
     */
    private static void gameDataCallback(String gameObjectName, String functionName, boolean result, String gameData, String ver, long lastTime){
        try {
            JSONObject paramObj = new JSONObject();
            paramObj.put("result", result ? "succeed" : "failed");
            paramObj.put("gameData", gameData);
            paramObj.put("ver", ver);
            paramObj.put("last_time", lastTime);
            Log.i(TAG, "------->>>>>>>>gameDataCallback: "+paramObj);
            UnityPlayer.UnitySendMessage(gameObjectName, functionName, paramObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询绑定信息
     */
    public static void bindQuery(String thirdLoginType, final String gameObjectName, final String functionName){
        // Integer.parseInt throws NumberFormatException for non-numeric text before any query.
        // When no uid is stored yet, the device id is used, which needs mActivity from initSDK.
        QdSdk.getInstance().bindQuery(Integer.parseInt(thirdLoginType), TextUtils.isEmpty(mUid) ? LeyoGameSDK.getInstance().getDeviceId(mActivity) : mUid, mThirdId, new LeyoAccountBindingQueryCallback() {
            @Override
            public void onSuccess(LeyoBindingQueryBean bindingQueryBean) {
                // A successful query replaces all three stored ids and pushes the uid into
                // LeyoGameSDK, so later calls in both places use the same account.
                mUid = bindingQueryBean.getUid();
                mUserId = bindingQueryBean.getUserId();
                mThirdId = bindingQueryBean.getThirdId();
                LeyoGameSDK.getInstance().setUid(mUid);
                // isBind and the third type come from the query result, not from the requested
                // login type.
                bindCallback(gameObjectName, functionName, true, bindingQueryBean.isBind(), mUid, mUserId, mThirdId, bindingQueryBean.getThirdType());
            }

            @Override
            public void onFailed(String errCode, String errMsg) {
                bindCallback(gameObjectName, functionName, false, false, "", "", "", 0);
            }
        });
    }

    /**
     * 绑定第三方账号
     */
    public static void bindOn(String thirdLoginType, final String gameObjectName, final String functionName){
        Log.i(TAG, "------->>>>>>>>bindOn...........thirdType: "+thirdLoginType);
        // Binding is two steps: a login with the requested third-party type, then a bind of the
        // resulting ids. A failure at either step sends the same empty failed reply.
        QdSdk.getInstance().newLogin(thirdLoginType, new LeyoLoginCallback() {
            @Override
            public void onLoginSuccess(LeyoLoginResult result) {
                // The ids are overwritten as soon as login succeeds, so they stay changed even if
                // the bind step then fails.
                mUid = result.getUid();
                mUserId = result.getUserId();
                mThirdId = result.getThirdId();
                // Mapping: "2" gives type 2 and "4" gives type 1. Any other number leaves
                // mThirdType at its earlier value, 0 at first. Non-numeric text throws inside this
                // callback, and no reply is sent.
                switch (Integer.parseInt(thirdLoginType)) {
                    case 2:
                        mThirdType = 2;
                        break;
                    case 4:
                        mThirdType = 1;
                        break;
                }
                // The bind uses the ids just stored above, so these assignments must come first.
                QdSdk.getInstance().bindOn(mUid, mThirdId, mThirdType, new LeyoAccountBindingCallback() {
                    @Override
                    public void onSuccess() {
                        bindCallback(gameObjectName, functionName, true, true, mUid, mUserId, mThirdId, mThirdType);
                    }

                    @Override
                    public void onFailed(String errCode, String errMsg) {
                        bindCallback(gameObjectName, functionName, false, false, "", "", "", 0);
                    }
                });
            }

            @Override
            public void onLoginFailed(int type, String msg) {
                bindCallback(gameObjectName, functionName, false, false, "", "", "", 0);
            }
        });
    }

    /**
     * 更换绑定的第三方账号
     */
    public static void bindChange(String thirdLoginType, final String gameObjectName, final String functionName){
        Log.i(TAG, "------->>>>>>>>bindChange...........thirdType: "+thirdLoginType);
        // Same two-step flow and type mapping as bindOn, but the second step changes an existing
        // binding.
        QdSdk.getInstance().newLogin(thirdLoginType, new LeyoLoginCallback() {
            @Override
            public void onLoginSuccess(LeyoLoginResult result) {
                mUid = result.getUid();
                mUserId = result.getUserId();
                mThirdId = result.getThirdId();
                // "2" gives type 2 and "4" gives type 1. Other numbers keep the previous
                // mThirdType.
                switch (Integer.parseInt(thirdLoginType)) {
                    case 2:
                        mThirdType = 2;
                        break;
                    case 4:
                        mThirdType = 1;
                        break;
                }
                QdSdk.getInstance().bindChange(mUid, mThirdId, mThirdType, new LeyoAccountBindingCallback() {
                    @Override
                    public void onSuccess() {
                        bindCallback(gameObjectName, functionName, true, true, mUid, mUserId, mThirdId, mThirdType);
                    }

                    @Override
                    public void onFailed(String errCode, String errMsg) {
                        bindCallback(gameObjectName, functionName, false, false, "", "", "", 0);
                    }
                });
            }

            @Override
            public void onLoginFailed(int type, String msg) {
                bindCallback(gameObjectName, functionName, false, false, "", "", "", 0);
            }
        });
    }

    /**
     * Shared reply for bindQuery, bindOn and bindChange. Failures send empty ids and third_type 0.
     */
    private static void bindCallback(String gameObjectName, String functionName, boolean result, boolean isBind, String uid, String userId, String thirdId, int thirdType){
        try {
            JSONObject paramObj = new JSONObject();
            paramObj.put("result", result ? "succeed" : "failed");
            paramObj.put("isBind", isBind);
            paramObj.put("uid", uid);
            paramObj.put("user_id", userId);
            paramObj.put("third_id", thirdId);
            paramObj.put("third_type", thirdType);
            Log.i(TAG, "------->>>>>>>>bindCallback: "+paramObj);
            UnityPlayer.UnitySendMessage(gameObjectName, functionName, paramObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存记录信息
     */
    public static void setRecord(String loginMd5, boolean isPay){
        Log.i(TAG, "------->>>>>>>>setRecord...........loginMd5: "+loginMd5+" ,isPay: "+isPay);
        // Both values go into the record through the builder; nothing is sent back to Unity.
        LeyoRecordParam recordParam = new LeyoRecordParam.Builder()
                .setLoginMd5(loginMd5)
                .isPay(isPay)
                .build();
        LeyoGameSDK.getInstance().setRecord(recordParam);
    }

    public static void getRecord(final String gameObjectName, final String functionName){
        // The stored record is read back asynchronously. On failure Unity gets an empty login_md5
        // and is_pay false.
        LeyoGameSDK.getInstance().getRecord(new LeyoRecordCallback() {
            @Override
            public void onSuccess(LeyoRecordBean recordBean) {
                recordCallback(gameObjectName, functionName, "succeed", recordBean.getLoginMd5(), recordBean.isPay());
            }

            @Override
            public void onFailed(String msg) {
                recordCallback(gameObjectName, functionName, "failed", "", false);
            }
        });
    }

    /**
     * Builds the reply for getRecord, using the same login_md5 and is_pay keys that setRecord's
     * values come back under.
     */
    private static void recordCallback(String gameObjectName, String functionName, String result, String loginMd5, boolean isPay){
        try {
            JSONObject paramObj = new JSONObject();
            paramObj.put("result", result);
            paramObj.put("login_md5", loginMd5);
            paramObj.put("is_pay", isPay);
            Log.i(TAG, "------->>>>>>>>recordCallback: "+paramObj);
            UnityPlayer.UnitySendMessage(gameObjectName, functionName, paramObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开评分
     */
    public static void review(String title, String message){
        Log.i(TAG, "------->>>>>>>>review...........reviewTitle: "+title+" ,reviewMessage: "+message);
        // Title and message are passed through unchanged; there is no reply to Unity.
        QdSdk.getInstance().review(title, message);
    }

    /**
     * 打开url连接
     */
    public static void openUrl(String url){
        Log.i(TAG, "------->>>>>>>>openUrl........... "+url);
        // Opens the URL with whatever app handles ACTION_VIEW. This needs mActivity from initSDK.
        // With no matching app, startActivity throws ActivityNotFoundException, which is not
        // caught here.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        mActivity.startActivity(intent);
    }

    /**
     * SDK退出
     */
    public static void onExit(){
        // Forwards the exit to the SDK; no message is sent to Unity.
        QdSdk.getInstance().onExit();
    }

}
