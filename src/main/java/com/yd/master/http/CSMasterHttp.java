package com.yd.master.http;

import com.lib.csmaster.utils.AsyTask;
import com.yd.master.callback.CSMasterCallBack;
import com.yd.master.callback.CSMasterHttpCallBack;
import com.yd.master.entity.CSMasterErrorInfo;
import com.yd.master.utils.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every address is the one `server` setting (ConfigUtil.loadConfig calls init) plus a path.
 */
public class CSMasterHttp {
    /** The relay base. */
    public static String URL_SWITCH;
    /** The H5 pages' domain. */
    public static String TRANSFER_DOMAIN_NAME;
    private static String server;
    private static boolean debug;

    public static void init(String serverUrl) {
        server = URL_SWITCH = TRANSFER_DOMAIN_NAME = serverUrl;
    }

    /** In debug mode each request is logged with its params. */
    public static void setIsDebug(boolean isDebug) {
        debug = isDebug;
    }

    /** Whether url is a page of the SDK's own server, the only pages given the JS bridge and autofill. */
    public static boolean isOwnPage(String url) {
        return url != null && url.startsWith(TRANSFER_DOMAIN_NAME + "/");
    }

    public static String getUrlPay() {
        return server + "/api/pay_check";
    }

    public static void post(String path, Map<String, Object> params, CSMasterHttpCallBack callBack) {
        if (debug) {
            LogUtil.i("http", path + " " + params);
        }
        AsyTask.newInstance().doPost(server + path, params, callBack);
    }

    interface Parser<T> {
        T parse(JSONObject answer) throws JSONException;
    }

    /**
     * Posts and reads a `{"code":1,"msg":..,"data":..}` answer: code 1 gives onSuccess with the
     * parsed value, any other answer onFailed(code, msg), no answer onFailed(-1, "network error").
     */
    static <T> void request(String path, Map<String, Object> params, final CSMasterCallBack<T> callBack, final Parser<T> parser) {
        post(path, params, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String result) {
                T value = null;
                int code = -1;
                String msg = "bad answer";
                try {
                    JSONObject answer = new JSONObject(result);
                    code = answer.optInt("code");
                    msg = answer.optString("msg");
                    if (code == 1) {
                        value = parser.parse(answer);
                    }
                } catch (JSONException e) {
                    LogUtil.e("http", path + ": " + e);
                    code = -1;
                }
                if (value != null) {
                    callBack.onSuccess(value);
                } else {
                    callBack.onFailed(new CSMasterErrorInfo(code, msg));
                }
            }

            @Override
            public void onCancel() {
                callBack.onFailed(new CSMasterErrorInfo(-1, "network error"));
            }
        });
    }
}
