/*
 * Asks the server whether a newer build of this package exists. checkUpdate posts the game id, the
 * installed version code and the package name to /api/update. The JSON answer is turned into a
 * download address, or null, for the caller's callback. Request failures and answers that cannot
 * be parsed both end in onCancel.
 */
package com.yd.master.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.yd.master.callback.CSMasterHttpCallBack;
import com.yd.master.http.CSMasterHttp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUtil {

    /**
     * Gives callBack the download address of a newer version, or null when this one is the
     * latest; onCancel when the request fails.
     */
    public static void checkUpdate(Activity activity, String gameId, final CSMasterHttpCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        // Sent as a string. It is "0" when the package manager cannot find this package.
        params.put("version_code", String.valueOf(versionCode(activity)));
        params.put("package", activity.getPackageName());
        CSMasterHttp.post("/api/update", params, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String result) {
                String url;
                try {
                    JSONObject answer = new JSONObject(result);
                    // Only code 1 yields an address. Any other code, or a missing code (optInt
                    // gives 0), yields null, meaning no update. A code-1 answer without data.url
                    // throws JSONException and so ends in onCancel.
                    url = answer.optInt("code") == 1 ? answer.getJSONObject("data").getString("url") : null;
                } catch (JSONException e) {
                    LogUtil.e("update: " + e);
                    callBack.onCancel();
                    return;
                }
                // This call sits outside the try, so only parsing decides between onResponse and
                // onCancel.
                callBack.onResponse(url);
            }

            @Override
            public void onCancel() {
                callBack.onCancel();
            }
        });
    }

    private static int versionCode(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
