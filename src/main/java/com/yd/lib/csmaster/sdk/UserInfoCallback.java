/*
 * Receives the user data map after login and copies money, user name and register time into
 * package fields of the SDK instance. It then attaches a click listener carrying the user info to
 * the floating view and shows that view. The user name and register time stored here are later
 * sent with the pay switch request.
 */
package com.yd.lib.csmaster.sdk;

import com.yd.lib.csmaster.utils.FloatView;
import com.yd.master.callback.CSMasterCallBack;
import com.yd.master.entity.CSMasterErrorInfo;
import com.yd.master.entity.user.CSMasterGotUserInfo;

import java.util.Map;

class UserInfoCallback implements CSMasterCallBack<Map<String, Object>> {
    final YdMasterSDK sdk;
    UserInfoCallback(YdMasterSDK sdk){
        this.sdk = sdk;
    }

    @Override
    public void onSuccess(Map<String, Object> userData) {
        // A missing key becomes the string "null" through String.valueOf; money is then left null.
        String money = String.valueOf(userData.get("money"));
        sdk.money = "null".equals(money) ? null : Float.valueOf(money);
        // As with money, a missing userName or registerTime becomes the string "null" rather than
        // null.
        sdk.userName = String.valueOf(userData.get("userName"));
        sdk.registerTime = String.valueOf(userData.get("registerTime"));
        FloatView floatView = FloatView.getInstance(sdk.mActivity);
        // The userInfo entry must be a CSMasterGotUserInfo or null, because any other type makes
        // this cast throw ClassCastException.
        floatView.setOnClickListener(new UserInfoClickListener(this, sdk.mActivity, (CSMasterGotUserInfo) userData.get("userInfo")));
        floatView.showFloat();
    }

    @Override
    public void onFailed(CSMasterErrorInfo masterErrorInfo) {

    }
}
