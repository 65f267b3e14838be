/*
 * Gives every test the same starting point. restoreStatics resets the SDK's singletons and other
 * mutable statics, and the recorded game messages are cleared. A PlatformServer is started, then
 * stopped after the test, and the device id and an Activity are set up. replies, await and settle
 * idle the main looper themselves, because work posted to the main thread runs only when the test
 * idles it.
 */
package com.vellalia.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import platform.PlatformServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a fresh server replacement, the manifest setting pointing at it, a device id,
 * an Activity, and the SDK's static state as it was before any call.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTestBase {
    /**
     * Classes whose non-final static fields are saved and reset; any class left off this list
     * keeps its state from earlier tests.
     */
    private static final String[] STATEFUL = {
            "com.vellalia.sdk.LeyoBridgeUtil", "com.vellalia.sdk.QdSdk", "com.vellalia.sdk.abroad.LeyoGameSDK",
            "com.vellalia.sdk.abroad.purchase.LeyoPurchase", "com.vellalia.sdk.abroad.firebase.LeyoFirebase",
            "com.vellalia.sdk.abroad.cmp.LeyoGoogleCMP", "com.vellalia.sdk.abroad.cmp.GoogleUMP",
            "com.vellalia.sdk.af.AFUtil", "a.a_2", "f.b_2", "g.a_2", "h.a_2",
            "com.google.android.ump.UserMessagingPlatform", "com.google.firebase.analytics.FirebaseAnalytics",
            "com.appsflyer.AppsFlyerLib", "adnetwork.RewardedAd", "com.android.billingclient.api.BillingClient"};
    /**
     * Captured once, at the first setUp and before any SDK call, so it holds the fields' initial
     * values.
     */
    private static Map<Field, Object> pristine;

    protected PlatformServer server;
    protected Activity activity;

    @Before
    public void setUpSdk() throws Exception {
        // Runs first, so no singleton from an earlier test is reused.
        restoreStatics();
        UnityPlayer.messages.clear();
        server = PlatformServer.start();
        Bundle metaData = new Bundle();
        metaData.putString(a.a_2.SERVER_URL_KEY, server.url());
        RuntimeEnvironment.getApplication().getApplicationInfo().metaData = metaData;
        // The consent test hashes this same id to mark this device as a test device.
        setDeviceId("testdevice0001");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void setDeviceId(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    private static void restoreStatics() throws Exception {
        // Class.forName loads and initializes each class, so the capture sees the values left by
        // static initializers.
        boolean capture = pristine == null;
        if (capture) {
            pristine = new HashMap<>();
            for (String name : STATEFUL) {
                for (Field field : Class.forName(name).getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
                        field.setAccessible(true);
                        pristine.put(field, field.get(null));
                    }
                }
            }
        }
        for (Map.Entry<Field, Object> entry : pristine.entrySet()) {
            // Restores by writing the saved reference back; the contents of objects reached
            // through it are not reset.
            entry.getKey().set(null, entry.getValue());
        }
    }

    /** Every reply sent to the method so far, after running the main looper. */
    protected static List<String> replies(String method) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> found = new ArrayList<>();
        for (String[] message : UnityPlayer.messages) {
            // message[1] is the reply method and message[2] is the payload.
            if (message[1].equals(method)) {
                found.add(message[2]);
            }
        }
        return found;
    }

    /** Waits for the count-th reply to the method, running the main looper meanwhile. */
    protected static String await(String method, int count) throws InterruptedException {
        // Polls every 5 ms for up to 10 seconds. count is 1-based, so a count of 2 returns
        // found.get(1), the second reply.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            List<String> found = replies(method);
            if (found.size() >= count) {
                return found.get(count - 1);
            }
        }
        // fail throws, so the return below is never reached.
        fail("no reply " + count + " to " + method);
        return null;
    }

    protected static JSONObject awaitJson(String method) throws Exception {
        return new JSONObject(await(method, 1));
    }

    /** Runs the main looper for a while, for calls that send nothing back. */
    protected static void settle() throws InterruptedException {
        // Forty rounds of 5 ms give queued work at least about 200 ms.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    protected void initSdk() throws Exception {
        LeyoBridgeUtil.initSDK("Main", "OnInit", activity, "");
        await("OnInit", 1);
    }

    protected JSONObject login(String type, String functionName) throws Exception {
        LeyoBridgeUtil.login("Main", functionName, type);
        return awaitJson(functionName);
    }
}
