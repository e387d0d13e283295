/*
 * Forms the /api/user request body that CSMasterGotUserTask posts.
 */
package com.yd.master.entity.user;

import android.content.Context;

import com.yd.master.utils.ConfigUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The user lookup request: the channel's login data plus cp and game_id.
 */
public class CSMasterLoginChannel {
    private final String referer;
    private final String gameId;
    private final Map<String, String> loginMap;

    public CSMasterLoginChannel(Context context, String referer, Map<String, String> loginMap) {
        this.referer = referer;
        // Read once at construction, so a later config change does not reach an existing channel.
        this.gameId = ConfigUtil.getAppgameAppId(context);
        this.loginMap = loginMap;
    }

    public Map<String, Object> build() {
        // Copies the login map so that cp and game_id can be added without altering the caller's
        // map. These two keys overwrite same-named entries; for example, a cp entry in loginMap is
        // replaced by referer.
        Map<String, Object> params = new HashMap<String, Object>(loginMap);
        params.put("cp", referer);
        params.put("game_id", gameId);
        return params;
    }
}
