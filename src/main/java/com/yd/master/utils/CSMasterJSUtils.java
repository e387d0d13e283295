package com.yd.master.utils;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.yd.master.http.CSMasterHttp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JS interface ("CSMasterJSUtils") of the relay's login page and web screen.
 */
public class CSMasterJSUtils {
    private final Activity activity;
    private final Dialog dialog;
    private final WebView webView;

    public CSMasterJSUtils(Activity activity, Dialog dialog, WebView webView) {
        this.activity = activity;
        this.dialog = dialog;
        this.webView = webView;
    }

    /**
     * The page's login result (session_id, username, token, timestamp, register_time, jusername,
     * jpassword) goes to the SDK's receiver as type 1; jusername is kept for the login page's
     * autofill (the password is not stored); the login dialog closes. Runs on the UI thread, as JS
     * calls arrive on another one; a page that is not the SDK server's own is ignored.
     */
    @JavascriptInterface
    public void loginSuccess(final String json) {
        activity.runOnUiThread(() -> {
            if (!CSMasterHttp.isOwnPage(webView.getUrl())) {
                return;
            }
            BroadCastUtils.sendBroadcast(activity, json, 1);
            try {
                JSONObject result = new JSONObject(json);
                JSONObject account = new JSONObject()
                        .put("jusername", result.optString("jusername"));
                SharedPreferenceUtil.savePreference(activity, "switchYDUserInfo", account.toString());
            } catch (JSONException e) {
                LogUtil.e("loginSuccess: " + e);
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        });
    }
}
