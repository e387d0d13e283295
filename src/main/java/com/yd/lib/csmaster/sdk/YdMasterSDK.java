/*
 * Binds the master SDK base class to YSDK for the yyb channel through a lazily created singleton
 * that routes login, member info, payment and lifecycle calls to YSDKApi. initGameActivity must
 * run before onCreate, because YSDK is started and isInited set only once the game activity is
 * known, and login listeners are registered only after that. Login chooses between automatic login
 * from the last YSDK record and a fresh QQ or WX login. Payment first re-sends locally stored
 * orders, then creates an order through the base class and calls YSDKApi.recharge with the order
 * id as ext.
 */
package com.yd.lib.csmaster.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lib.csmaster.callback.YSDKBuglyCallback;
import com.lib.csmaster.callback.YSDKPayCallback;
import com.lib.csmaster.callback.YSDKUserCallback;
import com.lib.csmaster.db.PayInfoDao;
import com.lib.csmaster.entity.YYBPayInfo;
import com.lib.csmaster.utils.AccreditState;
import com.lib.csmaster.utils.GDTDataUtils;
import com.lib.csmaster.utils.YSDKPayTask;
import com.lib.csmaster.weiget.LoginDialog;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.yd.master.api.CSMasterBaseSDK;
import com.yd.master.callback.CSMasterBroadcastCallBack;
import com.yd.master.callback.CSMasterCallBack;
import com.yd.master.callback.CSMasterSwitchLoginCallBack;
import com.yd.master.callback.CSMasterSwitchPayCallBack;
import com.yd.master.contacts.CSMasterGameAction;
import com.yd.master.entity.CSMasterConfig;
import com.yd.master.entity.CSMasterErrorInfo;
import com.yd.master.entity.member.CSMasterMemberInfo;
import com.yd.master.entity.pay.CSMasterCpPayInfo;
import com.yd.master.entity.pay.CSMasterGotPayInfo;
import com.yd.master.entity.user.CSMasterGotUserInfo;
import com.yd.master.entity.user.CSMasterPlatformSubUserInfo;
import com.yd.master.utils.BroadCastUtils;
import com.yd.master.utils.CSMasterLoginUtil;
import com.yd.master.utils.CSMasterUtil;
import com.yd.master.utils.ConfigUtil;
import com.yd.master.utils.DialogUtil;
import com.yd.master.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YdMasterSDK extends CSMasterBaseSDK {
    private static YdMasterSDK masterSDK;
    /**
     * Order id of the most recent recharge, passed to YSDK as its ext field. It is public and
     * static, so it can be read without the instance.
     */
    public static String ysdkExt;
    private boolean isInited = false;
    /**
     * Read by onGetMemberInfo and cleared by logout.
     */
    public static boolean isLogined = false;
    private ProgressDialog progressDialog;
    private CSMasterPlatformSubUserInfo mUserInfo;
    private Activity gameActivity;
    /**
     * userName and registerTime are filled by UserInfoCallback or by the switch-login broadcast,
     * and both are sent with the pay switch request.
     */
    String userName;
    String registerTime;
    Float money;
    /**
     * Rate returned by the pay switch. It replaces the order's ratio only while the recharge
     * amount is computed.
     */
    public int mRatio;
    public CSMasterGotPayInfo gotPayInfo;
    /**
     * Ratio the game passed in. It is sent as "ratio" in the order request and restored into the
     * order before the YSDK pay callback receives it.
     */
    public int cpRatio;

    /**
     * Creates the instance on the first call and returns the same one afterwards. YSDK callbacks
     * receive it through the static field.
     */
    public static YdMasterSDK getInstance() {
        if (masterSDK == null) {
            synchronized (objects) {
                masterSDK = new YdMasterSDK();
            }
        }
        return masterSDK;
    }


    @Override
    public void initApplication(Context context, CSMasterConfig masterConfig) {
        super.initApplication(context, masterConfig);
    }


    @Override
    public void initGameActivity(Activity activity) {
        super.initGameActivity(activity);
        this.gameActivity = activity;
        // Switch-login results arrive as a JSON broadcast. A missing key throws JSONException
        // before loginCallBack is reached, so the caller then gets no result.
        BroadCastUtils.setBroadcastReceiverBack(new CSMasterBroadcastCallBack() {
            @Override
            public void onReceiver(Context context, String str, int type) {
                try {
                    CSMasterGotUserInfo userInfo = new CSMasterGotUserInfo();
                    JSONObject jb = new JSONObject(str);
                    String sessionId = jb.getString("session_id");
                    userName = jb.getString("username");
                    String token = jb.getString("token");
                    String timestamp = jb.getString("timestamp");
                    registerTime = jb.getString("register_time");
                    userInfo.setToken(token);
                    userInfo.setSessionId(sessionId);
                    userInfo.setTimestamp(timestamp);
                    userInfo.setUserName(userName);
                    // The parsed name and register time stay in the fields, so later pay switch
                    // requests carry them.
                    loginCallBack.onSuccess(userInfo);
                    Log.e("tag", "切登录返回:" + "username=" + jb.getString("username") + ",timestamp=" + jb.getString("timestamp"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        // Without gameActivity, YSDK is not started and isInited stays false, which later stops
        // getYsdkLogin from registering the user listener.
        if (gameActivity != null) {
            YSDKApi.onCreate(gameActivity);
            YSDKApi.setBuglyListener(new YSDKBuglyCallback());
            // Passes the intent the game was launched with to YSDK.
            YSDKApi.handleIntent(gameActivity.getIntent());
            isInited = true;
        }
    }

    /**
     * The type argument selects the login. null starts a QQ login. A type matching the platform of
     * a valid last login record triggers auto login. Otherwise "WX" or "QQ" starts that login, and
     * any other string starts nothing. Only switch code 2 continues.
     */
    public void login(Activity context, String type, final CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        super.login(context, callBack);
        CSMasterLoginUtil.switchLogin(context, new CSMasterSwitchLoginCallBack() {
            @Override
            public void onSwitchLogin(int switchCode) {
                if (switchCode == 2) {
                    // The listener is registered before any login starts so that the result
                    // reaches callBack.
                    getYsdkLogin(callBack);
                    if (type == null) {
                        YSDKApi.login(ePlatform.QQ);
                    } else {
                        ePlatform platform = getPlatform();
                        Log.e("tag", "platform:" + platform);
                        if (platform == ePlatform.WX && type.equals("WX")) {
                            autoLogin();
                        } else if (platform == ePlatform.QQ && type.equals("QQ")) {
                            autoLogin();
                        } else {
                            if (type.equals("WX")) {
                                YSDKApi.login(ePlatform.WX);
                            } else if (type.equals("QQ")) {
                                YSDKApi.login(ePlatform.QQ);
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Same flow as the typed login, but the expected channel is the one saved by AccreditState.
     * When it does not match the recorded platform, the login dialog is shown. Nothing happens
     * while mActivity is null.
     */
    @Override
    public void login(final Context context, final CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        super.login(context, callBack);
        if (mActivity != null) {
            CSMasterLoginUtil.switchLogin(mActivity, new CSMasterSwitchLoginCallBack() {
                @Override
                public void onSwitchLogin(int switchCode) {
                    if (switchCode == 2) {
                        //调用登录
                        getYsdkLogin(callBack);
                        LoginDialog dialog = new LoginDialog(context);
                        ePlatform platform = getPlatform();
                        Log.e("tag", "platform:" + platform);
                        Log.e("tag", "baocun platform:" + AccreditState.getChannel(mActivity));
                        if (platform == ePlatform.WX && AccreditState.getChannel(mActivity).equals("WX")) {
                            autoLogin();
                            Log.d("tag", "微信自动登录");
                        } else if (platform == ePlatform.QQ && AccreditState.getChannel(mActivity).equals("QQ")) {
                            //如果是QQ登录
                            autoLogin();
                            Log.d("tag", "qq自动登录");
                        } else {
                            Log.d("tag", "登录");
                            dialog.show();
                        }
                    }
                }
            });
        }
    }

    private void getYsdkLogin(CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        Log.e("tag", "调用登录");
        //设置监听器，监听YSDKUserListener的回调方法WakeupRet,LoginRet etc
        if (isInited) {
            // UserInfoCallback is handed to the listener so that user data fetched after login
            // fills this instance's fields and shows the floating view.
            YSDKApi.setUserListener(new YSDKUserCallback(gameActivity, masterSDK, callBack, new UserInfoCallback(this)));
        }
    }

    /**
     * 获取当前登录类型
     */
    public String getLoginType(Context context) {
        // Returns the channel saved by AccreditState, the same value the context-only login
        // compares with the recorded platform.
        return AccreditState.getChannel(mActivity);
    }

    /**
     * 自动登录
     */
    private void autoLogin() {
        // Replays the last YSDK login record through YSDKUserCallback instead of opening a login
        // UI.
        Log.e("tag", "自动登录");
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        YSDKUserCallback.autoLogin(ret);
    }

    public ePlatform getPlatform() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        Log.e("tag", "获取当前登录平台:" + ret.flag + "====" + ret.platform);
        // A nonzero flag yields ePlatform.None, so neither login method auto-logs in, and a fresh
        // login or the dialog follows.
        return ret.flag == 0 ? ePlatform.getEnum(ret.platform) : ePlatform.None;
    }


    /**
     * Returns null until isLogined is set. For WX the pay token serves as openKey, and for any
     * other platform the access token is used, tagged QQ. The full record travels along through
     * setObject.
     */
    @Override
    public CSMasterMemberInfo onGetMemberInfo(Context context) {
        UserLoginRet userLoginRet = new UserLoginRet();
        YSDKApi.getLoginRecord(userLoginRet);
        CSMasterMemberInfo memberInfo = null;
        if (isLogined) {
            memberInfo = new CSMasterMemberInfo();
            String openId = userLoginRet.open_id;
            String openKey;
            if (ePlatform.getEnum(userLoginRet.platform) == ePlatform.WX) {
                openKey = userLoginRet.getPayToken();
                memberInfo.setChannel("WX");
            } else {
                openKey = userLoginRet.getAccessToken();
                memberInfo.setChannel("QQ");
            }
            memberInfo.setOpenId(openId);
            memberInfo.setOpenKey(openKey);
            memberInfo.setObject(userLoginRet);
        }
        return memberInfo;
    }


    /**
     * Stores the game's ratio and re-sends stored orders, then asks the pay switch. Only switch
     * code 2 goes on, with the switch's ratio put into the order for the amount conversion.
     */
    @Override
    public void doPayBySDK(final Context context, final CSMasterCpPayInfo masterCpPayInfo, final CSMasterCallBack<Bundle> masterPayCallBack) {
        super.doPayBySDK(context, masterCpPayInfo, masterPayCallBack);
        cpRatio = masterCpPayInfo.getRatio();
        if (checkLocalOrder()){
            CSMasterUtil.switchPay(gameActivity, getChannelName(), "game", registerTime, userName, masterCpPayInfo, new CSMasterSwitchPayCallBack() {
                @Override
                public void onSwitch(int switchCode, int ratio) {
                    if (switchCode == 2) {
                        mRatio = ratio;
                        // A zero ratio is only logged and the flow continues, so the recharge
                        // value computed later is "0".
                        if (mRatio == 0) {
                            Log.e("tag", "请设置汇率");
                        }
                        masterCpPayInfo.setRatio(mRatio);
                        getPayBySDK(masterCpPayInfo, masterPayCallBack);
                    }
                }
            });
        }
    }
    /**
     * This overload skips the pay switch, so the game's own ratio drives the amount conversion.
     */
    public void doPayBySDK(final Context context, String SdkType, final CSMasterCpPayInfo masterCpPayInfo, final CSMasterCallBack<Bundle> masterPayCallBack) {
        super.doPayBySDK(context, masterCpPayInfo, masterPayCallBack);
        cpRatio = masterCpPayInfo.getRatio();
        if (checkLocalOrder()) {
            getPayBySDK(masterCpPayInfo, masterPayCallBack);
        }
    }
    /**
     * The openkey entry depends on getLoginRecord's return: 1 sends the pay token, 2 sends the
     * access token, and any other value leaves the key out. The "ratio" entry is the game's
     * cpRatio, not the switch rate.
     */
    private void getPayBySDK(final CSMasterCpPayInfo masterCpPayInfo, final CSMasterCallBack<Bundle> masterPayCallBack) {
        Map<String, Object> paymap = new HashMap<String, Object>();
        UserLoginRet ret = new UserLoginRet();
        int platform = YSDKApi.getLoginRecord(ret);
        if (platform == 1) {
            paymap.put("openkey", ret.getPayToken());
        } else if (platform == 2) {
            paymap.put("openkey", ret.getAccessToken());
        }
        paymap.put("openID", ret.open_id);
        paymap.put("pf", ret.pf);
        paymap.put("pfkey", ret.pf_key);
        paymap.put("zoneid", masterCpPayInfo.getZoneId());
        paymap.put("ratio",cpRatio);
        getyybOrder(masterCpPayInfo,paymap,ret,masterPayCallBack);
    }
    /**
     * Creates the order through the base class. Only on success does it call YSDKApi.recharge, and
     * a failure goes straight to the caller with no recharge.
     */
    public void getyybOrder(final CSMasterCpPayInfo masterCpPayInfo, Map<String, Object> paymap,UserLoginRet ret ,final CSMasterCallBack<Bundle> masterPayCallBack){
        onGotOrderInfo(gameActivity, getChannelName(), masterCpPayInfo, paymap, new CSMasterCallBack<CSMasterGotPayInfo>() {
            @Override
            public void onSuccess(CSMasterGotPayInfo csMasterGotPayInfo) {
                LogUtil.e("tag", "生成订单成功");
                gotPayInfo = csMasterGotPayInfo;
                // Recharge gets the fixed zone "1", while the order request carries the game's
                // zone id.
                String zoneId = "1";
                Log.e("tag", "区服：" + zoneId);
                // amount times rate, rounded, e.g. amount "6" at rate 10 gives "60", "6.5" gives "65".
                String saveValue = String.valueOf(Math.round(Double.parseDouble(masterCpPayInfo.getAmount()) * masterCpPayInfo.getRatio()));
                boolean isCanChange = false;
                ysdkExt = csMasterGotPayInfo.getOrderId();
                // The ratio is switched back to the game's value after the amount is computed, so
                // YSDKPayCallback sees the original order ratio.
                masterCpPayInfo.setRatio(cpRatio);
                YSDKApi.recharge(zoneId, saveValue, isCanChange, null, ysdkExt, new YSDKPayCallback(gameActivity, masterSDK, masterCpPayInfo, masterPayCallBack));
            }

            @Override
            public void onFailed(CSMasterErrorInfo masterErrorInfo) {
                LogUtil.e("tag", "生成订单失败");
                masterPayCallBack.onFailed(masterErrorInfo);
            }
        });
    }

    /**
     * Re-sends each order stored for the current open id. A request that succeeds deletes its
     * record by appgame order id, while a failing one keeps it for the next payment. The progress
     * dialog closes once the loop has issued the requests, and the method returns true, so payment
     * proceeds without waiting for their outcomes.
     */
    private boolean checkLocalOrder() {
        progressDialog = DialogUtil.showProgress(gameActivity, "请稍候..", new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        ArrayList<YYBPayInfo> payList = new PayInfoDao(gameActivity).query(ret.open_id);
        Log.e("tag", "payList:" + payList.size());
        if (payList.size() > 0) {
            for (int i = 0; i < payList.size(); i++) {
                final YYBPayInfo checkInfo = payList.get(i);
                Map<String, Object> parameter = build(checkInfo);
                YSDKPayTask.newInstance(gameActivity, 0).doRequest(masterConfig.isDebug(), false, parameter, new CSMasterCallBack<Bundle>() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        new PayInfoDao(mActivity).deleteByTradeId(checkInfo.getAppgame_order_id());
                        LogUtil.i("tag", "查询本地订单成功：onSuccess");
                    }

                    @Override
                    public void onFailed(CSMasterErrorInfo errorInfo) {
                        LogUtil.i("tag", "查询本地订单成功：onFailed");
                    }
                });

            }
        }
        progressDialog.dismiss();
        return true;
    }


    @Override
    public void logout(Context context, CSMasterCallBack<String> callBack) {
        // With a null callback nothing happens. Otherwise the login flag is cleared first, so
        // onGetMemberInfo returns null from then on.
        if (callBack != null) {
            isLogined = false;
            YSDKApi.logout();
            callBack.onSuccess("注销成功");
        }
    }


    @Override
    public void submitUserInfo(Context context, CSMasterGameAction action, CSMasterPlatformSubUserInfo userInfo) {
        super.submitUserInfo(context, action, userInfo);
        // Stores the latest role data after the base class has handled it.
        mUserInfo = userInfo;
    }


    @Override
    public void onResume(Context context) {
        super.onResume(context);
        // Resume and pause forward only when mActivity exists, while stop, restart and destroy use
        // the gameActivity set in initGameActivity.
        if (mActivity != null) {
            YSDKApi.onResume(mActivity);
            GDTDataUtils.onResume(mActivity);
        }
    }


    @Override
    public void onPause(Context context) {
        super.onPause(context);
        if (mActivity != null) {
            YSDKApi.onPause(mActivity);
        }
    }


    @Override
    public void onStop(Context context) {
        super.onStop(context);
        YSDKApi.onStop(gameActivity);
    }


    @Override
    public void onDestroy(Context context) {
        super.onDestroy(context);
        YSDKApi.onDestroy(gameActivity);
        // Ends the whole process after YSDK is torn down, so nothing after onDestroy runs.
        System.exit(0);
    }


    @Override
    public void onRestart(Context context) {
        super.onRestart(context);
        YSDKApi.onRestart(gameActivity);
    }


    @Override
    public void onNewIntent(Context context, Intent intent) {
        super.onNewIntent(context, intent);
        // Intents delivered to a running activity go to YSDK, just as the launch intent does in
        // onCreate.
        YSDKApi.handleIntent(intent);
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(context, requestCode, resultCode, data);
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean hadPlatformQuitUI() {
        return false;
    }


    @Override
    public String[] getConfigKeys() {
        return new String[]{"qqId"};
    }

    @Override
    public String getChannelName() {
        // Channel name sent with the pay switch request and with order creation.
        return "yyb";
    }

    @Override
    public String getPlatformVersion() {
        return "v1.3.9_917";
    }


    /**
     * Builds the verify request for one stored order. The YSDK login fields go as a JSON string
     * under "data", and the stored order's id, role name, amount and zone fill the remaining keys.
     */
    private Map<String, Object> build(YYBPayInfo payInfo) {
        Map<String, Object> paymap = new HashMap<String, Object>();

        UserLoginRet ret = new UserLoginRet();
        int platform = YSDKApi.getLoginRecord(ret);
        // Same openkey rule as getPayBySDK: 1 sends the pay token, 2 the access token, and any
        // other value omits the key.
        if (platform == 1) {
            paymap.put("openkey", ret.getPayToken());
        } else if (platform == 2) {
            paymap.put("openkey", ret.getAccessToken());
        }
        paymap.put("openID", ret.open_id);
        paymap.put("pf", ret.pf);
        paymap.put("pfkey", ret.pf_key);
        paymap.put("zoneid", payInfo.getZoneid());

        Map<String, Object> map = new HashMap<>();
        map.put("cp", "yyb");
        map.put("game_id", ConfigUtil.getAppgameAppId(gameActivity));
        map.put("data", getJsonToken(paymap));
        map.put("extra_info", payInfo.getAppgame_order_id());
        map.put("callback", "1");
        map.put("username", payInfo.getRoleName());
        map.put("amount", payInfo.getAmount());
        map.put("_server", payInfo.getZoneid());

        return map;
    }

    /**
     * org.json's put removes a key whose value is null, so a missing token or pf leaves that key
     * out of the JSON. A value that put rejects is skipped without notice.
     */
    private String getJsonToken(Map<String, Object> map) {
        JSONObject obj = new JSONObject();
        for (String key : map.keySet()) {
            try {
                obj.put(key, map.get(key));
            } catch (JSONException e) {

            }
        }
        // Only the keys are logged, not the token values.
        LogUtil.e("pay check data-json keys:" + map.keySet());
        return obj.toString();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
