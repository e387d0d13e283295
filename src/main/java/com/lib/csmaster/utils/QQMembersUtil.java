/*
 * Posts the game id, server, role, openid and openkey to the member URL. The returned text is then
 * opened as the "url" extra of the H5 web view activity. Failure and cancellation do nothing.
 */
package com.lib.csmaster.utils;

import android.content.Context;
import android.content.Intent;

import com.yd.master.callback.CSMasterHttpCallBack;
import com.yd.master.utils.ConfigUtil;
import com.yd.master.widget.CSH5WebviewActivity;

import java.util.HashMap;
import java.util.Map;

public class QQMembersUtil {

    public static void sendQQRequest(final Context context, String sid, String role, String openid, String openkey) {
        String url = Constant.URL_GET_QQMEMBER;
        Map<String, Object> map = new HashMap<>();
        map.put("gid", ConfigUtil.getAppgameAppId(context));
        map.put("sid", sid);
        map.put("role", role);
        map.put("openid", openid);
        map.put("openkey", openkey);

        AsyTask.newInstance().doPost(url, map, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                // The whole response body is used as the URL, unparsed. Starting an activity from
                // a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                Intent intent = new Intent(context, CSH5WebviewActivity.class);
                intent.putExtra("url", response);
                context.startActivity(intent);
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
