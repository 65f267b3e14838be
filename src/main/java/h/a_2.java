/*
 * Owns one BillingClient, built on the first init and registered as its purchase listener, plus
 * the Activity that purchase flows are launched from. Init must complete before any other call,
 * since they all use that client. A purchase first queries the product's details, then launches
 * the flow and parks its callback in mPurchaseCallback. onPurchasesUpdated takes and clears that
 * callback, so each flow's result reaches its caller once. Only one pending purchase callback is
 * held at a time.
 */
package h;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.vellalia.sdk.abroad.purchase.callback.LeyoGooglePayProductListCallback;
import com.vellalia.sdk.abroad.purchase.callback.LeyoGooglePayPurchaseCallback;
import com.vellalia.sdk.abroad.purchase.callback.LeyoPurchaseInitCallback;
import com.vellalia.sdk.abroad.utils.LeyoLogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Google Play Billing: the connection, in-app product details, the purchase flow and consume.
 */
public class a_2 implements PurchasesUpdatedListener {
    private static a_2 instance;
    private BillingClient mBillingClient;
    private Activity mActivity;
    /**
     * Set just before a flow is launched and cleared when its result or a launch failure arrives;
     * a second purchase started before then replaces it.
     */
    private LeyoGooglePayPurchaseCallback mPurchaseCallback;

    public static a_2 b() {
        if (instance == null) {
            synchronized (a_2.class) {
                instance = new a_2();
            }
        }
        return instance;
    }

    /** Connects to billing. */
    public void a(Activity activity, LeyoPurchaseInitCallback callback) {
        mActivity = activity;
        // The client is built once, so calling init again only reconnects the same client and
        // swaps the Activity.
        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(activity.getApplicationContext()).setListener(this).build();
        }
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    callback.onSuccess();
                } else {
                    callback.onFailed(billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The disconnect is only logged: nothing here reconnects, and the init callback is
                // not called again.
                LeyoLogUtil.logE("billing service disconnected");
            }
        });
    }

    /**
     * Runs the purchase flow for the product, with obfuscated account id = accountId and
     * obfuscated profile id = orderId.
     */
    public void a(String productId, double price, String orderId, String accountId, LeyoGooglePayPurchaseCallback callback) {
        queryProductDetails(Collections.singletonList(productId), (billingResult, productDetailsList) -> {
            // Any empty or missing list, including one from a failed query, is reported as
            // ITEM_UNAVAILABLE.
            if (productDetailsList == null || productDetailsList.isEmpty()) {
                callback.onFailed(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, "product not found: " + productId);
                return;
            }
            BillingFlowParams params = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetailsList.get(0)).build()))
                    .setObfuscatedAccountId(accountId)
                    .setObfuscatedProfileId(orderId)
                    .build();
            // Stored before launching, so onPurchasesUpdated finds it whenever the result arrives.
            mPurchaseCallback = callback;
            BillingResult result = mBillingClient.launchBillingFlow(mActivity, params);
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                // Cleared so that a later update does not reach a callback already told of the
                // failure.
                mPurchaseCallback = null;
                callback.onFailed(result.getResponseCode(), result.getDebugMessage());
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Taken and cleared first so the callback fires once; updates that arrive with no pending
        // purchase are dropped.
        LeyoGooglePayPurchaseCallback callback = mPurchaseCallback;
        mPurchaseCallback = null;
        if (callback == null) {
            return;
        }
        int code = billingResult.getResponseCode();
        // Only the first purchase is passed on. OK with a null or empty list falls through to
        // onFailed with code OK.
        if (code == BillingClient.BillingResponseCode.OK && purchases != null && !purchases.isEmpty()) {
            callback.onSuccess(purchases.get(0));
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            callback.onCancel();
        } else {
            callback.onFailed(code, billingResult.getDebugMessage());
        }
    }

    /** Queries in-app product details. */
    public void a(List<String> productIds, LeyoGooglePayProductListCallback callback) {
        queryProductDetails(productIds, (billingResult, productDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // On OK the list is passed on exactly as the library returned it.
                callback.onSuccess(productDetailsList);
            } else {
                callback.onFailed(billingResult.getDebugMessage());
            }
        });
    }

    /** Consumes a purchase by its token. */
    public void a(String purchaseToken, ConsumeResponseListener listener) {
        // The result goes straight to the listener; g.a_2 removes its kept purchase only when this
        // reports OK.
        mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(), listener);
    }

    private void queryProductDetails(List<String> productIds, ProductDetailsResponseListener listener) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        // Every id is queried as an in-app product, so subscription ids are not found.
        for (String productId : productIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        mBillingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), listener);
    }
}
