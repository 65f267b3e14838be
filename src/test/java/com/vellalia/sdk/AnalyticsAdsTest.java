/*
 * Checks what the bridge's analytics, AppsFlyer and reward-video calls leave in the
 * FirebaseAnalytics and AppsFlyer log tags, and which replies the game receives. logs reads every
 * message logged under a tag in order, so each test asserts the whole sequence.
 */
package com.vellalia.sdk;

import com.vellalia.sdk.abroad.firebase.LeyoFirebase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;

public class AnalyticsAdsTest extends BridgeTestBase {

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void trackEventAndPropertiesReachFirebase() throws Exception {
        initSdk();
        LeyoBridgeUtil.trackEvent("level_up", "{\"lv\":\"3\"}");
        // Malformed JSON and a repeated setUserSetOnce key log nothing, so the list has five
        // entries, not seven.
        LeyoBridgeUtil.trackEvent("broken", "{lv:");
        LeyoBridgeUtil.setSuperProperties("{\"server\":\"s1\"}");
        LeyoBridgeUtil.setUserSet("{\"vip\":\"1\"}");
        LeyoBridgeUtil.setUserSet("{\"vip\":\"2\"}");
        LeyoBridgeUtil.setUserSetOnce("{\"first\":\"a\"}");
        LeyoBridgeUtil.setUserSetOnce("{\"first\":\"b\"}");
        assertEquals(List.of("logEvent level_up Bundle[{lv=3}]", "setDefaultEventParameters Bundle[{server=s1}]",
                "setUserProperty vip=1", "setUserProperty vip=2", "setUserProperty first=a"), logs("FirebaseAnalytics"));
    }

    @Test
    public void afLogEventReachesAppsFlyer() throws Exception {
        initSdk();
        LeyoBridgeUtil.afLogEvent("af_purchase", "{\"v\":1}");
        // An empty string is sent as null values, while malformed JSON sends no event at all.
        LeyoBridgeUtil.afLogEvent("af_tutorial", "");
        LeyoBridgeUtil.afLogEvent("af_broken", "{v:");
        assertEquals(List.of("start " + activity.getPackageName(), "logEvent af_purchase {v=1}", "logEvent af_tutorial null"),
                logs("AppsFlyer"));
    }

    @Test
    public void rewardVideoFailsBeforeInitThenPlays() throws Exception {
        LeyoBridgeUtil.showRewardVideoAd("Main", "OnAd", "{\"scene\":\"x\"}");
        assertEquals("ad_reward_failed", awaitJson("OnAd").getString("result"));
        initSdk();
        LeyoBridgeUtil.showRewardVideoAd("Main", "OnAd", "{\"scene\":\"x\"}");
        // The failure before init was reply 1, so the started, finished and closed replies are
        // numbers 2 to 4.
        assertEquals("ad_reward_started", new JSONObject(await("OnAd", 2)).getString("result"));
        assertEquals("ad_reward_finished", new JSONObject(await("OnAd", 3)).getString("result"));
        assertEquals("ad_reward_closed", new JSONObject(await("OnAd", 4)).getString("result"));
        // The one video shown logs a single impression revenue of 0.006 USD.
        assertEquals(List.of("logEvent Ad_Impression_Revenue Bundle[{value=0.006, currency=USD}]"), logs("FirebaseAnalytics"));
    }

    @Test
    public void adsRevenueTotalIsReportedOnceItReachesOneCent() throws Exception {
        initSdk();
        // 0.004 + 0.007 = 0.011 reaches one cent and is reported; the following 0.002 does not
        // reach it again, so only one total is logged.
        LeyoFirebase.getInstance().adsRevenueEvent(activity, 0.004);
        LeyoFirebase.getInstance().adsRevenueEvent(activity, 0.007);
        LeyoFirebase.getInstance().adsRevenueEvent(activity, 0.002);
        List<String> totals = logs("FirebaseAnalytics").stream().filter(m -> m.contains("Total_Ads_Revenue_001")).collect(Collectors.toList());
        assertEquals(1, totals.size());
        // Pulls the number after value= out of the log message.
        assertEquals(0.011, Double.parseDouble(totals.get(0).replaceAll(".*value=([0-9.]+).*", "$1")), 1e-6);
    }
}
