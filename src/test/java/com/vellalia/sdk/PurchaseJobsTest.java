/*
 * Runs purchases end to end through the bridge and the PlatformServer: product prices, a cancelled
 * purchase, a paid one that is verified and consumed, and a verified one left unconsumed. Billing
 * is usable only after init and a login, so most tests start with loginWithBilling. The last test
 * calls g.a_2 and h.a_2 directly, skipping deliver and consume.
 */
package com.vellalia.sdk;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.vellalia.sdk.abroad.purchase.callback.LeyoCreateOrderCallback;
import com.vellalia.sdk.abroad.purchase.callback.LeyoGooglePayPurchaseCallback;
import com.vellalia.sdk.abroad.purchase.callback.LeyoVerifyOrderCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PurchaseJobsTest extends BridgeTestBase {

    private void loginWithBilling() throws Exception {
        initSdk();
        login("1", "OnLogin");
        // settle lets the work queued by the login, billing setup included, run before the test
        // goes on.
        settle();
    }

    @Test
    public void callsBeforeBillingInitAreRefused() throws Exception {
        initSdk();
        // Without a login, billing is not set up, so both calls are refused.
        LeyoBridgeUtil.pullProductInfoList("Main", "OnProducts", "{\"a\":\"gem_100\"}");
        assertEquals("failed", awaitJson("OnProducts").getString("result"));
        LeyoBridgeUtil.purchase("Main", "OnPay", "gem_100", "biz1", "99");
        assertEquals("google sdk not initialized", awaitJson("OnPay").getString("msg"));
    }

    @Test
    public void pricesOfTwoProducts() throws Exception {
        loginWithBilling();
        LeyoBridgeUtil.pullProductInfoList("Main", "OnProducts", "{\"a\":\"gem_100\",\"b\":\"gem_500\"}");
        JSONObject reply = awaitJson("OnProducts");
        assertEquals("succeed", reply.getString("result"));
        // Prices come back as formatted strings keyed by product id, with a single currency code
        // for the whole list.
        assertEquals("$0.99", reply.getJSONObject("productInfo").getString("gem_100"));
        assertEquals("$4.99", reply.getJSONObject("productInfo").getString("gem_500"));
        assertEquals("USD", reply.getString("currencyCode"));
    }

    @Test
    public void unpaidPurchaseEndsCancelledWithItsOrderId() throws Exception {
        loginWithBilling();
        LeyoBridgeUtil.getOrderId("Main", "OnOrder");
        // getOrderId is asked before purchase; its reply is the id the purchase creates, which
        // starts with LY.
        LeyoBridgeUtil.purchase("Main", "OnPay", "gem_100", "biz1", "99");
        String orderId = awaitJson("OnOrder").getString("order_id");
        assertTrue(orderId.startsWith("LY"));
        JSONObject reply = awaitJson("OnPay");
        // Without setTestPurchasesPaid the flow ends unpaid, and it is reported as cancelled under
        // this result value.
        assertEquals("cacel", reply.getString("result"));
        assertEquals(orderId, reply.getString("order_id"));
    }

    @Test
    public void paidPurchaseIsVerifiedAndConsumed() throws Exception {
        loginWithBilling();
        // From here on, billing reports the purchase as paid.
        BillingClient.setTestPurchasesPaid(true);
        LeyoBridgeUtil.getOrderId("Main", "OnOrder");
        LeyoBridgeUtil.purchase("Main", "OnPay", "gem_100", "biz1", "99");
        JSONObject reply = awaitJson("OnPay");
        assertEquals("succeed", reply.getString("result"));
        assertEquals(awaitJson("OnOrder").getString("order_id"), reply.getString("order_id"));
        // pay_amount and is_test come from the verify reply; 99 matches the price passed to
        // purchase.
        assertEquals(99, reply.getDouble("pay_amount"), 0);
        assertTrue(reply.getBoolean("is_test"));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.startsWith("logEvent purchase")));
        // consumed, so the product can be bought again
        LeyoBridgeUtil.purchase("Main", "OnPay2", "gem_100", "biz2", "99");
        assertEquals("succeed", awaitJson("OnPay2").getString("result"));
        LeyoBridgeUtil.queryOrder("Main", "OnQuery");
        // No order stays open once the purchase has been consumed.
        assertEquals("[]", await("OnQuery", 1));
    }

    @Test
    public void orderVerifiedButNotConsumedIsListedUntilConsumed() throws Exception {
        loginWithBilling();
        BillingClient.setTestPurchasesPaid(true);
        List<String> verified = new ArrayList<>();
        // the steps of a purchase that stopped after the server verified it
        g.a_2.b().a("gem_500", 499, "", new LeyoCreateOrderCallback() {
            @Override
            public void onSuccess(String orderId) {
                // The account id passed is b_2's uid, and the order id goes in as the profile id.
                h.a_2.b().a("gem_500", 499, orderId, f.b_2.a().b(), new LeyoGooglePayPurchaseCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onFailed(int responseCode, String msg) {
                    }

                    @Override
                    public void onSuccess(Purchase purchase) {
                        // The purchase is kept on the device first, so that a() with this order id
                        // can consume it later.
                        g.a_2.b().b("gem_500", orderId, purchase.getOriginalJson(), purchase.getSignature());
                        g.a_2.b().a("gem_500", orderId, purchase.getOriginalJson(), purchase.getSignature(), new LeyoVerifyOrderCallback() {
                            @Override
                            public void onVerifyFailed(String msg) {
                            }

                            @Override
                            public void onVerifySuccess(String productId, String id, double amount, boolean test) {
                                verified.add(id);
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailed(String msg) {
            }
        });
        // Up to 200 settle rounds, about 40 seconds, until the verify callback has run.
        for (int i = 0; i < 200 && verified.isEmpty(); i++) {
            settle();
        }
        LeyoBridgeUtil.queryOrder("Main", "OnQuery");
        JSONArray open = new JSONArray(await("OnQuery", 1));
        // The verified order is listed with the 499 amount given when it was created.
        assertEquals(1, open.length());
        assertEquals(verified.get(0), open.getJSONObject(0).getString("order_id"));
        assertEquals(499, open.getJSONObject(0).getDouble("pay_amount"), 0);
        // The bridge's consume takes the order id, and after it the order is no longer listed.
        LeyoBridgeUtil.consume(verified.get(0));
        settle();
        LeyoBridgeUtil.queryOrder("Main", "OnQuery");
        // This is the second reply to OnQuery, since the first was read above.
        assertEquals("[]", await("OnQuery", 2));
    }
}
