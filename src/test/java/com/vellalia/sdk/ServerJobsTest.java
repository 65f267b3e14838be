/*
 * Drives the SDK's server jobs end to end through the static LeyoBridgeUtil calls and checks the
 * JSON reply each call sends to the callback it names: guest login, the GM switch, cloud game
 * data, third-party account binding and redeem codes. Each test calls initSdk() first, and most
 * then log in, because the later calls work for the logged-in uid; a request for game data made
 * before any login fails. Callback names differ within a test, and each awaitJson reads the reply
 * under the name just used. Changing the device id between logins is how a test gets a second
 * user.
 */
package com.vellalia.sdk;

import com.vellalia.sdk.abroad.LeyoGameSDK;
import com.vellalia.sdk.abroad.binding.callback.LeyoAccountBindingCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class ServerJobsTest extends BridgeTestBase {

    /**
     * Logging in with type "1" twice on one device gives the same uid and logs af_login, while the
     * same call after setDeviceId gives another uid, so the guest user follows the device id.
     */
    @Test
    public void guestLoginIsTheDevicesUser() throws Exception {
        initSdk();
        JSONObject first = login("1", "OnLogin");
        assertEquals("succeed", first.getString("result"));
        assertFalse(first.getString("uid").isEmpty());
        assertTrue(first.getLong("cur_time") > 0);
        // AppsFlyerLib only writes to the log under tag AppsFlyer, so the captured log is the one
        // place where the login event can be checked.
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").stream().anyMatch(l -> l.msg.startsWith("logEvent af_login")));
        assertEquals(first.getString("uid"), login("1", "OnLogin2").getString("uid"));
        setDeviceId("otherdevice");
        assertNotEquals(first.getString("uid"), login("1", "OnLogin3").getString("uid"));
    }

    /**
     * With the server stopped, login still sends a reply: result failed and an empty uid.
     */
    @Test
    public void loginFailsWhenTheServerIsDown() throws Exception {
        initSdk();
        server.stop();
        JSONObject reply = login("1", "OnLogin");
        assertEquals("failed", reply.getString("result"));
        assertEquals("", reply.getString("uid"));
    }

    /**
     * The switch reads 0 for the default device id and 1 for hostdevice0001, the id HostSession
     * also gives its device.
     */
    @Test
    public void gmSwitchOpensOnlyForListedDevices() throws Exception {
        initSdk();
        LeyoBridgeUtil.getGMSwitch("Main", "OnGM");
        assertEquals(0, awaitJson("OnGM").getInt("open"));
        setDeviceId("hostdevice0001");
        LeyoBridgeUtil.getGMSwitch("Main", "OnGM2");
        assertEquals(1, awaitJson("OnGM2").getInt("open"));
    }

    /**
     * The order of calls matters: a request before login fails for want of a user, and a request
     * after login but before any upload fails for want of data. Then come an upload, a read-back,
     * a versioned upload and a delete, and a request after the delete fails again.
     */
    @Test
    public void gameDataUploadRequestDelete() throws Exception {
        initSdk();
        LeyoBridgeUtil.requestGameData("Main", "OnNoUser");
        assertEquals("failed", awaitJson("OnNoUser").getString("result"));
        login("1", "OnLogin");
        LeyoBridgeUtil.requestGameData("Main", "OnNone");
        assertEquals("failed", awaitJson("OnNone").getString("result"));
        LeyoBridgeUtil.uploadGameData("Main", "OnUp", "{\"lv\":3}");
        assertEquals("succeed", awaitJson("OnUp").getString("result"));
        LeyoBridgeUtil.requestGameData("Main", "OnReq");
        JSONObject saved = awaitJson("OnReq");
        // The data comes back as the exact JSON text that was uploaded.
        assertEquals("{\"lv\":3}", saved.getString("gameData"));
        assertTrue(saved.getLong("last_time") > 0);
        LeyoBridgeUtil.uploadGameDataByVer("Main", "OnUpVer", "{\"lv\":4}", "2.5");
        // The versioned upload's reply repeats the version string it was given.
        assertEquals("2.5", awaitJson("OnUpVer").getString("ver"));
        LeyoBridgeUtil.deleteGameData("Main", "OnDel");
        assertEquals("succeed", awaitJson("OnDel").getString("result"));
        LeyoBridgeUtil.requestGameData("Main", "OnGone");
        assertEquals("failed", awaitJson("OnGone").getString("result"));
    }

    /**
     * Binding type "2" keeps the logged-in uid, reports third_type 2 and a third_id that bindQuery
     * then returns as bound.
     */
    @Test
    public void bindOnThenQueryAndChange() throws Exception {
        initSdk();
        String uid = login("1", "OnLogin").getString("uid");
        LeyoBridgeUtil.bindOn("2", "Main", "OnBind");
        JSONObject bound = awaitJson("OnBind");
        assertEquals("succeed", bound.getString("result"));
        assertEquals(uid, bound.getString("uid"));
        assertEquals(2, bound.getInt("third_type"));
        LeyoBridgeUtil.bindQuery("2", "Main", "OnQuery");
        JSONObject query = awaitJson("OnQuery");
        assertTrue(query.getBoolean("isBind"));
        assertEquals(bound.getString("third_id"), query.getString("third_id"));
        // another account of the same type replaces the bound one
        RuntimeEnvironment.getApplication().getSharedPreferences("third_party_sign_in", 0).edit().clear().commit();
        // With those preferences cleared, bindChange yields a different third_id for the same uid.
        LeyoBridgeUtil.bindChange("2", "Main", "OnChange");
        JSONObject changed = awaitJson("OnChange");
        assertEquals("succeed", changed.getString("result"));
        assertEquals(uid, changed.getString("uid"));
        assertNotEquals(bound.getString("third_id"), changed.getString("third_id"));
    }

    /**
     * Bridge type "4" binds with third_type 1. A second device gives a second user, and binding
     * the first user's third_id to that user through LeyoGameSDK directly must fail with 1006.
     */
    @Test
    public void anAccountBoundToOneUserIsRefusedToAnother() throws Exception {
        initSdk();
        login("1", "OnLogin");
        LeyoBridgeUtil.bindOn("4", "Main", "OnBind");
        JSONObject bound = awaitJson("OnBind");
        assertEquals(1, bound.getInt("third_type"));
        setDeviceId("otherdevice");
        String otherUid = login("1", "OnLogin2").getString("uid");
        List<String> errors = new ArrayList<>();
        LeyoGameSDK.getInstance().bindOn(otherUid, bound.getString("third_id"), 1, new LeyoAccountBindingCallback() {
            @Override
            public void onSuccess() {
                errors.add("none");
            }

            @Override
            public void onFailed(String errCode, String errMsg) {
                errors.add(errCode);
            }
        });
        // The callback arrives asynchronously, so settle() runs up to 200 times and stops as soon
        // as something is recorded; if nothing came, the assertion sees "[]".
        for (int i = 0; i < 200 && errors.isEmpty(); i++) {
            settle();
        }
        // "[1006]" shows that exactly one callback had arrived by then, onFailed with that code,
        // and that onSuccess was not called.
        assertEquals("[1006]", errors.toString());
        // the bound account logs in as its own user on any device
        assertEquals(bound.getString("uid"), login("4", "OnLogin3").getString("uid"));
    }

    /**
     * The redeem switch is open for a logged-in user. GEMPACK succeeds once with a two-item data
     * array; the same code again gives 1012, an unknown code gives 1011 and an empty code gives
     * 1009.
     */
    @Test
    public void redeemCodeOncePerUser() throws Exception {
        initSdk();
        login("1", "OnLogin");
        LeyoBridgeUtil.redeemCodeSwitch("Main", "OnSwitch");
        assertEquals(1, awaitJson("OnSwitch").getInt("open"));
        LeyoBridgeUtil.useRedeemCode("Main", "OnCode", "GEMPACK");
        JSONObject used = awaitJson("OnCode");
        assertEquals("succeed", used.getString("result"));
        assertEquals(2, used.getJSONArray("data").length());
        LeyoBridgeUtil.useRedeemCode("Main", "OnCode2", "GEMPACK");
        assertEquals("1012", awaitJson("OnCode2").getString("code"));
        LeyoBridgeUtil.useRedeemCode("Main", "OnCode3", "NOPE");
        assertEquals("1011", awaitJson("OnCode3").getString("code"));
        LeyoBridgeUtil.useRedeemCode("Main", "OnCode4", "");
        assertEquals("1009", awaitJson("OnCode4").getString("code"));
    }
}
