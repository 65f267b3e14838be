/*
 * Runs a Google Play purchase through a process-wide singleton. initSDK checks two preconditions,
 * starts billing through h.a_2 and records the result in isInit; pay, consume, pullProductInfoList
 * and queryOrder all require isInit. pay calls a_2.b().a with the product and price. When that
 * returns an order id, pay tells the listener from setCreateOrderCallback and handlePurchase
 * launches billing. A billing success goes through verification, and only after that is the order
 * consumed and the caller told. Cancels, billing failures and verification failures reach the
 * caller and a_2.b().a with status strings 5, 4 and 7.
 */
package com.vellalia.sdk.abroad.purchase;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.vellalia.sdk.abroad.purchase.bean.LeyoPurchaseBean;
import com.vellalia.sdk.abroad.purchase.callback.LeyoCreateOrderCallback;
import com.vellalia.sdk.abroad.purchase.callback.LeyoGooglePayProductListCallback;
import com.vellalia.sdk.abroad.purchase.callback.LeyoGooglePayPurchaseCallback;
import com.vellalia.sdk.abroad.purchase.callback.LeyoPurchaseCallback;
import com.vellalia.sdk.abroad.purchase.callback.LeyoPurchaseInitCallback;
import com.vellalia.sdk.abroad.purchase.callback.LeyoQueryOrderCallback;
import com.vellalia.sdk.abroad.purchase.callback.LeyoVerifyOrderCallback;
import com.vellalia.sdk.abroad.utils.LeyoLogUtil;

import f.b_2;

import g.a_2;

import java.util.List;

public class LeyoPurchase {
    private static LeyoPurchase instance;
    private Activity mActivity;
    private boolean isInit = false;
    private LeyoCreateOrderCallback mLeyoCreateOrderCallback;

    /**
     * 获取 googlePay 实例（单例模式）
     */
    public static LeyoPurchase getInstance() {
        // Created lazily and shared by all callers, so isInit and the create-order listener are
        // global to the process.
        if (instance == null) {
            synchronized (LeyoPurchase.class) {
                instance = new LeyoPurchase();
            }
        }
        return instance;
    }


    /**
     * 初始化方法，需要初始化回调，后续支付需要初始化成功后才可支付
     *
     * @param activity
     * @param callback
     */
    public void initSDK(Activity activity, LeyoPurchaseInitCallback callback) {
        // Both checks return before mActivity is stored and before any callback call, so a call
        // made too early gets only a log line and callback is never invoked.
        if (!a.a_2.d().i()) {
            LeyoLogUtil.logE("sdk not initialized");
            return;
        }

        if (!b_2.a().d()) {
            LeyoLogUtil.logE("user not login");
            return;
        }

        mActivity = activity;
        a_2.b().a();
        // isInit is set only from this result. It stays false until billing answers, and a later
        // failure after an earlier success turns it false again, which blocks further payments.
        h.a_2.b().a(activity, new LeyoPurchaseInitCallback() {
            @Override
            public void onFailed(String msg) {
                isInit = false;
                if (callback != null) {
                    callback.onFailed(msg);
                }
            }

            @Override
            public void onSuccess() {
                isInit = true;
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * google play 支付方法
     *
     * @param param
     * @param callback
     */
    public void pay(LeyoPurchaseParam param, LeyoPurchaseCallback callback) {
        // Unlike initSDK, each rejection here is also passed to callback.onPurchaseFailed, with
        // the same text as the log line.
        if (!isInit) {
            LeyoLogUtil.logE("google sdk not initialized");
            if (callback != null) {
                callback.onPurchaseFailed("google sdk not initialized");
            }
            return;
        }

        if (param == null) {
            LeyoLogUtil.logE("param is null");
            if (callback != null) {
                callback.onPurchaseFailed("param is null");
            }
            return;
        }

        String productId = param.a;
        double price = param.b;
        // productId and price are captured for the billing call made once the order id arrives. If
        // no order id comes back, the flow ends before billing starts.
        a_2.b().a(productId, price, param.c, new LeyoCreateOrderCallback() {
            @Override
            public void onFailed(String msg) {
                if (callback != null) {
                    callback.onPurchaseFailed(msg);
                }
            }

            @Override
            public void onSuccess(String orderId) {
                // The create-order listener runs before billing starts, so it gets the order id
                // even if the user later cancels.
                if (mLeyoCreateOrderCallback != null) {
                    mLeyoCreateOrderCallback.onSuccess(orderId);
                }
                handlePurchase(productId, price, orderId, callback);
            }
        });
    }

    /**
     * 设置创建订单成功的回调
     *
     * @param createOrderCallback
     */
    public void setCreateOrderCallback(LeyoCreateOrderCallback createOrderCallback) {
        this.mLeyoCreateOrderCallback = createOrderCallback;
    }

    /**
     * The orderId passed in is the one sent with the cancel and failure reports. The success path
     * instead reads its ids back from the returned Purchase.
     */
    private void handlePurchase(String productId, double price, String orderId, LeyoPurchaseCallback callback) {
        h.a_2.b().a(productId, price, orderId, b_2.a().b(), new LeyoGooglePayPurchaseCallback() {
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onPurchaseCancel();
                }
                // 通知服务
                a_2.b().a("5", orderId, "user cacel pay!");
            }

            @Override
            public void onFailed(int responseCode, String msg) {
                if (callback != null) {
                    callback.onPurchaseFailed(msg);
                }
                // 通知服务
                a_2.b().a("4", orderId, msg);
            }

            @Override
            public void onSuccess(Purchase purchase) {
                String _productId = purchase.getProducts().get(0);
                String _orderId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                LeyoLogUtil.logI("handlePurchase _productId: " + _productId + " ,_orderId: " + _orderId);
                String originalJson = purchase.getOriginalJson();
                String signature = purchase.getSignature();
                // The product id, order id, raw JSON and signature go to a_2.b().b before
                // verification, then the same four values start verification.
                a_2.b().b(_productId, _orderId, originalJson, signature);
                a_2.b().a(_productId, _orderId, originalJson, signature, new LeyoVerifyOrderCallback() {
                    @Override
                    public void onVerifyFailed(String msg) {
                        if (callback != null) {
                            callback.onPurchaseFailed(msg);
                        }
                        // 通知服务
                        a_2.b().a("7", orderId, msg);
                    }

                    @Override
                    public void onVerifySuccess(String productId, String orderId, double amount, boolean purchase) {
                        // The orderId here is the one returned by verification and shadows the
                        // outer one. Consumption happens before the success callback and does
                        // nothing if isInit has since turned false.
                        consume(orderId);
                        a_2.b().a(productId, orderId, originalJson, signature);
                        if (callback != null) {
                            // The bean carries the product id, order id and amount returned by
                            // verification, not the values given to pay.
                            LeyoPurchaseBean bean = new LeyoPurchaseBean(
                                    productId,
                                    orderId,
                                    amount,
                                    purchase,
                                    originalJson,
                                    signature);
                            callback.onPurchaseSuccess(bean);
                        }
                    }
                });
            }
        });
    }


    /**
     * google play 消耗 orderId
     *
     * @param orderId
     */
    public void consume(String orderId) {
        if (!isInit) {
            LeyoLogUtil.logE("google sdk not initialized");
            return;
        }
        a_2.b().a(orderId);
    }

    /**
     * google 商品查询
     *
     * @param mProductIDs 需要查询的商品 id
     * @param callback
     */
    public void pullProductInfoList(List<String> mProductIDs, LeyoGooglePayProductListCallback callback) {
        if (!isInit) {
            LeyoLogUtil.logE("google sdk not initialized");
            if (callback != null) {
                callback.onFailed("google sdk not initialized");
            }
            return;
        }
        // The product id list is passed on unchecked, so a null or empty list is left to h.a_2.
        h.a_2.b().a(mProductIDs, callback);
    }

    /**
     * google play 订单补单
     */
    public void queryOrder(LeyoQueryOrderCallback callback) {
        // Unlike pay and pullProductInfoList, an uninitialized call here returns without calling
        // callback, so the caller gets no answer.
        if (!isInit) {
            LeyoLogUtil.logE("google sdk not initialized");
            return;
        }
        a_2.b().a(callback);
    }

}
