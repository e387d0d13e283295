/*
 * Receives login results from the platform SDK and turns them into the game SDK's user callbacks.
 * A successful login, or an auto-login passed to autoLogin, goes through getUserInfo. getUserInfo
 * exchanges the channel credentials through onGotUserInfo and then notifies the user and map
 * callbacks. Each listed failure flag maps to onFailed with the same code, and unlisted flags map
 * to one generic code. All state is static and set by the constructor, so an instance must exist
 * before autoLogin, and each new instance replaces the callbacks and context that every path uses.
 */
package com.lib.csmaster.callback;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.lib.csmaster.utils.AccreditState;
import com.lib.csmaster.utils.GDTDataUtils;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.yd.lib.csmaster.sdk.YdMasterSDK;
import com.yd.master.callback.CSMasterCallBack;
import com.yd.master.entity.CSMasterErrorInfo;
import com.yd.master.entity.user.CSMasterGotUserInfo;
import com.yd.master.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/*
 * 游戏登录回调
 * */
public class YSDKUserCallback implements UserListener {
    /**
     * Public and static, so it is shared by all instances; the callback from the most recently
     * constructed instance is the one notified.
     */
    public static CSMasterCallBack<CSMasterGotUserInfo> userCallback;
    private static CSMasterCallBack<Map<String, Object>> mapCallBack;
    private static YdMasterSDK ysdkMasterSDK;
    private static Context mContext;


    /**
     * Writes the static fields through this, so every call overwrites what earlier instances
     * stored; mContext must be an Activity for the permission requests in OnLoginNotify.
     */
    public YSDKUserCallback(Context context, YdMasterSDK ysdkMasterSDK, CSMasterCallBack<CSMasterGotUserInfo> userCallback, CSMasterCallBack<Map<String, Object>> mapCallBack) {
        this.mapCallBack = mapCallBack;
        this.userCallback = userCallback;
        this.ysdkMasterSDK = ysdkMasterSDK;
        this.mContext = context;
    }

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        LogUtil.e("tag", "SDK登录成功返回：" + ret.toString());
        // Flag 0 is the only success; each listed failure flag is passed on unchanged as the error
        // code with its message, and any unlisted flag becomes -100103.
        switch (ret.flag) {
            case 0:
                getUserInfo(ret);
                break;
            case 1004:
                userCallback.onFailed(new CSMasterErrorInfo(1004, "QQ未安装"));
                Log.e("tag", "QQ未安装");
                break;
            case 1005:
                userCallback.onFailed(new CSMasterErrorInfo(1005, "QQ版本太低"));
                Log.e("tag", "QQ版本太低");
                break;
            case 1001:
                userCallback.onFailed(new CSMasterErrorInfo(1001, "取消授权"));
                Log.e("tag", "取消授权");
                break;
            case 1002:
                userCallback.onFailed(new CSMasterErrorInfo(1002, "QQ登录失败"));
                Log.e("tag", "QQ登录失败");
                // READ_PHONE_STATE is also requested when the target SDK is M or above and the
                // permission is missing. mContext must be an Activity or the cast throws.
                if (mContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(mContext,
                            Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions((Activity) mContext,
                                new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
                    }
                }
                break;
            case 1003:
                userCallback.onFailed(new CSMasterErrorInfo(1003, "QQ登录异常"));
                Log.e("tag", "QQ登录异常");
                break;

            case 2000:
                userCallback.onFailed(new CSMasterErrorInfo(2000, "未安装微信"));
                Log.e("tag", "未安装微信");
                break;
            case 2001:
                userCallback.onFailed(new CSMasterErrorInfo(2001, "微信版本太低"));
                Log.e("tag", "微信版本太低");
                break;
            case 2002:
                userCallback.onFailed(new CSMasterErrorInfo(2002, "取消授权"));
                Log.e("tag", "取消授权");
                break;
            case 2003:
                userCallback.onFailed(new CSMasterErrorInfo(2003, "拒绝授权"));
                Log.e("tag", "拒绝授权");
                break;
            case 2004:
                userCallback.onFailed(new CSMasterErrorInfo(2004, "微信登录失败"));
                Log.e("tag", "微信登录失败");
                // Same as 1002: the failure, then the permission request.
                if (mContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(mContext,
                            Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions((Activity) mContext,
                                new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
                    }
                }
                break;


            case 3100://需要重新登陆
                userCallback.onFailed(new CSMasterErrorInfo(3100, "请重新登录"));
                Log.e("tag", "请重新登录");
                break;

            case 3101://未实名认证
                userCallback.onFailed(new CSMasterErrorInfo(3101, "你的账号未实名认证"));
                Log.e("tag", "你的账号未实名认证");
                break;

            default://登陆失败原因
                userCallback.onFailed(new CSMasterErrorInfo(-100103, "登录失败"));
                Log.e("tag", "登录其他失败原因");
                break;
        }
    }

    /**
     * Wake-up and relation notices are only logged; neither touches the callbacks or the login
     * state.
     */
    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        LogUtil.e("tag", "OnWakeupNotify:登录成功");
    }

    @Override
    public void OnRelationNotify(UserRelationRet ret) {
        LogUtil.e("tag", "UserRelationRet:登录成功");
        LogUtil.e("ysdk", "OnRelationNotify:qq的其他信息");
    }


    /*
     * 自动登录回调
     * */

    public static void autoLogin(UserLoginRet ret) {
        // Takes the same path as a successful login notice, so it needs the static fields set by
        // an earlier constructor call, or the context and callbacks are null.
        getUserInfo(ret);
    }


    /*
     * 获取渠道数据回调
     * */
    private static void getUserInfo(UserLoginRet ret) {
        // openID, accessToken, payToken, pf and pfkey are the channel data that onGotUserInfo
        // receives; both tokens are sent whichever platform logged in.
        Map<String, String> usermap = new HashMap<String, String>();
        usermap.put("openID", ret.open_id);
        usermap.put("accessToken", ret.getAccessToken());
        usermap.put("payToken", ret.getPayToken());
        usermap.put("pf", ret.pf);
        usermap.put("pfkey", ret.pf_key);
        ret.getLoginType();
        LogUtil.e("tag", "授权成功");
        ysdkMasterSDK.onGotUserInfo(mContext, YdMasterSDK.getInstance().getChannelName(), usermap, new CSMasterCallBack<CSMasterGotUserInfo>() {
            @Override
            public void onSuccess(final CSMasterGotUserInfo gotUserInfo) {
                LogUtil.e("tag", "登录成功");
                // The login flag is set before any callback runs, so code in userCallback already
                // sees the user as logged in.
                YdMasterSDK.isLogined = true;
                userCallback.onSuccess(gotUserInfo);
                Map<String, Object> map = new HashMap<>();
                map.put("money", gotUserInfo.getMonney());
                map.put("userName", gotUserInfo.getUserName());
                map.put("registerTime", gotUserInfo.getRegistTime());
                map.put("userInfo", gotUserInfo);
                // mapCallBack runs after userCallback and only on success; on failure only
                // userCallback is told.
                mapCallBack.onSuccess(map);
                // Registration is reported only for a user the server marks as newly registered;
                // existing users are only logged.
                if (gotUserInfo.isRegister()) {
                    GDTDataUtils.register(mContext);
                } else {
                    Log.e("tag", "已注册用户,广点通没统计");
                }

            }


            @Override
            public void onFailed(CSMasterErrorInfo errorInfo) {
                LogUtil.e("tag", "登录失败");
                YdMasterSDK.isLogined = false;
                userCallback.onFailed(errorInfo);
            }
        });
        // Runs as soon as onGotUserInfo returns, whatever the outcome of its callback, so the
        // channel is recorded even for a login that then fails.
        AccreditState.setChannel(mContext, ePlatform.getEnum(ret.platform));
        LogUtil.e("tag", "授权登录成功");
    }
}
