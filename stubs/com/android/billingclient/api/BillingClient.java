package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Play billing's client and, behind it, the Play Store's billing service, which only
 * a device has. Products come from the catalogue billing-products.json in stubs/. It answers
 * unpaid: a purchase flow ends with USER_CANCELED unless a test's own call to
 * setTestPurchasesPaid(true) makes it pay. A product bought and not consumed can't be bought again.
 */
public class BillingClient {
    /**
     * Only some of the library's codes, with the library's values; codes such as
     * BILLING_UNAVAILABLE or ERROR never come from this stub.
     */
    public static class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    /**
     * Only INAPP here; the library also has SUBS.
     */
    public static class ProductType {
        public static final String INAPP = "inapp";
    }

    private static boolean testPurchasesPaid;
    /** Purchase token to product id, for purchases paid and not consumed. */
    private final Map<String, String> owned = new ConcurrentHashMap<>();

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** For tests only: whether purchase flows pay. */
    public static void setTestPurchasesPaid(boolean paid) {
        testPurchasesPaid = paid;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    /**
     * The client is ready at once, and onBillingServiceDisconnected is never called, unlike the
     * library, which binds to the Play Store asynchronously.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        if (!ready) {
            main.post(() -> responseListener.onProductDetailsResponse(
                    new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"), Collections.emptyList()));
            return;
        }
        JSONArray catalogue = catalogue();
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            for (int i = 0; i < catalogue.length(); i++) {
                JSONObject item = catalogue.optJSONObject(i);
                if (item.optString("productId").equals(product.productId)) {
                    found.add(new ProductDetails(item));
                }
            }
        }
        main.post(() -> responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        if (owned.containsValue(productId)) {
            return new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "item already owned");
        }
        if (!testPurchasesPaid) {
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "user canceled"), null));
            return new BillingResult(BillingResponseCode.OK, "");
        }
        try {
            String token = UUID.randomUUID().toString();
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID().toString().substring(0, 18))
                    .put("packageName", context.getPackageName())
                    .put("productId", productId)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", token)
                    .put("obfuscatedAccountId", params.obfuscatedAccountId)
                    .put("obfuscatedProfileId", params.obfuscatedProfileId)
                    .put("quantity", 1);
            String originalJson = json.toString();
            // The signature is a Base64 SHA-256 digest of the JSON, not Play's RSA signature, so a
            // license-key check would reject it.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(originalJson.getBytes(StandardCharsets.UTF_8));
            Purchase purchase = new Purchase(originalJson, Base64.encodeToString(digest, Base64.NO_WRAP));
            owned.put(token, productId);
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase)));
            return new BillingResult(BillingResponseCode.OK, "");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * There is no connection check, unlike the library, which answers SERVICE_DISCONNECTED when
     * not ready.
     */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        boolean consumed = owned.remove(params.purchaseToken) != null;
        BillingResult result = consumed ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "item not owned");
        main.post(() -> consumeListener.onConsumeResponse(result, params.purchaseToken));
    }

    private static JSONArray catalogue() {
        try (InputStream in = BillingClient.class.getResourceAsStream("/billing-products.json")) {
            return new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            throw new IllegalStateException("billing-products.json", e);
        }
    }
}
