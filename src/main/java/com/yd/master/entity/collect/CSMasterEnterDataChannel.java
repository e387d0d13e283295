/*
 * Turns a reported role into the form that CSMasterEnterDataTask posts. The game id is read from
 * config once, when the object is constructed. The role fields are read from the info every time
 * build runs.
 */
package com.yd.master.entity.collect;

import android.content.Context;

import com.yd.master.entity.user.CSMasterPlatformSubUserInfo;
import com.yd.master.utils.ConfigUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The role data request sent by submitUserInfo.
 */
public class CSMasterEnterDataChannel {
    private final String gameId;
    private final CSMasterPlatformSubUserInfo userInfo;

    public CSMasterEnterDataChannel(Context context, CSMasterPlatformSubUserInfo userInfo) {
        this.gameId = ConfigUtil.getAppgameAppId(context);
        this.userInfo = userInfo;
    }

    /**
     * Returns a new map on each call, and the string fields pass through as given, nulls included.
     * role_ctime alone is converted to decimal text; for example, 12345 becomes "12345".
     */
    public Map<String, Object> build() {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("username", userInfo.getUserName());
        params.put("role_id", userInfo.getRoleId());
        params.put("role_name", userInfo.getRoleName());
        params.put("role_level", userInfo.getGameLevel());
        params.put("zone_id", userInfo.getZoneId());
        params.put("zone_name", userInfo.getZoneName());
        params.put("role_ctime", String.valueOf(userInfo.getRoleCTime()));
        params.put("vip_level", userInfo.getVipLevel());
        return params;
    }
}
