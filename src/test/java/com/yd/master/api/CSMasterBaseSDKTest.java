/*
 * Robolectric tests that drive the YdMasterSDK singleton through its public entry points and check
 * both callback results and side effects: HTTP requests recorded by the loopback server,
 * permission requests, dialogs, started intents and saved preferences. Every test begins from
 * setUp's launched activity, and many read request counts before acting, so requests made during
 * start don't disturb the comparisons. Rec collects callbacks in arrival order so assertions
 * compare whole lists, while n and lastHas read the server's per-path request log. switchedLogin
 * is the shared prelude for relay-mode tests: it turns relay on, completes a login through the
 * WebView bridge and hands back the login recorder.
 */
package com.yd.master.api;

import android.app.*;
import android.content.*;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.yd.lib.csmaster.sdk.YdMasterSDK;
import com.yd.master.callback.CSMasterCallBack;
import com.yd.master.callback.CSMasterQuitCallBack;
import com.yd.master.entity.CSMasterConfig;
import com.yd.master.entity.CSMasterErrorInfo;
import com.yd.master.entity.pay.CSMasterCpPayInfo;
import com.yd.master.entity.pay.CSMasterGotPayInfo;
import com.yd.master.entity.user.*;
import com.yd.master.http.CSMasterHttp;
import com.yd.master.utils.*;
import com.yd.master.widget.*;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.TestGame.*;

@RunWith(RobolectricTestRunner.class)
public class CSMasterBaseSDKTest {
    private Activity act;
    private YdMasterSDK sdk;
    private Application app;

    @Before
    public void setUp() {
        // The activity returned here is the one whose permission requests and started intents the
        // tests later read through shadowOf(act).
        act = start();
        sdk = YdMasterSDK.getInstance();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * One recorder serves both callback interfaces; a failure is flattened to "code message", so
     * error code 0 with message "openID missing" becomes "0 openID missing", the exact string the
     * assertions compare.
     */
    @SuppressWarnings("rawtypes")
    static class Rec implements CSMasterCallBack, CSMasterQuitCallBack {
        final List<Object> got = new ArrayList<>();
        public void onSuccess(Object t) { got.add(t); }
        public void onFailed(CSMasterErrorInfo e) { got.add(e.getErrorCode() + " " + e.getErrorMsg()); }
        public void quit() { got.add("quit"); }
        public void cancel() { got.add("cancel"); }
        /**
         * Passes a non-empty check to await and returns the earliest callback; later ones stay in
         * got, which lets a test assert that no second callback arrived.
         */
        Object first() { await(() -> !got.isEmpty()); return got.get(0); }
    }

    /**
     * Only differences between two calls of this count are meaningful, because requests sent
     * during setUp are already in the log.
     */
    private static int n(String path) { return requests(path).size(); }

    /**
     * Checks only the newest request to the path, by substring, so "ratio=10" matches anywhere in
     * it; an empty log for the path makes get(-1) throw instead of failing the assertion.
     */
    private static void lastHas(String path, String... kvs) {
        List<String> r = requests(path);
        for (String kv : kvs) assertTrue(kv, r.get(r.size() - 1).contains(kv));
    }

    /**
     * Compares both the request code and the exact, ordered permission array of the activity's
     * most recent request.
     */
    private void asked(int code, String... perms) {
        var req = shadowOf(act).getLastRequestedPermission();
        assertEquals(code, req.requestCode);
        assertArrayEquals(perms, req.requestedPermissions);
    }

    /**
     * Resolves the id by name at runtime; with a null dialog the context is cast to Activity, so
     * that form needs an Activity.
     */
    private static <T extends android.view.View> T view(Context c, Dialog d, String id) {
        int res = c.getResources().getIdentifier(id, "id", c.getPackageName());
        return d != null ? d.findViewById(res) : ((Activity) c).findViewById(res);
    }

    // skips the permission screen the start asked for
    private Intent started(Predicate<Intent> want) {
        // A one-element array lets the lambda store the match it finds.
        Intent[] hit = new Intent[1];
        await(() -> {
            // Consumes started intents in order, dropping those the predicate rejects, and stops
            // at the first match; dropped intents cannot be read again.
            for (Intent i; hit[0] == null && (i = shadowOf(act).getNextStartedActivity()) != null; ) {
                hit[0] = want.test(i) ? i : null;
            }
            return hit[0] != null;
        });
        return hit[0];
    }

    /**
     * Amount 6, zone 3 and extra x1 are the values the order and pay-page URL assertions look for.
     */
    private static CSMasterCpPayInfo pay(String user) {
        CSMasterCpPayInfo p = new CSMasterCpPayInfo();
        p.setCpUserInfo(new CSMasterCpUserInfo.Builder().setUserName(user).build());
        p.setAmount("6"); p.setZoneId("3"); p.setExtraData("x1");
        return p;
    }

    /**
     * Relay mode must be on before login so that login opens the WebView login dialog rather than
     * another flow.
     */
    private Rec switchedLogin() throws Exception {
        server.setRelay(true);
        Rec login = new Rec();
        sdk.login(act, login);
        await(() -> ShadowDialog.getLatestDialog() instanceof CSMasterLoginDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        WebView wv = view(act, d, "webview");
        // gid=1001 is the game id read from sdk.properties, the same one
        // initApplicationLoadsConfigAndChainsCrashHandler checks.
        assertTrue(shadowOf(wv).getLastLoadedUrl().contains("gid=1001"));
        ((CSMasterJSUtils) shadowOf(wv).getJavascriptInterface("CSMasterJSUtils")).loginSuccess("{session_id:s1,"
                + "username:u9,token:t9,timestamp:100,register_time:90,jusername:ju,jpassword:jp}");
        // Waits for the success callback before checking that the dialog has closed.
        login.first();
        assertFalse(d.isShowing());
        return login;
    }

    // initApplication loads sdk.properties, points HTTP at `server`, installs the chaining crash handler
    @Test
    public void initApplicationLoadsConfigAndChainsCrashHandler() {
        assertEquals(0, sdk.configInfo.getErrorCode());
        assertEquals("1001", sdk.configInfo.getGameId());
        // The pay URL points at loopback with some port, showing that HTTP was redirected to the
        // test server.
        assertTrue(CSMasterHttp.getUrlPay().matches("http://127\\.0\\.0\\.1:\\d+/api/pay_check"));
        List<Throwable> seen = new ArrayList<>();
        // A prior handler is installed first so the test can see CrashHandler forward the
        // exception to it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen.add(e));
        CSMasterConfig cfg = new CSMasterConfig();
        sdk.initApplication(app, cfg);
        assertSame(cfg, sdk.masterConfig);
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        RuntimeException boom = new RuntimeException("boom");
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), boom);
        assertEquals(List.of(boom), seen);
        // Reset so later tests don't inherit this handler.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    // a context whose assets are the framework's (no sdk.properties): error code set, no crash handler
    @Test
    public void withoutSdkPropertiesSetupStops() {
        // Only the assets are swapped; everything else still comes from the real application.
        Context bare = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        // Cleared first, so the null check below shows that initApplication installed nothing.
        Thread.setDefaultUncaughtExceptionHandler(null);
        sdk.initApplication(bare, new CSMasterConfig());
        assertNotEquals(0, sdk.configInfo.getErrorCode());
        assertNull(Thread.getDefaultUncaughtExceptionHandler());
    }

    // targetSdk 34: no activation at start; the phone-state grant activates once, then asks for storage
    @Test
    public void grantActivatesOnceThenAsksForStorage() {
        AppPreference pref = AppPreference.getInstance(act);
        assertTrue(pref.isNeedActivation());
        // Request code 0 with phone state is what start asked for; the later storage request uses
        // code 1.
        asked(0, READ_PHONE_STATE);
        int before = n("/api/activate");
        // A result of 0 is PERMISSION_GRANTED.
        sdk.onRequestPermissionsResult(0, new String[]{READ_PHONE_STATE}, new int[]{0});
        await(() -> !pref.isNeedActivation());
        assertEquals(before + 1, n("/api/activate"));
        lastHas("/api/activate", "game_id=1001", "cp=yyb");
        asked(1, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        // Granting again after the activation flag has cleared must not send a second activation,
        // which the unchanged count then confirms.
        sdk.onRequestPermissionsResult(0, new String[]{READ_PHONE_STATE}, new int[]{0});
        settle();
        assertEquals(before + 1, n("/api/activate"));
    }

    // a switched game activates through the relay, here on first login
    @Test
    public void switchedGameActivatesThroughRelayOnFirstLogin() {
        server.setRelay(true);
        // With the switch tip set, activation goes to the relay path instead of /api/activate.
        ConfigUtil.setSwitchTip(act, "true");
        int relay = n("/h5/api/tj.php"), direct = n("/api/activate");
        sdk.login(act, new Rec());
        await(() -> !AppPreference.getInstance(act).isNeedActivation());
        assertEquals(relay + 1, n("/h5/api/tj.php"));
        lastHas("/h5/api/tj.php", "game_id=1001");
        // The direct path must stay untouched when relay activation happens.
        assertEquals(direct, n("/api/activate"));
    }

    // denied storage and phone state are asked again while the system shows the request; not after
    // "don't ask again", nor after an interrupted request
    @Test
    public void deniedPermissionsAreAskedAgain() {
        var pm = shadowOf(app.getPackageManager());
        // A true rationale stands for the system still being willing to show the request, which is
        // the case in which a denial is asked again.
        pm.setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        pm.setShouldShowRequestPermissionRationale(READ_PHONE_STATE, true);
        // A result of -1 is PERMISSION_DENIED.
        sdk.onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, new int[]{-1, -1});
        asked(1, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        sdk.onRequestPermissionsResult(0, new String[]{READ_PHONE_STATE}, new int[]{-1});
        asked(0, READ_PHONE_STATE);
        var last = shadowOf(act).getLastRequestedPermission();
        // A false rationale corresponds to "don't ask again", so this denial must not trigger a
        // new request.
        pm.setShouldShowRequestPermissionRationale(READ_PHONE_STATE, false);
        sdk.onRequestPermissionsResult(0, new String[]{READ_PHONE_STATE}, new int[]{-1});
        // Empty arrays are what an interrupted request delivers.
        sdk.onRequestPermissionsResult(0, new String[0], new int[0]);
        // The same request object means neither of the last two results caused a new request.
        assertSame(last, shadowOf(act).getLastRequestedPermission());
        // Activation stays pending because phone state was never granted.
        assertTrue(AppPreference.getInstance(act).isNeedActivation());
    }

    // offline: toast, nothing sent; online: /api/role; switched: the relay
    @Test
    public void submitUserInfoSendsRoleDataOnlyOnline() {
        CSMasterPlatformSubUserInfo role = new CSMasterPlatformSubUserInfo.Builder().setUserName("u1")
                .setRoleId("r1").setGameLevel("12").setZoneId("3").build();
        ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the offline call.
        NetworkInfo online = cm.getActiveNetworkInfo();
        int roles = n("/api/role"), relay = n("/h5/api/tj.php");
        shadowOf(cm).setActiveNetworkInfo(null);
        sdk.submitUserInfo(act, null, role);
        assertEquals("没有网络,请检查网络设置", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Settling after the network returns confirms that the offline call queued nothing to send
        // later.
        settle();
        assertEquals(roles, n("/api/role"));
        sdk.submitUserInfo(act, null, role);
        await(() -> n("/api/role") == roles + 1);
        lastHas("/api/role", "role_id=r1", "role_level=12", "zone_id=3", "game_id=1001");
        ConfigUtil.setSwitchTip(act, "true");
        sdk.submitUserInfo(act, null, role);
        await(() -> n("/h5/api/tj.php") == relay + 1);
        lastHas("/h5/api/tj.php", "role_id=r1");
        // With the switch tip set, role data goes only to the relay, so the direct count stays at
        // one above the start.
        assertEquals(roles + 1, n("/api/role"));
    }

    // user lookup: the server's user; refused openID and no answer give onFailed
    @Test
    public void gotUserInfoReturnsServerUserOrError() {
        // A new openID each run matches the isRegister assertion below.
        String oid = "o" + System.nanoTime();
        Rec ok = new Rec(), refused = new Rec(), down = new Rec();
        sdk.onGotUserInfo(act, "yyb", Map.of("openID", oid, "accessToken", "a"), ok);
        CSMasterGotUserInfo u = (CSMasterGotUserInfo) ok.first();
        assertEquals("yyb_" + oid, u.getUserName());
        assertFalse(u.getToken().isEmpty());
        assertTrue(u.isRegister());
        sdk.onGotUserInfo(act, "yyb", Map.of("accessToken", "a"), refused);
        assertEquals("0 openID missing", refused.first());
        // Nothing listens on loopback port 1, so the lookup fails and reports code -1 for the rest
        // of this test.
        CSMasterHttp.init("http://127.0.0.1:1");
        sdk.onGotUserInfo(act, "yyb", Map.of("openID", oid), down);
        assertEquals("-1 network error", down.first());
    }

    // order lookup: the order id, extras reach /api/order; no username gives onFailed
    @Test
    public void gotOrderInfoReturnsOrderOrError() {
        Rec ok = new Rec(), refused = new Rec();
        // Extra values need not be strings; the integer 10 appears as ratio=10 in the order
        // request.
        sdk.onGotOrderInfo(act, "yyb", pay("u1"), Map.of("ratio", 10, "openID", "o1"), ok);
        assertFalse(((CSMasterGotPayInfo) ok.first()).getOrderId().isEmpty());
        lastHas("/api/order", "ratio=10", "openID=o1", "username=u1", "amount=6", "cp=yyb");
        // An empty user name is refused with code 0 rather than sent.
        sdk.onGotOrderInfo(act, "yyb", pay(""), Map.of("ratio", 10), refused);
        assertEquals("0 username missing", refused.first());
    }

    // an update opens the dialog whose button views the file; none reports false and zeroes updateSize
    @Test
    public void checkUpdateShowsDialogOrResetsSize() {
        List<Boolean> done = new ArrayList<>();
        // With latest version 2 an update is offered; with 1 below, none is.
        server.setLatestVersion(2);
        sdk.onCheckUpdate(act, done::add);
        await(() -> !done.isEmpty());
        assertEquals(List.of(true), done);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof CSMasterUPdateDialog && d.isShowing());
        view(act, d, "cs_update_btn").performClick();
        // The update button starts an ACTION_VIEW intent whose data ends in
        // "<gameId>_<version>.apk".
        Intent view = started(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertTrue(view.getDataString().endsWith("/download/1001_2.apk"));
        assertFalse(d.isShowing());
        server.setLatestVersion(1);
        // A stale non-zero size is stored first; the -1 default in the final read separates
        // "removed" from "reset to 0".
        AppPreference.getInstance(act).putLong("updateSize", 5L);
        done.clear();
        sdk.onCheckUpdate(act, done::add);
        await(() -> !done.isEmpty());
        assertEquals(List.of(false), done);
        assertEquals(0L, SharedPreferenceUtil.getPreference(act, "updateSize", -1L));
    }

    // the default quit dialog's buttons reach quit and cancel
    @Test
    public void quitDialogReachesCallbacks() {
        Rec r = new Rec();
        sdk.quit(act, r);
        // Each quit call opens a new alert; the positive button leads to quit and the negative to
        // cancel, recorded in that order.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        sdk.quit(act, r);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> r.got.size() == 2);
        assertEquals(List.of("quit", "cancel"), r.got);
    }

    // relay login page: bridge JSON reaches the login callback, closes, and is autofilled next time
    @Test
    public void switchedLoginGoesThroughLoginPage() throws Exception {
        CSMasterGotUserInfo u = (CSMasterGotUserInfo) switchedLogin().first();
        assertEquals("u9", u.getUserName());
        assertEquals("t9", u.getToken());
        // The saved login keeps the user name but not the password.
        JSONObject saved = new JSONObject((String) SharedPreferenceUtil.getPreference(act, "switchYDUserInfo", ""));
        assertEquals("ju", saved.getString("jusername"));
        assertFalse(saved.has("jpassword"));
        CSMasterLoginDialog again = new CSMasterLoginDialog(act);
        again.show();
        WebView wv = view(act, again, "webview");
        // A finished page from another site must not receive the autofill call, so the last loaded
        // URL is still the login page.
        shadowOf(wv).getWebViewClient().onPageFinished(wv, "http://example.com/login.html");
        assertTrue(shadowOf(wv).getLastLoadedUrl().contains("gid=1001")); // no autofill into another site
        shadowOf(wv).getWebViewClient().onPageFinished(wv, shadowOf(wv).getLastLoadedUrl());
        // The autofill passes the saved user name and an empty password.
        assertEquals("javascript:GetUserInfo(\"ju\",\"\")", shadowOf(wv).getLastLoadedUrl());
    }

    // relay pay opens the H5 pay page; back and its close button go back, else it finishes; other keys
    // pass; another site's page gets no bridge
    @Test
    public void switchedPayOpensH5PayPage() throws Exception {
        Rec login = switchedLogin();
        sdk.doPayBySDK(act, pay("u9"), new Rec());
        // Takes the first intent with an explicit component, passing over intents without one.
        Intent next = started(i -> i.getComponent() != null);
        assertEquals(CSH5WebviewActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("url");
        assertTrue(url, url.contains("/h5/pay.html?game_id=1001&username=u9&amount=6&extra_info=x1"));
        CSH5WebviewActivity h5 = Robolectric.buildActivity(CSH5WebviewActivity.class, next).setup().get();
        WebView wv = view(h5, null, "webview");
        assertEquals(url, shadowOf(wv).getLastLoadedUrl());
        // The pay page is loaded with the relay domain as its referer header.
        assertEquals(CSMasterHttp.TRANSFER_DOMAIN_NAME, shadowOf(wv).getLastAdditionalHttpHeaders().get("referer"));
        shadowOf(wv).setCanGoBack(true);
        // Keys other than back are left unhandled and return false.
        assertFalse(h5.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        wv.loadUrl(CSMasterHttp.URL_SWITCH + "/h5/a"); // shorter than the hidden prefixes
        // With history available, back goes back in the WebView instead of finishing.
        h5.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(wv).getGoBackInvocations());
        assertFalse(h5.isFinishing());
        view(h5, null, "cs_close").performClick();
        assertEquals(2, shadowOf(wv).getGoBackInvocations());
        assertFalse(h5.isFinishing());
        shadowOf(wv).setCanGoBack(false);
        view(h5, null, "cs_close").performClick();
        // Without history, the close button finishes the activity.
        assertTrue(h5.isFinishing());
        wv.loadUrl("http://example.com/pay");
        ((CSMasterJSUtils) shadowOf(wv).getJavascriptInterface("CSMasterJSUtils")).loginSuccess("{session_id:s2,"
                + "username:u2,token:t2,timestamp:1,register_time:1}");
        // A bridge call from another site's page reaches no login callback, so the count stays at
        // the one login.
        assertEquals(1, login.got.size());
    }

    // the user lookup sets the platform id; destroySDK clears it
    @Test
    public void destroySdkClearsPlatformId() {
        Rec r = new Rec();
        sdk.onGotUserInfo(act, "yyb", Map.of("openID", "d" + System.nanoTime()), r);
        String uid = ((CSMasterGotUserInfo) r.first()).getUid();
        assertFalse(uid.isEmpty());
        // The uid from the lookup is what getPlatformId returns until destroySDK clears it to an
        // empty string.
        assertEquals(uid, sdk.getPlatformId(act));
        sdk.destroySDK(act);
        assertEquals("", sdk.getPlatformId(act));
    }
}
