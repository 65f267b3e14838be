/*
 * Turns each line of standard input into a reflective LeyoBridgeUtil call inside one Robolectric
 * test method, so the whole session shares a single Application and Activity. Fields are passed by
 * position as strings. The Activity fills any Activity parameter without using up an input field.
 * After each call the main looper is run until replies stop coming, since the stubs and the SDK
 * deliver their callbacks by posting to it.
 */
package com.vellalia.sdk.host;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;
import com.vellalia.sdk.LeyoBridgeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Arrays;

import platform.PlatformServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's session: starts the server replacement on loopback, points the manifest setting at
 * it, gives the device an ANDROID_ID, builds an Activity, then calls LeyoBridgeUtil by name for
 * each line `method|arg|arg...` of standard input (the Activity put in where a method takes one,
 * true/false where it takes a boolean).
 */
@RunWith(RobolectricTestRunner.class)
public class HostSession {

    @Test
    public void run() throws Exception {
        // Robolectric's log goes to standard output, mixed in with the echoed commands and the
        // replies.
        ShadowLog.stream = System.out;
        PlatformServer server = PlatformServer.start();
        Bundle metaData = new Bundle();
        // This bundle replaces any existing meta-data with just the server URL, and it is set
        // before the first command is read.
        metaData.putString(a.a_2.SERVER_URL_KEY, server.url());
        RuntimeEnvironment.getApplication().getApplicationInfo().metaData = metaData;
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "hostdevice0001");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().isEmpty()) {
                continue;
            }
            // The -1 limit keeps trailing empty fields: "useRedeemCode|Main|OnCode|" gives the
            // arguments ["Main", "OnCode", ""], so an empty code can be sent.
            String[] parts = line.split("\\|", -1);
            System.out.println("> " + line);
            try {
                // A failing call only prints its exception, so one bad line does not end the
                // session.
                call(parts[0], Arrays.copyOfRange(parts, 1, parts.length), activity);
            } catch (Exception e) {
                System.out.println("call failed: " + e);
            }
            waitForReplies();
        }
        server.stop();
    }

    /**
     * Takes the first public method with this name that has at least as many non-Activity
     * parameters as there are fields, and pads missing trailing fields with "". For example,
     * "bindOn|2|Main" fits a three-String bindOn as ("2", "Main", ""). Overloads are met in
     * getMethods() order, which is not fixed. Only static methods can be called, because invoke
     * gets no receiver.
     */
    private static void call(String name, String[] args, Activity activity) throws Exception {
        for (Method method : LeyoBridgeUtil.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            boolean takesActivity = Arrays.asList(types).contains(Activity.class);
            // A method with fewer parameters than the given fields is skipped; fewer fields than
            // parameters is allowed.
            if (!method.getName().equals(name) || types.length - (takesActivity ? 1 : 0) < args.length) {
                continue;
            }
            Object[] values = new Object[types.length];
            int next = 0;
            for (int i = 0; i < types.length; i++) {
                String arg = next < args.length ? args[next] : "";
                if (types[i] == Activity.class) {
                    values[i] = activity;
                    continue;
                }
                next++;
                // Anything other than "true" in any letter case parses as false. Parameter types
                // other than String, boolean and Activity get a String, which invoke rejects.
                values[i] = types[i] == boolean.class ? Boolean.parseBoolean(arg) : arg;
            }
            method.invoke(null, values);
            return;
        }
        throw new NoSuchMethodException("LeyoBridgeUtil." + name + " for " + args.length + " arguments");
    }

    /** Runs the main looper until no reply has come for a while. */
    private static void waitForReplies() throws InterruptedException {
        int seen = UnityPlayer.messages.size();
        // The wait allows 500 ms for a first reply and then 300 ms of quiet after each new
        // message, capped at 5 s in all. Each pass idles the main looper and then sleeps 5 ms. For
        // example, replies at 100 ms and 350 ms end the wait near 650 ms.
        long quietUntil = System.currentTimeMillis() + 500;
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < Math.min(end, quietUntil); Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (UnityPlayer.messages.size() != seen) {
                seen = UnityPlayer.messages.size();
                quietUntil = System.currentTimeMillis() + 300;
            }
        }
    }
}
