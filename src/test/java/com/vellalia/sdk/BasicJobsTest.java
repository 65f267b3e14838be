/*
 * Covers the bridge calls that need no purchase: init, locally answered queries, channel, the
 * saved record, URL and store intents, exit and the consent flows. Replies are read from the
 * messages the bridge sends to the game, so each test names its own reply method and counts
 * replies in order. Calls that send no reply are followed by settle, so queued main-thread work
 * has run before the assertions.
 */
package com.vellalia.sdk;

import android.app.AlertDialog;
import android.content.Intent;

import com.vellalia.sdk.abroad.cmp.GoogleUMP;
import com.vellalia.sdk.abroad.cmp.LeyoConsentParam;
import com.vellalia.sdk.abroad.cmp.LeyoGoogleCMP;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BasicJobsTest extends BridgeTestBase {

    @Test
    public void initSdkSucceedsOnceAndLaterCallsAreIgnored() throws Exception {
        // Both calls use the same reply method, and only one reply may appear, so the second init
        // is ignored.
        LeyoBridgeUtil.initSDK("Main", "OnInit", activity, "");
        assertEquals("succeed", awaitJson("OnInit").getString("result"));
        LeyoBridgeUtil.initSDK("Main", "OnInit", activity, "");
        // settle is used instead of await because no second reply is expected.
        settle();
        assertEquals(1, replies("OnInit").size());
    }

    @Test
    public void initSdkFailsWithoutTheServerSetting() throws Exception {
        // Dropping the meta-data removes the server url setting, and init is expected to reply
        // failed.
        RuntimeEnvironment.getApplication().getApplicationInfo().metaData = null;
        LeyoBridgeUtil.initSDK("Main", "OnInit", activity, "");
        assertEquals("failed", awaitJson("OnInit").getString("result"));
    }

    @Test
    public void localRepliesAndChannel() throws Exception {
        // There is no initSdk here: these replies come without init.
        LeyoBridgeUtil.getConfigs("Main", "OnConfigs");
        assertEquals("succeed", awaitJson("OnConfigs").getString("result"));
        LeyoBridgeUtil.checkRealName("Main", "OnReal");
        assertEquals("succeed", awaitJson("OnReal").getString("result"));
        LeyoBridgeUtil.getChannel("Main", "OnChannel");
        LeyoBridgeUtil.setChannel("Amazon");
        LeyoBridgeUtil.getChannel("Main", "OnChannel");
        // The channel defaults to Google Play, and setChannel changes only the replies that follow
        // it.
        assertEquals("Google Play", await("OnChannel", 1));
        assertEquals("Amazon", await("OnChannel", 2));
    }

    @Test
    public void recordFailsUntilSetThenReadsBack() throws Exception {
        initSdk();
        LeyoBridgeUtil.getRecord("Main", "OnRecord");
        // Nothing is recorded yet, so the first read fails.
        assertEquals("failed", new JSONObject(await("OnRecord", 1)).getString("result"));
        LeyoBridgeUtil.setRecord("abc", true);
        LeyoBridgeUtil.getRecord("Main", "OnRecord");
        JSONObject record = new JSONObject(await("OnRecord", 2));
        assertEquals("succeed", record.getString("result"));
        assertEquals("abc", record.getString("login_md5"));
        assertTrue(record.getBoolean("is_pay"));
    }

    @Test
    public void openUrlStartsAView() throws Exception {
        initSdk();
        LeyoBridgeUtil.openUrl("https://example.com/news");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/news", intent.getDataString());
    }

    @Test
    public void reviewDialogOpensTheStorePage() throws Exception {
        initSdk();
        LeyoBridgeUtil.review("Enjoying it?", "Rate us");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enjoying it?", shadowOf(dialog).getTitle().toString());
        assertEquals("Rate us", shadowOf(dialog).getMessage().toString());
        // The positive button opens the store page for this app's package.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void onExitFinishesTheActivity() throws Exception {
        initSdk();
        LeyoBridgeUtil.onExit();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void consentFormOnlyOnAListedTestDeviceAndKeptUntilReset() throws Exception {
        // Hashes the same device id that the base class sets and formats it as 32 upper-case hex
        // digits. BigInteger(1, ...) reads the digest as positive, and the zero padding restores
        // any leading zero bytes it drops.
        byte[] md5 = MessageDigest.getInstance("MD5").digest("testdevice0001".getBytes("UTF-8"));
        LeyoConsentParam param = new LeyoConsentParam.Builder().isTestDevice(true)
                .addTestDeviceHashedId(String.format("%032X", new BigInteger(1, md5))).build();
        List<String> done = new ArrayList<>();
        LeyoGoogleCMP.getInstance().gatherConsent(activity, param, () -> done.add("done"));
        settle();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        // The completion callback waits for the form's answer.
        assertTrue(done.isEmpty());
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1, done.size());
        // Clears the last dialog so the assertNull below proves no new form was shown.
        ShadowAlertDialog.reset();
        LeyoGoogleCMP.getInstance().gatherConsent(activity, param, () -> done.add("done"));
        settle();
        // Consent is already stored, so the callback runs at once with no form.
        assertEquals(2, done.size());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // After the reset the form shows again, and the callback waits for it.
        LeyoGoogleCMP.getInstance().resetConsent(activity);
        LeyoGoogleCMP.getInstance().gatherConsent(activity, param, () -> done.add("done"));
        settle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(2, done.size());
        // With the Activity finishing, gathering still completes the callback, which makes three.
        activity.finish();
        LeyoGoogleCMP.getInstance().gatherConsent(activity, param, () -> done.add("done"));
        settle();
        assertEquals(3, done.size());
    }

    @Test
    public void googleUmpUpdatesConsentWithoutAFormOffTheTestDevice() throws Exception {
        // Without test-device parameters no form is shown, and the log records whether ads may be
        // requested.
        GoogleUMP.getInstance().updateConsentInfomation(activity);
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowLog.getLogsForTag("LeyoGameSDK").stream()
                .anyMatch(l -> l.msg.equals("requestConsentInfoUpdate after canRequestAds: true")));
    }
}
