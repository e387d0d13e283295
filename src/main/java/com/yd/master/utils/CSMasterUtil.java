/*
 * Decides at pay time whether an order goes through the channel's own payment or through an H5
 * page. switchPay posts the game, channel, user and order fields to /api/switch_pay and acts on
 * the code in the answer.
 */
package com.yd.master.utils;

import android.app.Activity;
import android.content.Intent;

import com.yd.master.callback.CSMasterHttpCallBack;
import com.yd.master.callback.CSMasterSwitchPayCallBack;
import com.yd.master.entity.pay.CSMasterCpPayInfo;
import com.yd.master.http.CSMasterHttp;
import com.yd.master.widget.CSH5WebviewActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CSMasterUtil {

    /**
     * Asks the server how this order is paid. Code 2: the channel's pay, onSwitch(2, rate).
     * Otherwise the answer's H5 pay page opens in CSH5WebviewActivity.
     */
    public static void switchPay(final Activity activity, String channel, String type, String registerTime, String userName,
                                 CSMasterCpPayInfo payInfo, final CSMasterSwitchPayCallBack callBack) {
        // payInfo must not be null; amount, zone_id, extra_info and product_name are copied
        // straight from it, and cp is the channel name.
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", ConfigUtil.getAppgameAppId(activity));
        params.put("cp", channel);
        params.put("type", type);
        params.put("username", userName);
        params.put("register_time", registerTime);
        params.put("amount", payInfo.getAmount());
        params.put("zone_id", payInfo.getZoneId());
        params.put("extra_info", payInfo.getExtraData());
        params.put("product_name", payInfo.getProductName());
        CSMasterHttp.post("/api/switch_pay", params, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String result) {
                JSONObject answer;
                try {
                    answer = new JSONObject(result);
                } catch (JSONException e) {
                    LogUtil.e("switch pay: " + e);
                    // An unreadable answer is only logged: neither the callback nor the pay page
                    // runs, so the caller hears nothing.
                    return;
                }
                if (answer.optInt("code") == 2) {
                    // rate defaults to 0 when the answer lacks it; for example, {"code":2} gives
                    // onSwitch(2, 0).
                    callBack.onSwitch(2, answer.optInt("rate"));
                } else {
                    // Any code other than 2, including a missing one, opens the page; a missing
                    // url puts an empty string in the extra.
                    Intent intent = new Intent(activity, CSH5WebviewActivity.class);
                    intent.putExtra("url", answer.optString("url"));
                    // The page title is a fixed string rather than one taken from the answer.
                    intent.putExtra("title", "充值");
                    activity.startActivity(intent);
                }
            }

            @Override
            public void onCancel() {
                // When no answer arrives, it is likewise only logged and the callback is never
                // told.
                LogUtil.e("switch pay: no answer");
            }
        });
    }
}
