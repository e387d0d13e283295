/*
 * Provides a shared base for platform adapters: it implements both API interfaces with default
 * behavior and leaves config keys, channel name, platform version and the quit-UI flag to
 * subclasses. Calls must come in order, initApplication, then initGameActivity, then login and the
 * rest, because later methods read the static mContext and the mActivity field those two set.
 * Activation is the one multi-step flow: it can start from initApplication on pre-M targets, from
 * a granted phone-state permission, or from login, and the persisted need-activation flag is
 * cleared only after the server confirms.
 */
package com.yd.master.api;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lib.csmaster.entity.CSPayChannel;
import com.yd.master.callback.CSMasterCallBack;
import com.yd.master.callback.CSMasterHttpCallBack;
import com.yd.master.callback.CSMasterInitCallBack;
import com.yd.master.callback.CSMasterLoginAsyTask;
import com.yd.master.callback.CSMasterQuitCallBack;
import com.yd.master.callback.CSMasterUpdateCallback;
import com.yd.master.contacts.CSMasterGameAction;
import com.yd.master.entity.CSMasterActivationInfo;
import com.yd.master.entity.CSMasterConfig;
import com.yd.master.entity.CSMasterDeviceInfo;
import com.yd.master.entity.CSMasterErrorInfo;
import com.yd.master.entity.CSMasterSDKConfigInfo;
import com.yd.master.entity.collect.CSMasterEnterDataChannel;
import com.yd.master.entity.collect.CSMasterEnterDataTask;
import com.yd.master.entity.member.CSMasterMemberInfo;
import com.yd.master.entity.pay.CSMasterCpPayInfo;
import com.yd.master.entity.pay.CSMasterGotPayInfo;
import com.yd.master.entity.user.CSMasterGotUserInfo;
import com.yd.master.entity.user.CSMasterLoginChannel;
import com.yd.master.entity.user.CSMasterPlatformSubUserInfo;
import com.yd.master.http.CSMasterActivationTask;
import com.yd.master.http.CSMasterGotPayOrderTask;
import com.yd.master.http.CSMasterGotUserTask;
import com.yd.master.http.CSMasterHttp;
import com.yd.master.utils.AppPreference;
import com.yd.master.utils.ConfigUtil;
import com.yd.master.utils.CrashHandler;
import com.yd.master.utils.LogUtil;
import com.yd.master.utils.NetworkUtil;
import com.yd.master.utils.SharedPreferenceUtil;
import com.yd.master.utils.UIUtil;
import com.yd.master.utils.UpdateUtil;
import com.yd.master.widget.CSMasterUPdateDialog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CSMasterBaseSDK implements CSMasterApi.CSMasterPlatformAPI, CSMasterApi.MasterCSAPI {

    /**
     * Static, so every instance shares it; set only in initApplication, so it is null before that
     * call and every method that reads it depends on that call first.
     */
    public static Context mContext;

    public CSMasterConfig masterConfig;////初始化masterconfig
    /**
     * initCSSDK, doPayBySDK, login and quit each store their callback in one of these fields; this
     * class only stores them and never calls them.
     */
    public CSMasterInitCallBack initCallBack;//初始化的回调
    public CSMasterCallBack<Bundle> payCallBack;//支付回调
    public CSMasterCallBack<CSMasterGotUserInfo> loginCallBack;//登陆的回调
    public CSMasterQuitCallBack quitCallBack;//退出游戏的回调

    /**
     * Filled in initApplication from the keys given by getConfigKeys; a nonzero error code there
     * stops the rest of initialization.
     */
    public CSMasterSDKConfigInfo configInfo;

    public static Object[] objects = new Object[0];

    /**
     * Host activity set by initGameActivity; login and the permission handling read it, so it must
     * be set before either runs.
     */
    public Activity mActivity;
    public static CSMasterDeviceInfo deviceInfo = null;

    public abstract String[] getConfigKeys();

    /**
     * Placed in the activation info that activeGameData sends.
     */
    public abstract String getChannelName();

    public abstract String getPlatformVersion();

    /**
     * quit only logs this value; the default quit dialog is shown either way.
     */
    public abstract boolean hadPlatformQuitUI();

    /**
     * The two request codes differ so onRequestPermissionsResult can tell the phone-state request
     * (0) from the storage request (1).
     */
    private static int READ_PHONE_REQUEST_CODE = 0;
    private static int STORAGE_REQUEST_CODE = 1;

    @Override
    public void initApplication(Context context,  CSMasterConfig masterConfig) {
        // Saved first, so the static context exists even when config loading fails below.
        mContext = context;
        try {
            // Loads and initializes the AsyncTask class on the calling thread; a failure is only
            // printed and setup continues.
            Class.forName("android.os.AsyncTask");
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.masterConfig = masterConfig;
        this.configInfo = ConfigUtil.loadConfig(context, getConfigKeys());
        // A nonzero error code ends setup here: masterConfig and configInfo stay assigned, but
        // debug mode, pre-M activation and the crash handler are never set up.
        if (this.configInfo.getErrorCode() != 0) {
            LogUtil.i("缺少sdk.properties文件");
            return;
        }

        CSMasterHttp.setIsDebug(masterConfig.isDebug());

        LogUtil.i("==========initApplication==========");

        // Before Android M no runtime permission is needed, so activate right away
        if (mContext.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M && ConfigUtil.isCurProcess(context)) {
            activeGameData();
        }
        // Registered last, with the loaded config and this SDK, and only when config loading
        // succeeded.
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(context, this.configInfo, this);
    }


    @Override
    public void initGameActivity(Activity activity) {
        LogUtil.i("==========initGameActivity==========");
        mActivity = activity;
        // On M and above phone state is a runtime permission; its result reaches
        // onRequestPermissionsResult only if the host forwards it. If the permission is already
        // granted nothing is requested here, and login starts activation instead.
        if (mContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_REQUEST_CODE);
            }
        }
    }

    @Override
    public void login(Context context, final CSMasterCallBack<CSMasterGotUserInfo> userInfoCallback) {
        LogUtil.i("==========login==========");
        loginCallBack = userInfoCallback;

        // Reads mActivity, so initGameActivity must have been called. Login triggers activation the
        // first time, which covers a permission result that never arrived, and again while no
        // activation has succeeded.
        if ((boolean) SharedPreferenceUtil.getPreference(mActivity, "permission_active_game", false) == false
                || AppPreference.getInstance(mActivity).isNeedActivation()) {
            Log.e("tag","登录激活");
            activeGameData();
            // Recorded right after the request is started, not after the server answers, so later
            // retries depend only on isNeedActivation.
            SharedPreferenceUtil.savePreference(mActivity, "permission_active_game", true);
        }
    }

    @Override
    public void setFloatViewSwitchAccountListener(Context context, CSMasterCallBack<CSMasterGotUserInfo> userInfoCallback) {
        LogUtil.i("==========setFloatViewSwitchAccountListener==========");
    }

    @Override
    public void doPayBySDK(Context context, CSMasterCpPayInfo cpPayInfo, CSMasterCallBack<Bundle> payInfoCallback) {
        LogUtil.i("==========doPayBySDK==========");
        // Only stores the callback; this base implementation starts no payment.
        payCallBack = payInfoCallback;
    }

    @Override
    public void submitGiftCode(Context context, String code) {

    }

    @Override
    public void initCSSDK(Context context, CSMasterInitCallBack initCallBack) {
        // Only stores the callback; nothing is initialized or reported here.
        this.initCallBack = initCallBack;
    }

    @Override
    public void submitUserInfo(Context context, CSMasterGameAction action, CSMasterPlatformSubUserInfo userInfo) {
        LogUtil.i("==========submitUserInfo==========：" + action);
        // Offline, the toast is the only effect and nothing is kept to send later.
        if (!NetworkUtil.isNetworkConnected(context)) {
            Toast.makeText(context, "没有网络,请检查网络设置", Toast.LENGTH_LONG).show();
        } else {
            CSMasterEnterDataChannel submitChannel = new CSMasterEnterDataChannel(context, userInfo);
            // The switch tip must be exactly the string true to choose doEnterDataRequest; null,
            // empty or any other value falls back to doRequest, and isEmpty runs first so equals
            // is never called on null.
            if(!TextUtils.isEmpty(ConfigUtil.getSwitchTip(mContext)) && ConfigUtil.getSwitchTip(mContext).equals("true")){
                CSMasterEnterDataTask.newInstance().doEnterDataRequest(submitChannel);
            }else{

                CSMasterEnterDataTask.newInstance().doRequest(submitChannel);
            }
        }
    }


    @Override
    public void quit(Context context, CSMasterQuitCallBack quitCallback) {
        LogUtil.i("==========quit==========");
        LogUtil.i("==========this platform have exit ui:" + hadPlatformQuitUI() + "================");
        // The default quit UI is shown even when hadPlatformQuitUI returns true; that value is
        // only logged above.
        this.quitCallBack = quitCallback;
        UIUtil.showDefaultQuit(context, quitCallback);

    }

    @Override
    public void destroySDK(Context context) {
        LogUtil.i("==========destroySDK==========");
        // Overwrites the stored platform id and user name with empty strings; getPlatformId reads
        // that same stored id.
        AppPreference.getInstance(context).setPlatformId("");
        AppPreference.getInstance(context).setUserName("");
    }

    //    提供给SDK的方法
    @Override
    public String getPlatformId(Context context) {
        return AppPreference.getInstance(context).getPlatformId();
    }

    @Override
    public void onGotUserInfo(Context context, String platformName, Map<String, String> loginFromSDKMap, CSMasterCallBack<CSMasterGotUserInfo> userInfoCallback) {
        // Offline, only a toast appears and userInfoCallback is never called, so a caller waiting
        // on it gets no answer.
        if (!NetworkUtil.isNetworkConnected(context)) {
            Toast.makeText(context, "没有网络,请检查网络设置", Toast.LENGTH_LONG).show();
        } else {
            // The platform name and the string map are wrapped into one login channel; the task
            // answers through userInfoCallback.
            CSMasterLoginChannel channel = new CSMasterLoginChannel(context, platformName, loginFromSDKMap);
            CSMasterGotUserTask.newInstance(context).doRequest(channel, userInfoCallback);
        }
    }

    @Override
    public void onGotOrderInfo(Context context, String platformName, CSMasterCpPayInfo cpPayInfo, Map<String, Object> extras, CSMasterCallBack<CSMasterGotPayInfo> payOrderCallback) {

        // As with login, offline means a toast and no call to payOrderCallback.
        if (!NetworkUtil.isNetworkConnected(context)) {
            Toast.makeText(context, "没有网络,请检查网络设置", Toast.LENGTH_LONG).show();
        } else {
            // The extras are placed in the pay channel together with the platform name and pay
            // info before the order request is sent.
            CSPayChannel channel = new CSPayChannel(context, platformName, cpPayInfo, extras);
            CSMasterGotPayOrderTask.newInstance(context).doRequest(channel, payOrderCallback);
        }

    }

    @Override
    public void logout(Context context, CSMasterCallBack<String> logoutCallback) {
        // Only logs; logoutCallback is not invoked here.
        LogUtil.i("==========logout==========");
    }


    @Override
    public void onCheckUpdate(final Activity activity, final CSMasterUpdateCallback callBack) {
        // A null response means no update; any other string is taken as the file URL for the
        // update dialog.
        UpdateUtil.checkUpdate(activity, ConfigUtil.getAppgameAppId(activity), new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String result) {
                if (result == null) {
                    // Stores zero as updateSize on the no-update path only.
                    AppPreference.getInstance(activity).putLong("updateSize", 0L);
                    callBack.checkFinish(false);
                } else {

                    //自定义升级dialog
                    CSMasterUPdateDialog updateDialog = new CSMasterUPdateDialog(activity);
                    updateDialog.setFileUrl(result);
                    updateDialog.show();

                    // Reports true as soon as the dialog is shown, without waiting for the user or
                    // the download.
                    callBack.checkFinish(true);
                }
            }

            @Override
            public void onCancel() {
                // A cancelled check is reported the same way as no update.
                callBack.checkFinish(false);
            }
        });
    }


    @Override
    public CSMasterMemberInfo onGetMemberInfo(Context context) {
        LogUtil.i("==========onMemberRight==========");
        // Returns null unless a subclass overrides it, so callers must handle null.
        return null;
    }


    @Override
    public void onCreate(Context context) {
        // This and the lifecycle forwarders after it only log in this class.
        LogUtil.i("==========onCreate==========");
    }

    @Override
    public void onStart(Context context) {
        LogUtil.i("==========onStart==========");
    }

    @Override
    public void onResume(Context context) {
        LogUtil.i("==========onResume==========");
    }

    @Override
    public void onPause(Context context) {
        LogUtil.i("==========onPause==========");

    }

    @Override
    public void onStop(Context context) {
        LogUtil.i("==========onStop==========");
    }

    @Override
    public void onDestroy(Context context) {
        LogUtil.i("==========onDestroy==========");
    }

    @Override
    public void onRestart(Context context) {
        LogUtil.i("==========onRestart==========");
    }


    @Override
    public void onNewIntent(Context context, Intent intent) {
        LogUtil.i("==========onNewIntent==========");
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        LogUtil.i("==========onActivityResult==========");
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        LogUtil.i("==========onConfigurationChanged==========");
    }

    @Override
    public void onSaveInstanceState(Context context, Bundle outState) {
        LogUtil.i("==========onSaveInstanceState==========");
    }

    @Override
    public void onGetQQMemberUI(String uiType) {
        LogUtil.i("==========onGetQQMemberUI==========");
    }

    @Override
    public void setAutoLoginCallBack(CSMasterCallBack<CSMasterGotUserInfo> autoLoginCallback) {
        LogUtil.i("==========AutoLoginCallBack==========");
    }

    public static Context getApplicationContext() {
        // Null until initApplication has run.
        return mContext;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.i("==========onRequestPermissionsResult==========");
        // If phone state is denied, it is asked for again while the system still shows the request.
        // If granted, the flag is recorded, activation is sent, and storage access is then
        // requested. A denied storage request is also asked for again in the same way. An
        // interrupted request (empty results) changes nothing.
        if (grantResults.length == 0) {
            return;
        }
        if (requestCode == READ_PHONE_REQUEST_CODE) {
            // Only the first result is checked; the phone-state request asks for a single
            // permission.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // 判断有没有通过，0表示通过，-1表示失败
                // 没通过权限，再次请求权限
                if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissions[0])) {
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_REQUEST_CODE);
                }
            } else {
                // The flag is set before activation, so login will not start its first-time
                // activation again.
                SharedPreferenceUtil.savePreference(mActivity, "permission_active_game", true);
                activeGameData();
                // Storage is requested as a pair when either write or read is missing; both
                // results come back under STORAGE_REQUEST_CODE.
                if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
                }
            }
        } else if (requestCode == STORAGE_REQUEST_CODE) {
            // Only grantResults[0], the write permission, decides whether to ask again; a denied
            // read with a granted write is not asked for again.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED && ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissions[0])) {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);

            }
        }
    }

    /**
     * Sends activation while the persisted flag says it is needed. The flag is cleared only on
     * confirmed success, so an offline device, a failed request or a parse error leaves it set and
     * the next login tries again.
     */
    private void activeGameData() {
        Log.e("tag","activeGameData");
        boolean isNeedActivation = AppPreference.getInstance(mContext).isNeedActivation();
        if (isNeedActivation) {
            // Built before the network check, using the subclass's channel name.
            CSMasterActivationInfo activationInfo = new CSMasterActivationInfo(mContext, getChannelName());

            if (!NetworkUtil.isNetworkConnected(mContext)) {
                // Offline, only a toast appears and the flag stays set.
                Toast.makeText(mContext, "没有网络,请检查网络设置", Toast.LENGTH_LONG).show();
            } else {
                if(!TextUtils.isEmpty(ConfigUtil.getSwitchTip(mContext)) && ConfigUtil.getSwitchTip(mContext).equals("true")){

                    // Same switch-tip rule as submitUserInfo; this path POSTs the activation
                    // params to CSMasterHttp.URL_SWITCH with the given path.
                    CSMasterLoginAsyTask.newInstance().doPost(CSMasterHttp.URL_SWITCH, activationInfo.buildParams(), "/h5/api/tj.php", new CSMasterHttpCallBack() {

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onResponse(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Success needs code 1 and a data field whose msg is success.
                                // Example: code 1 with data holding msg success clears the flag;
                                // code 1 with any other msg only logs; code 0 does nothing.
                                if (jsonObject.getInt("code") == 1) {
                                    JSONObject data = new JSONObject(jsonObject.getString("data"));
                                    if (data.getString("msg").equals("success")) {
                                        Log.e("tag","yd激活游戏成功");
                                        AppPreference.getInstance(mContext).setNeedActivation(false);
                                    } else {
                                        Log.e("tag","yd激活游戏失败");
                                    }
                                }
                            } catch (JSONException e) {
                                // A parse failure or missing key only prints the stack trace; the
                                // flag stays set.
                                e.printStackTrace();
                            }
                        }
                    });

                }else{

                    // Default path: the activation task answers through callbacks, and only
                    // onSuccess clears the flag.
                    CSMasterActivationTask.newInstance().doRequest(activationInfo, new CSMasterCallBack<CSMasterActivationInfo>() {
                        @Override
                        public void onSuccess(CSMasterActivationInfo activationInfo) {

                            Log.e("tag","yd激活游戏成功");
                            AppPreference.getInstance(mContext).setNeedActivation(false);
                        }

                        @Override
                        public void onFailed(CSMasterErrorInfo masterErrorInfo) {
                            Log.e("tag","yd激活游戏失败");
                        }
                    });

                }
            }
        } else {
            // Already activated: nothing is sent.
            LogUtil.e("无需激活");
        }
    }
}
