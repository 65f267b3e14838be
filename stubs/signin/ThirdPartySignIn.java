package signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the third-party sign-in services. Each type has one account on the device, made
 * at its first sign-in and kept; signing in gives that account's id.
 */
public class ThirdPartySignIn {
    public interface Callback {
        void onSuccess(String thirdId);
    }

    public static void signIn(Context context, int type, Callback callback) {
        SharedPreferences sp = context.getSharedPreferences("third_party_sign_in", Context.MODE_PRIVATE);
        String key = "account_" + type;
        String id = sp.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(key, id).apply();
        }
        String thirdId = id;
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(thirdId));
    }
}
