package adnetwork;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad network's rewarded video. Nothing is fetched or shown: once initialized, a
 * show plays a whole ad at once (loaded, shown with its revenue, rewarded, closed); before that
 * it fails.
 */
public class RewardedAd {
    /** Revenue in USD that each impression of the stand-in earns. */
    public static final double IMPRESSION_REVENUE = 0.006;
    private static boolean initialized;

    public interface Listener {
        void onLoaded();

        void onShown(String adUnit, double revenue);

        void onRewarded(String adUnit);

        void onClosed(String adUnit);

        void onFailed(String code, String msg);
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static void show(Activity activity, String adUnit, Listener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!initialized || activity == null) {
            main.post(() -> listener.onFailed("1", "ad sdk not initialized"));
            return;
        }
        main.post(() -> {
            listener.onLoaded();
            listener.onShown(adUnit, IMPRESSION_REVENUE);
            listener.onRewarded(adUnit);
            listener.onClosed(adUnit);
        });
    }
}
