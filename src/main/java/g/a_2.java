/*
 * Wraps the order steps around a billing purchase: create, keep the paid purchase locally, verify,
 * deliver, consume and query, all keyed by order id. a() copies the uid from b_2 and must run
 * after login, because create, verify, consume and query send that copy, which is empty before
 * then. Kept purchases stay in the leyo_purchases preferences until a() with an order id consumes
 * them through h.a_2's billing client and removes them. A reply code of 0 counts as success, and
 * the status, deliver and consume replies are ignored.
 */
package g;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;

import com.vellalia.sdk.abroad.purchase.callback.LeyoCreateOrderCallback;
import com.vellalia.sdk.abroad.purchase.callback.LeyoQueryOrderCallback;
import com.vellalia.sdk.abroad.purchase.callback.LeyoVerifyOrderCallback;
import com.vellalia.sdk.abroad.utils.LeyoLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import f.b_2;

import static a.a_2.json;

/**
 * The order client: orders on the server for the logged-in user, and the paid purchases kept on
 * the device until they are consumed.
 */
public class a_2 {
    private static a_2 instance;
    /**
     * This is a copy, not a live read: a later setUid on b_2 is seen only after a() runs again.
     */
    private String mUid = "";

    public static a_2 b() {
        if (instance == null) {
            synchronized (a_2.class) {
                instance = new a_2();
            }
        }
        return instance;
    }

    /** Ready for the logged-in user. */
    public void a() {
        mUid = b_2.a().b();
    }

    /** Creates an order on the server; its id goes to the callback. */
    public void a(String productId, double price, String extra, LeyoCreateOrderCallback callback) {
        a.a_2.d().post("order/create", json("uid", mUid, "product_id", productId, "price", price, "extra", extra),
                (code, msg, data) -> {
                    if (code == 0) {
                        // optString gives an empty string when the reply has no order_id, so the
                        // callback can receive an empty id.
                        callback.onSuccess(data.optString("order_id"));
                    } else {
                        callback.onFailed(msg);
                    }
                });
    }

    /** Reports an order's status: "4" failed, "5" cancelled, "7" verify failed. */
    public void a(String status, String orderId, String msg) {
        a.a_2.d().post("order/status", json("order_id", orderId, "status", status, "msg", msg), (code, m, data) -> { });
    }

    /** Keeps the paid purchase on the device until it is consumed. */
    public void b(String productId, String orderId, String originalJson, String signature) {
        // Entries are keyed by order id, so keeping a second purchase under the same id overwrites
        // the first; apply writes in the background.
        purchases().edit().putString(orderId, json("product_id", productId, "original_json", originalJson,
                "signature", signature).toString()).apply();
    }

    /** Has the server verify the purchase; the amount and test flag come from the server. */
    public void a(String productId, String orderId, String originalJson, String signature, LeyoVerifyOrderCallback callback) {
        a.a_2.d().post("order/verify", json("uid", mUid, "order_id", orderId, "product_id", productId,
                "original_json", originalJson, "signature", signature), (code, msg, data) -> {
            if (code == 0) {
                // The amount and test flag come from the reply, not from the caller; optDouble
                // yields NaN if amount is absent.
                callback.onVerifySuccess(data.optString("product_id"), data.optString("order_id"),
                        data.optDouble("amount"), data.optBoolean("is_test"));
            } else {
                callback.onVerifyFailed(msg);
            }
        });
    }

    /** Marks the order delivered on the server. */
    public void a(String productId, String orderId, String originalJson, String signature) {
        a.a_2.d().post("order/deliver", json("order_id", orderId, "product_id", productId), (code, msg, data) -> { });
    }

    /** Consumes the order's purchase in billing, then tells the server. */
    public void a(String orderId) {
        String kept = purchases().getString(orderId, null);
        if (kept == null) {
            LeyoLogUtil.logE("consume: no purchase kept for order " + orderId);
            return;
        }
        String token;
        try {
            // original_json is kept as a string, so it is parsed a second time to reach Play's
            // purchaseToken.
            token = new JSONObject(new JSONObject(kept).getString("original_json")).getString("purchaseToken");
        } catch (JSONException e) {
            LeyoLogUtil.logE("consume: bad purchase for order " + orderId);
            return;
        }
        h.a_2.b().a(token, (billingResult, purchaseToken) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                LeyoLogUtil.logE("consume failed: " + billingResult.getDebugMessage());
                return;
            }
            // The entry is removed only after billing confirms the consume, and before the server
            // is told.
            purchases().edit().remove(orderId).apply();
            a.a_2.d().post("order/consume", json("uid", mUid, "order_id", orderId), (code, msg, data) -> { });
        });
    }

    /** Lists the user's orders paid but not consumed, as {"data":[...]}. */
    public void a(LeyoQueryOrderCallback callback) {
        a.a_2.d().post("order/query", json("uid", mUid), (code, msg, data) -> {
            // A failure reply also reaches the callback, as {"code":...,"msg":...}, so the caller
            // must check which key is present.
            JSONObject result = code == 0 ? json("data", data.optJSONArray("orders")) : json("code", code, "msg", msg);
            callback.onResult(result.toString());
        });
    }

    private SharedPreferences purchases() {
        return a.a_2.d().getContext().getSharedPreferences("leyo_purchases", Context.MODE_PRIVATE);
    }
}
