package com.yd.master.utils;

import android.app.Activity;

import com.yd.master.callback.CSMasterHttpCallBack;
import com.yd.master.callback.CSMasterSwitchLoginCallBack;
import com.yd.master.http.CSMasterHttp;
import com.yd.master.widget.CSMasterLoginDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CSMasterLoginUtil {

    /**
     * Asks the server which login this game uses. Code 2: the channel's own (switch tip "false",
     * onSwitchLogin(2)). Code 1: the relay's web login (switch tip "true", CSMasterLoginDialog).
     * Any other answer or a failed request shows the dialog and leaves the tip as it was.
     */
    public static void switchLogin(final Activity activity, final CSMasterSwitchLoginCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", ConfigUtil.getAppgameAppId(activity));
        CSMasterHttp.post("/api/switch_login", params, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String result) {
                int code = 0;
                try {
                    code = new JSONObject(result).getInt("code");
                } catch (JSONException e) {
                    LogUtil.e("switch login: " + e);
                }
                if (code == 2) {
                    ConfigUtil.setSwitchTip(activity, "false");
                    callBack.onSwitchLogin(2);
                } else {
                    if (code == 1) {
                        ConfigUtil.setSwitchTip(activity, "true");
                    }
                    new CSMasterLoginDialog(activity).show();
                }
            }

            @Override
            public void onCancel() {
                new CSMasterLoginDialog(activity).show();
            }
        });
    }
}
