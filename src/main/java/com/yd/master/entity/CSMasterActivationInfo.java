/*
 * Gathers the device and app details that CSMasterActivationTask posts to /api/activate, with the
 * channel name given at construction.
 */
package com.yd.master.entity;

import android.content.Context;
import android.os.Build;

import com.yd.master.utils.ConfigUtil;
import com.yd.master.utils.DevicesUtil;

import java.util.HashMap;
import java.util.Map;

public class CSMasterActivationInfo {
    private final Context context;
    private final String channel;

    public CSMasterActivationInfo(Context context, String channel) {
        this.context = context;
        this.channel = channel;
    }

    /**
     * Builds a new map on each call: game_id from the loaded config, imei from DevicesUtil, model
     * and os_version from android.os.Build, and package from the context.
     */
    public Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", ConfigUtil.getAppgameAppId(context));
        // cp carries the channel passed to the constructor, unchanged.
        params.put("cp", channel);
        params.put("imei", DevicesUtil.getIMEI(context));
        params.put("model", Build.MODEL);
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("package", context.getPackageName());
        return params;
    }
}
