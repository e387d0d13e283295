/*
 * Declares the SDK's two call surfaces. CSMasterPlatformAPI is what a game calls: setup, login,
 * payment, logout, data and gift-code submission, quit, update check and teardown, plus methods
 * that mirror Activity lifecycle and permission callbacks so the host can forward them.
 * MasterCSAPI turns a platform name plus key-value data into user info, reports the stored
 * platform id, and creates an order from pay info plus extras. Results of the asynchronous steps
 * come back through callback parameters; only onGetMemberInfo and getPlatformId return data
 * directly.
 */
package com.yd.master.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.yd.master.callback.CSMasterCallBack;
import com.yd.master.callback.CSMasterInitCallBack;
import com.yd.master.callback.CSMasterQuitCallBack;
import com.yd.master.callback.CSMasterUpdateCallback;
import com.yd.master.contacts.CSMasterGameAction;
import com.yd.master.entity.CSMasterConfig;
import com.yd.master.entity.member.CSMasterMemberInfo;
import com.yd.master.entity.pay.CSMasterCpPayInfo;
import com.yd.master.entity.pay.CSMasterGotPayInfo;
import com.yd.master.entity.user.CSMasterGotUserInfo;
import com.yd.master.entity.user.CSMasterPlatformSubUserInfo;

import java.util.Map;

public interface CSMasterApi {
    interface CSMasterPlatformAPI {
        /**
         * Takes the Context and config before any activity exists; initGameActivity then supplies
         * the host Activity, and the base implementation needs both before login.
         */
        void initApplication(Context context ,CSMasterConfig masterConfig);
        void initGameActivity(Activity activity);
        void setFloatViewSwitchAccountListener(Context context, CSMasterCallBack<CSMasterGotUserInfo> userInfoCallback);
        void setAutoLoginCallBack(CSMasterCallBack<CSMasterGotUserInfo> autoLoginCallback);
        void login(Context context, CSMasterCallBack<CSMasterGotUserInfo> userInfoCallback);
        /**
         * The payment outcome arrives as a Bundle through payInfoCallback, not as a return value.
         */
        void doPayBySDK(Context context, CSMasterCpPayInfo cpPayInfo, CSMasterCallBack<Bundle> payInfoCallback);
        void logout(Context context, CSMasterCallBack<String> logoutCallback);  // 登出接口
        void initCSSDK(Context context, CSMasterInitCallBack initCallBack) ;

        void submitUserInfo(Context context, CSMasterGameAction action, CSMasterPlatformSubUserInfo userInfo);
        void submitGiftCode(Context context, String code);

        void quit(Context context, CSMasterQuitCallBack quitCallback);   // 退出游戏
        void onCheckUpdate(Activity activity,CSMasterUpdateCallback updateCallBack);  // 检查更新的回调
        void destroySDK(Context context); //销毁sdk

        CSMasterMemberInfo onGetMemberInfo(Context context);   // 获取会员权限信息

        /**
         * Each of these mirrors the Activity callback of the same name, with the forwarding
         * Context added as the first argument.
         */
        void onCreate(Context context);
        void onRestart(Context context);
        void onStart(Context context);
        void onResume(Context context);
        void onPause(Context context);
        void onStop(Context context);
        void onDestroy(Context context);
        void onNewIntent(Context context, Intent intent);
        void onActivityResult(Context context, int requestCode, int resultCode, Intent data);
        void onConfigurationChanged(Context context, Configuration newConfig);
        void onSaveInstanceState(Context context, Bundle outState);
        void onGetQQMemberUI(String uiType);

        /**
         * Unlike the other forwarders this one gets no Context, so an implementation has to act on
         * an activity it stored earlier.
         */
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    interface MasterCSAPI {
        /**
         * The platform name and the map's string pairs are sent on, and the resolved user comes
         * back through userInfoCallback rather than a return value.
         */
        void onGotUserInfo(Context context, String platformName,Map<String, String> loginFromSDKMap, CSMasterCallBack<CSMasterGotUserInfo> userInfoCallback);

        String getPlatformId(Context context);  // 获取平台Id

        /**
         * CSMasterBaseSDK passes the extras into the order request.
         */
        void onGotOrderInfo(Context context, String platformName, CSMasterCpPayInfo cpPayInfo, Map<String, Object> extras, CSMasterCallBack<CSMasterGotPayInfo> payOrderCallback);
    }
}
