/*
 * Posts the login form to /api/user and parses data into a CSMasterGotUserInfo. It stores the uid
 * and username in AppPreference before the callback receives success. Failures never touch the
 * stored values.
 */
package com.yd.master.http;

import android.content.Context;

import com.yd.master.callback.CSMasterCallBack;
import com.yd.master.entity.user.CSMasterGotUserInfo;
import com.yd.master.entity.user.CSMasterLoginChannel;
import com.yd.master.utils.AppPreference;

import org.json.JSONObject;

/**
 * Turns the channel's login into this SDK's user and remembers its uid and username.
 */
public class CSMasterGotUserTask {
    private final Context context;

    private CSMasterGotUserTask(Context context) {
        this.context = context;
    }

    public static CSMasterGotUserTask newInstance(Context context) {
        return new CSMasterGotUserTask(context);
    }

    public void doRequest(CSMasterLoginChannel channel, CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        CSMasterHttp.request("/api/user", channel.build(), callBack, answer -> {
            JSONObject data = answer.getJSONObject("data");
            CSMasterGotUserInfo user = new CSMasterGotUserInfo();
            // uid, username, token, timestamp and session_id are required: if any is missing, the
            // parse throws, nothing is saved, and the callback gets onFailed with code -1.
            user.setUid(data.getString("uid"));
            user.setUserName(data.getString("username"));
            user.setToken(data.getString("token"));
            user.setTimestamp(data.getString("timestamp"));
            user.setSessionId(data.getString("session_id"));
            // money, register_time and is_register are optional: money falls back to "0",
            // register_time to an empty string, and is_register counts as a new account only when
            // it equals 1.
            user.setMonney(data.optString("money", "0"));
            user.setRegistTime(data.optString("register_time"));
            user.setRegister(data.optInt("is_register") == 1);
            // Saved inside the parser before it returns, so the stored id always matches the user
            // passed to onSuccess.
            AppPreference preference = AppPreference.getInstance(context);
            preference.setPlatformId(user.getUid());
            preference.setUserName(user.getUserName());
            return user;
        });
    }
}
