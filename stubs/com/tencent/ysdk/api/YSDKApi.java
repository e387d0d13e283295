// Stand-in for Tencent YSDK (sign-in and billing through QQ/WX), written from its callers in this
// project. It only simulates the answers: login always succeeds, recharge is unpaid unless a test
// calls setPaysForTest(true).
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class YSDKApi {
    private static final String TAG = "YSDKApi";
    private static UserListener userListener;
    private static UserLoginRet record; // null while logged out
    private static boolean paysForTest;
    private static final List<Intent> handledIntents = new ArrayList<>();

    public static void onCreate(Activity activity) {
        Log.i(TAG, "onCreate " + activity);
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public static void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public static void handleIntent(Intent intent) {
        handledIntents.add(intent);
        Log.i(TAG, "handleIntent " + intent);
    }

    // Test hook: every intent given to handleIntent, in order.
    public static List<Intent> getHandledIntents() {
        return handledIntents;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public static void setBuglyListener(BuglyListener listener) {
        Log.i(TAG, "setBuglyListener");
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    /**
     * Creates a fresh logged-in record and notifies the user listener later on the main looper,
     * as when control returns from the QQ/WX app.
     */
    public static void login(ePlatform platform) {
        Log.i(TAG, "login " + platform);
        UserLoginRet ret = new UserLoginRet();
        ret.platform = platform.val();
        ret.open_id = hex();
        ret.setAccessToken(hex());
        ret.setPayToken(hex());
        ret.pf = "desktop_m_" + platform.name().toLowerCase();
        ret.pf_key = hex();
        record = ret;
        final UserLoginRet notify = new UserLoginRet();
        getLoginRecord(notify);
        post(new Runnable() {
            @Override
            public void run() {
                if (userListener != null) {
                    userListener.OnLoginNotify(notify);
                }
            }
        });
    }

    public static void logout() {
        Log.i(TAG, "logout");
        record = null;
    }

    /**
     * Copies the current record into ret (flag 0) and returns its platform value (1 QQ, 2 WX);
     * when logged out sets flag 3100 and returns 0.
     */
    public static int getLoginRecord(UserLoginRet ret) {
        if (record == null) {
            ret.flag = 3100;
            return 0;
        }
        ret.flag = 0;
        ret.platform = record.platform;
        ret.open_id = record.open_id;
        ret.pf = record.pf;
        ret.pf_key = record.pf_key;
        ret.setAccessToken(record.getAccessToken());
        ret.setPayToken(record.getPayToken());
        return record.platform;
    }

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String ysdkExt, final PayListener listener) {
        Log.i(TAG, "recharge zoneId=" + zoneId + " saveValue=" + saveValue + " ysdkExt=" + ysdkExt);
        final PayRet payRet = new PayRet();
        if (paysForTest) {
            payRet.ret = 0;
            payRet.payState = 0;
            payRet.realSaveNum = Integer.parseInt(saveValue);
            payRet.extendInfo = ysdkExt;
        } else {
            payRet.ret = 1;
            payRet.flag = 4001;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.OnPayNotify(payRet);
            }
        });
    }

    // Test hook only: makes later recharges report a completed payment.
    public static void setPaysForTest(boolean pays) {
        paysForTest = pays;
    }

    private static String hex() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
