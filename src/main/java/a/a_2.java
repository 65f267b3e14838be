/*
 * Holds the SDK state shared by the whole process and is the one network path that every server
 * call goes through. init must run first, because it fills mContext and mServerUrl, and both post
 * and h depend on them; i reports whether init found a URL. post queues each request on a single
 * background thread, so requests run one at a time in submission order. Each result is then handed
 * to mMainHandler, so callbacks run on the main thread. json builds request bodies from
 * alternating key and value arguments.
 */
package a;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vellalia.sdk.abroad.utils.LeyoLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's core: the app Context, the server URL (meta-data "leyo_server_url" in the game's
 * manifest, read at init), whether init succeeded, and the HTTP helper that talks to the server.
 */
public class a_2 {
    /**
     * init reads this key with Bundle.getString, so the manifest value must be given as a string.
     */
    public static final String SERVER_URL_KEY = "leyo_server_url";

    /**
     * Created lazily by d(), and every caller in the SDK shares it.
     */
    private static a_2 instance;
    /**
     * There is one worker thread, so a slow request delays every later one, and results arrive in
     * the order the requests were posted.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so ResultCallback always runs on the UI thread, whatever thread
     * called post.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private String mServerUrl;
    private boolean mInit;

    public interface ResultCallback {
        /** code 0 is success; data is never null. */
        void onResult(int code, String msg, JSONObject data);
    }

    public static a_2 d() {
        if (instance == null) {
            synchronized (a_2.class) {
                instance = new a_2();
            }
        }
        return instance;
    }

    /**
     * Keeps the app Context and reads the server URL setting. Init succeeds only with a URL.
     */
    public boolean init(Context context) {
        // Keeping the application Context rather than the Activity means the singleton does not
        // hold on to the Activity after it ends.
        mContext = context.getApplicationContext();
        Bundle metaData = mContext.getApplicationInfo().metaData;
        // If there is no meta-data block at all, the URL stays null, and the next line treats that
        // the same as an empty value.
        mServerUrl = metaData == null ? null : metaData.getString(SERVER_URL_KEY);
        // Each call to init recomputes this flag from the manifest.
        mInit = !TextUtils.isEmpty(mServerUrl);
        if (!mInit) {
            LeyoLogUtil.logE("meta-data " + SERVER_URL_KEY + " is missing from the manifest");
        }
        return mInit;
    }

    public boolean i() {
        return mInit;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The default game-data version: the app's versionName, "1.0" if it has none.
     */
    public String h() {
        // Before init there is no Context to ask, so the default is returned.
        if (mContext == null) {
            return "1.0";
        }
        try {
            String versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            return TextUtils.isEmpty(versionName) ? "1.0" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "1.0";
        }
    }

    /**
     * Builds a JSON object from key, value pairs.
     */
    public static JSONObject json(Object... keyValues) {
        // Arguments alternate key then value, and each key must be a String. For example,
        // json("type", 0, "uid", "u1") gives {"type":0,"uid":"u1"}.
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                object.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            // A JSONException from put, such as a null key or a NaN or infinite double, is
            // rethrown unchecked, so callers need no try block.
            throw new IllegalArgumentException(e);
        }
        return object;
    }

    /**
     * POSTs the body to the server's path off the caller's thread; the result comes back on the
     * main thread.
     */
    public void post(String path, JSONObject body, ResultCallback callback) {
        mExecutor.execute(() -> {
            int code;
            String msg;
            JSONObject data = new JSONObject();
            try {
                // The URL is the manifest base, a slash, then the path. For example, base X and
                // path "bind/on" give X/bind/on.
                HttpURLConnection conn = (HttpURLConnection) new URL(mServerUrl + "/" + path).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                // getInputStream throws for an HTTP error status, so those replies go to the catch
                // with code -1 instead of being parsed.
                try (InputStream in = conn.getInputStream()) {
                    JSONObject reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    // A reply without a numeric "code" counts as failure -1, and msg becomes ""
                    // when it is absent.
                    code = reply.optInt("code", -1);
                    msg = reply.optString("msg");
                    // data stays the empty object created above unless the reply carries a "data"
                    // object, so callbacks can read it without a null check.
                    if (reply.optJSONObject("data") != null) {
                        data = reply.getJSONObject("data");
                    }
                }
            } catch (Exception e) {
                // Every failure ends here, including a bad or missing URL, a timeout and a
                // malformed reply.
                code = -1;
                msg = "request failed: " + e;
            }
            if (code != 0) {
                LeyoLogUtil.logE(path + " failed, code: " + code + " ,msg: " + msg);
            }
            // The lambda needs effectively final locals, which is why the values are copied.
            final int fCode = code;
            final String fMsg = msg;
            final JSONObject fData = data;
            mMainHandler.post(() -> callback.onResult(fCode, fMsg, fData));
        });
    }
}
