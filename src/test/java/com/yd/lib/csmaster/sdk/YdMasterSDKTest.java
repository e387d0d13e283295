/*
 * Robolectric tests of YdMasterSDK, the master SDK layer underneath MLSDK. They cover login
 * through the platform dialog and automatic login, YSDK failure flags, payments, retrying a pay
 * confirmation the server refuses, member info, the float view, the QQ member page, GDTAction
 * reporting and the splash rules. The rec callbacks collect results in got, with successes stored
 * as objects and failures as error codes. The helpers dialogLogin, pay and step turn each
 * asynchronous flow into a value the tests can assert on.
 */
package com.yd.lib.csmaster.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lib.csmaster.callback.YSDKPayCallback;
import com.lib.csmaster.callback.YSDKUserCallback;
import com.lib.csmaster.db.PayInfoDao;
import com.lib.csmaster.utils.AccreditState;
import com.lib.csmaster.utils.GDTDataUtils;
import com.lib.csmaster.utils.QQMembersUtil;
import com.lib.csmaster.weiget.LoginDialog;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.Q9377SplashActivity;
import com.qq.gdt.action.GDTAction;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.yd.lib.csmaster.utils.FloatView;
import com.yd.lib.csmaster.utils.TestDialog;
import com.yd.master.callback.CSMasterCallBack;
import com.yd.master.entity.CSMasterErrorInfo;
import com.yd.master.entity.member.CSMasterMemberInfo;
import com.yd.master.entity.pay.CSMasterCpPayInfo;
import com.yd.master.entity.user.CSMasterCpUserInfo;
import com.yd.master.entity.user.CSMasterGotUserInfo;
import com.yd.master.http.CSMasterHttp;
import com.yd.master.widget.CSH5WebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import support.TestGame;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YdMasterSDKTest {
    private Activity a;
    private YdMasterSDK sdk;
    /**
     * A copy-on-write list, because callbacks may arrive on other threads while the test thread
     * polls it.
     */
    private final List<Object> got = new CopyOnWriteArrayList<>(); // successes as given, failures as codes

    @Before
    public void setUp() {
        a = TestGame.start();
        sdk = YdMasterSDK.getInstance();
        // Clearing the logged actions lets each test count only its own GDTAction events.
        GDTAction.getLoggedActions().clear();
    }

    private <T> CSMasterCallBack<T> rec() {
        return new CSMasterCallBack<T>() {
            public void onSuccess(T t) { got.add(t); }
            public void onFailed(CSMasterErrorInfo e) { got.add(e.getErrorCode()); }
        };
    }

    private int id(String name, String type) {
        return a.getResources().getIdentifier(name, type, a.getPackageName());
    }

    /** Logs in through the platform dialog's button (ysdk_btn_qq / ysdk_btn_wx). */
    private CSMasterGotUserInfo dialogLogin(String button) {
        // The first callback after the click is taken as this login's result. A failure code
        // stored there makes the cast throw ClassCastException.
        got.clear();
        sdk.login(a, this.<CSMasterGotUserInfo>rec());
        TestGame.await(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(id(button, "id")).performClick();
        TestGame.await(() -> !got.isEmpty());
        return (CSMasterGotUserInfo) got.get(0);
    }

    /** The next activity started, past the permission requests. */
    private static Intent started(Activity x) {
        Intent i;
        while ((i = shadowOf(x).getNextStartedActivity()) != null && i.getComponent() == null) ;
        return i;
    }

    private static UserLoginRet record() {
        UserLoginRet r = new UserLoginRet();
        YSDKApi.getLoginRecord(r);
        return r;
    }

    private CSMasterCpPayInfo payInfo(String amount, int ratio) {
        CSMasterCpPayInfo p = new CSMasterCpPayInfo();
        // Uses sdk.userName, so this must be built after a login.
        p.setCpUserInfo(new CSMasterCpUserInfo.Builder().setUserName(sdk.userName).setRoleName("r1").build());
        p.setAmount(amount);
        p.setRatio(ratio);
        p.setProductName("gems");
        p.setZoneId("s1");
        p.setExtraData("cp-1");
        return p;
    }

    private Object pay(String amount, int ratio) {
        got.clear();
        sdk.doPayBySDK(a, payInfo(amount, ratio), this.<Bundle>rec());
        TestGame.await(() -> !got.isEmpty());
        // Returns a Bundle on success or the Integer error code on failure.
        return got.get(0);
    }

    /** Runs the main looper one task at a time until c holds. */
    private static void step(BooleanSupplier c) throws InterruptedException {
        // Runs at most 1000 rounds. When the looper is idle, it sleeps 10 ms so background threads
        // can post work. The assertion fails if the condition never holds.
        for (int i = 0; i < 1000 && !c.getAsBoolean(); i++) {
            ShadowLooper l = shadowOf(getMainLooper());
            if (l.isIdle()) Thread.sleep(10); else l.runOneTask();
        }
        assertTrue(c.getAsBoolean());
    }

    private static boolean recharged() {
        return ShadowLog.getLogsForTag("YSDKApi").stream().anyMatch(l -> l.msg.startsWith("recharge"));
    }

    // The game's login: dialog, QQ, server user to the game; then the saved QQ record logs in without the dialog.
    @Test
    public void qqLoginThenAutoLogin() {
        MLSDK.getInstance().getUser().login();
        TestGame.await(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        ShadowDialog.getLatestDialog().findViewById(id("ysdk_btn_qq", "id")).performClick();
        // Waits for exactly two messages, the result code and then the login result.
        TestGame.await(() -> TestGame.received.size() == 2);
        String name = "yyb_" + record().open_id;
        assertEquals("onResult 4", TestGame.received.get(0));
        assertTrue(TestGame.received.get(1).contains("username=" + name));
        assertTrue(TestGame.received.get(1).matches(".*token=[0-9a-f]{32}.*"));
        assertTrue(TestGame.requests("/api/user").get(0).contains("openID=" + record().open_id));
        assertEquals(name, sdk.userName);
        assertEquals(0f, sdk.money, 0f);
        assertTrue(sdk.registerTime.matches("\\d+"));
        assertEquals("QQ", AccreditState.getChannel(a));

        // The second login must show no new dialog and still send a second /api/user request.
        int dialogs = ShadowDialog.getShownDialogs().size();
        TestGame.received.clear();
        MLSDK.getInstance().getUser().login();
        TestGame.await(() -> TestGame.received.size() == 2);
        assertTrue(TestGame.received.get(1).contains("username=" + name));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(2, TestGame.requests("/api/user").size());

        // An answer without money leaves sdk.money null, which shows the fields are replaced from
        // each answer and not merged.
        new UserInfoCallback(sdk).onSuccess(new HashMap<>(Map.of("userName", "u2", "registerTime", "7"))); // no money
        assertNull(sdk.money);
        assertEquals("u2", sdk.userName);
    }

    // A decimal amount is recharged rounded; the overload with an SDK type sends the game's ratio.
    @Test
    public void decimalAmountAndTypedPay() {
        dialogLogin("ysdk_btn_qq");
        YSDKApi.setPaysForTest(true);
        assertTrue(pay("6.5", 1) instanceof Bundle);
        // For amount 6.5 the log must show saveValue=65.
        assertTrue(ShadowLog.getLogsForTag("YSDKApi").stream().anyMatch(l -> l.msg.startsWith("recharge zoneId=1 saveValue=65 ")));
        got.clear();
        sdk.doPayBySDK(a, "yyb", payInfo("6", 9), this.<Bundle>rec());
        TestGame.await(() -> !got.isEmpty());
        // The second order request uses the ratio of the typed overload, 9.
        assertTrue(TestGame.requests("/api/order").get(1).contains("ratio=9"));
    }

    // Each YSDK failure flag gives its code, a server refusal gives the server's code; 1002/2004 also ask for the phone permission.
    @Test
    public void loginFailures() {
        YSDKUserCallback cb = new YSDKUserCallback(a, sdk, this.<CSMasterGotUserInfo>rec(), null);
        // Ten known flags are passed through as given, and the unknown 4242 becomes -100103.
        int[] flags = {1004, 1005, 1001, 1003, 2000, 2001, 2002, 2003, 3100, 3101, 4242};
        for (int f : flags) {
            UserLoginRet r = new UserLoginRet();
            r.flag = f;
            cb.OnLoginNotify(r);
        }
        assertEquals(List.of(1004, 1005, 1001, 1003, 2000, 2001, 2002, 2003, 3100, 3101, -100103), got);

        got.clear();
        // A record without an open id is refused by the server with code 0, and the login state
        // stays false.
        YSDKUserCallback.autoLogin(new UserLoginRet()); // no open id: the server refuses with code 0
        TestGame.await(() -> !got.isEmpty());
        assertEquals(List.of(0), got);
        assertFalse(YdMasterSDK.isLogined);

        got.clear();
        for (int f : new int[]{1002, 2004}) {
            // A fresh activity for each flag, so getLastRequestedPermission shows only that flag's
            // request.
            Activity b = Robolectric.buildActivity(Activity.class).setup().get();
            UserLoginRet r = new UserLoginRet();
            r.flag = f;
            new YSDKUserCallback(b, sdk, this.<CSMasterGotUserInfo>rec(), null).OnLoginNotify(r);
            assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                    shadowOf(b).getLastRequestedPermission().requestedPermissions);
        }
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity c = Robolectric.buildActivity(Activity.class).setup().get();
        UserLoginRet r = new UserLoginRet();
        r.flag = 1002;
        new YSDKUserCallback(c, sdk, this.<CSMasterGotUserInfo>rec(), null).OnLoginNotify(r);
        // Once the permission is granted, flag 1002 asks for nothing.
        assertNull(shadowOf(c).getLastRequestedPermission());
        // Lets any callback posted to the main looper run before the final check.
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of(1002, 2004, 1002), got);
    }

    // A paid pay: server order with the extras, recharge of amount x channel rate, confirm, row gone, success.
    @Test
    public void paidPayIsConfirmed() {
        dialogLogin("ysdk_btn_qq");
        String openId = record().open_id;
        TestGame.server.setRate(3);
        YSDKApi.setPaysForTest(true);
        String order = ((Bundle) pay("6", 7)).getString("key_order_id");
        String body = TestGame.requests("/api/order").get(0);
        for (String kv : new String[]{"ratio=7", "openID=" + openId, "amount=6", "username=" + sdk.userName, "extra_info=cp-1"}) {
            // Padding the body and each pair with & matches whole pairs only, so "ratio=7" cannot
            // match "ratio=70".
            assertTrue(kv, ("&" + body + "&").contains("&" + kv + "&"));
        }
        assertTrue(ShadowLog.getLogsForTag("YSDKApi").stream()
                .anyMatch(l -> l.msg.equals("recharge zoneId=1 saveValue=18 ysdkExt=" + order)));
        assertEquals(1, TestGame.requests("/api/pay_check").size());
        assertTrue(TestGame.requests("/api/pay_check").get(0).contains("extra_info=" + order));
        // A confirmed payment leaves no pending row for this openId.
        assertTrue(new PayInfoDao(a).query(openId).isEmpty());
        assertEquals(1, Collections.frequency(GDTAction.getLoggedActions(), "PURCHASE"));
        // PURCHASE is logged once, and its value must be 420.
        assertTrue(ShadowLog.getLogsForTag("GDTAction").stream().anyMatch(l -> l.msg.contains("PURCHASE {\"value\":420")));
    }

    // A confirm the server keeps refusing is retried, then fails and the row stays; the next (unpaid) pay re-sends and clears it.
    @Test
    public void failedConfirmIsKeptAndResent() throws Exception {
        dialogLogin("ysdk_btn_qq");
        String openId = record().open_id;
        YSDKApi.setPaysForTest(true);
        got.clear();
        sdk.doPayBySDK(a, payInfo("6", 1), this.<Bundle>rec());
        // Running one task at a time stops right after the recharge is logged, so the ext can be
        // swapped before the confirmation is built.
        step(YdMasterSDKTest::recharged);
        String order = YdMasterSDK.ysdkExt;
        // An id the server never issued makes every pay_check refused.
        YdMasterSDK.ysdkExt = "never-issued";
        TestGame.await(() -> {
            // Each poll moves the clock forward 15 s, so the delays between retries elapse.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
            return !got.isEmpty();
        });
        assertEquals(List.of(-100201), got);
        // After 8 refused checks the pay fails with -100201, and the row keeps the real order id.
        assertEquals(8, TestGame.requests("/api/pay_check").size());
        assertEquals(order, new PayInfoDao(a).query(openId).get(0).getAppgame_order_id());

        YSDKApi.setPaysForTest(false);
        // The unpaid pay reports -100200 but first resends the stored confirmation. That becomes
        // the 9th pay_check, carrying the real order, and it clears the row.
        assertEquals(-100200, pay("6", 1));
        TestGame.await(() -> new PayInfoDao(a).query(openId).isEmpty());
        List<String> checks = TestGame.requests("/api/pay_check");
        assertEquals(9, checks.size());
        assertTrue(checks.get(8).contains("extra_info=" + order));
    }

    // Pay result rules of the YSDK pay listener, an order the server refuses, and the relay's H5 pay page.
    @Test
    public void payFailures() {
        // Each case is {ret, flag, payState}. Seven cases give six codes, so one case reports
        // nothing.
        int[][] cases = {{1, 4001, 0}, {1, 4002, 0}, {1, 3100, 0}, {1, 9, 0}, {0, 0, 1}, {0, 0, 2}, {0, 0, -1}};
        YSDKPayCallback cb = new YSDKPayCallback(a, sdk, payInfo("6", 1), this.<Bundle>rec());
        for (int[] c : cases) {
            PayRet r = new PayRet();
            r.ret = c[0];
            r.flag = c[1];
            r.payState = c[2];
            cb.OnPayNotify(r);
        }
        assertEquals(List.of(-100200, -100201, -100103, -100201, -100200, -100201), got);

        dialogLogin("ysdk_btn_qq");
        // An amount of "0" is refused with code 0 before any recharge.
        assertEquals(0, pay("0", 1));
        assertFalse(recharged());

        // With the relay on, pay opens the H5 pay page, and neither a recharge nor a callback
        // follows.
        TestGame.server.setRelay(true);
        got.clear();
        sdk.doPayBySDK(a, payInfo("6", 1), this.<Bundle>rec());
        Intent[] i = {null};
        TestGame.await(() -> (i[0] = started(a)) != null);
        assertEquals(CSH5WebviewActivity.class.getName(), i[0].getComponent().getClassName());
        assertTrue(i[0].getStringExtra("url").startsWith(CSMasterHttp.URL_SWITCH + "/h5/pay.html?"));
        TestGame.settle();
        assertFalse(recharged());
        assertTrue(got.isEmpty());
    }

    // Member info: null when logged out; QQ gives the access token, WX the pay token.
    @Test
    public void memberInfo() {
        MLSDK.getInstance().getUser().logout();
        assertEquals(List.of("onLogout"), TestGame.received);
        // onGetMemberInfo returns null when no user is logged in.
        assertNull(sdk.onGetMemberInfo(a));

        dialogLogin("ysdk_btn_qq");
        CSMasterMemberInfo m = sdk.onGetMemberInfo(a);
        assertEquals("QQ", m.getChannel());
        assertEquals(record().open_id, m.getOpenId());
        // For QQ the open key is the access token, and for WX, below, it is the pay token.
        assertEquals(record().getAccessToken(), m.getOpenKey());

        sdk.logout(a, rec());
        dialogLogin("ysdk_btn_wx");
        m = sdk.onGetMemberInfo(a);
        assertEquals("WX", m.getChannel());
        assertEquals(record().open_id, m.getOpenId());
        assertEquals(record().getPayToken(), m.getOpenKey());
        assertEquals("WX", AccreditState.getChannel(a));
    }

    // After login the float shows; its click opens the user dialog and hides it; dismissing brings it back.
    @Test
    public void floatViewOpensUserInfo() {
        CSMasterGotUserInfo user = dialogLogin("ysdk_btn_qq");
        FloatView f = FloatView.getInstance(a);
        assertEquals(View.VISIBLE, f.getVisibility());
        f.performClick();
        // Runs the work the click posted before the dialog is checked.
        shadowOf(getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof TestDialog && d.isShowing());
        assertEquals(View.GONE, f.getVisibility());
        assertEquals("用户名：" + user.getUserName(),
                ((TextView) d.findViewById(id("ysdk_tv_user_name", "id"))).getText().toString());
        d.dismiss();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, f.getVisibility());
    }

    // The QQ member page opens the server's answer; a request the server refuses opens nothing.
    @Test
    public void qqMemberPage() {
        // The request with an empty openid opens nothing. The one with "oid" opens the page the
        // server returned.
        QQMembersUtil.sendQQRequest(a, "s1", "r1", "", "k");
        QQMembersUtil.sendQQRequest(a, "s1", "r1", "oid", "k");
        Intent[] i = {null};
        TestGame.await(() -> (i[0] = started(a)) != null);
        assertEquals(CSH5WebviewActivity.class.getName(), i[0].getComponent().getClassName());
        assertEquals(CSMasterHttp.URL_SWITCH + "/h5/qq_member.html?gid=1001&sid=s1&role=r1&openid=oid", i[0].getStringExtra("url"));
        TestGame.settle();
        // After settle, no second activity has started, so the first request really opened
        // nothing.
        assertNull(started(a));
    }

    // GDT: REGISTER for a new user only, START_APP on resume.
    @Test
    public void adReporting() {
        dialogLogin("ysdk_btn_qq");
        got.clear();
        sdk.login(a, this.<CSMasterGotUserInfo>rec());
        TestGame.await(() -> !got.isEmpty());
        sdk.onResume(a);
        // setUp cleared the list. REGISTER comes only from the first, new-user login, and
        // START_APP comes from onResume.
        assertEquals(List.of("REGISTER", "START_APP"), GDTAction.getLoggedActions());
    }

    // Without GDT_switch=true (no sdk.properties) nothing is reported.
    @Test
    public void adReportingOff() {
        // The wrapper returns the system's assets, which contain no sdk.properties, so the GDT
        // switch stays off.
        GDTDataUtils.init(new ContextWrapper(a) {
            public AssetManager getAssets() { return Resources.getSystem().getAssets(); }
        });
        dialogLogin("ysdk_btn_qq");
        sdk.onResume(a);
        assertTrue(GDTAction.getLoggedActions().isEmpty());
    }

    // First splash starts landscape; a second launch into the game's task hands its intent to YSDK and closes, one after the game was left runs.
    @Test
    public void splash() throws Exception {
        Field first = YdMasterSplashActivity.class.getDeclaredField("activity");
        first.setAccessible(true);
        // Clears the static field so the first splash acts as in a new process.
        first.set(null, null); // a fresh process
        Q9377SplashActivity s = Robolectric.buildActivity(Q9377SplashActivity.class).create().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, s.getRequestedOrientation());

        ActivityController<Q9377SplashActivity> c = Robolectric.buildActivity(Q9377SplashActivity.class, new Intent("from.qq"));
        // Not being task root means the game's task already exists, so this second splash passes
        // its intent to YSDK and finishes.
        shadowOf(c.get()).setIsTaskRoot(false); // the game's task is still there
        Q9377SplashActivity again = c.create().get();
        assertTrue(again.isFinishing());
        List<Intent> handled = YSDKApi.getHandledIntents();
        assertEquals("from.qq", handled.get(handled.size() - 1).getAction());
        assertFalse(s.isFinishing());
        s.finish(); // the game was left; a new launch in a new task shows the splash again
        assertFalse(Robolectric.buildActivity(Q9377SplashActivity.class).create().get().isFinishing());
    }
}
