/*
 * Reads the game's settings from the sdk.properties asset and keeps one string answer, switch_tip,
 * in shared preferences. loadConfig checks the file first and calls CSMasterHttp.init with the
 * server address only when every check passes. Each reader opens and parses the asset again, so a
 * later change to the asset is seen on the next call. isCurProcess looks up this process by pid
 * and compares its name with the package name.
 */
package com.yd.master.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.yd.master.entity.CSMasterSDKConfigInfo;
import com.yd.master.http.CSMasterHttp;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

/**
 * Reads assets/sdk.properties and keeps the login switch answer.
 */
public class ConfigUtil {

    /**
     * Returns null instead of throwing when the asset is missing or unreadable, and callers treat
     * null as "no file". try-with-resources closes the stream on both paths.
     */
    private static Properties load(Context context) {
        try (InputStream in = context.getAssets().open("sdk.properties")) {
            Properties properties = new Properties();
            properties.load(in);
            return properties;
        } catch (IOException e) {
            LogUtil.e("sdk.properties: " + e);
            return null;
        }
    }

    /**
     * Error code 1: no sdk.properties; 2: game_id, server or one of the keys is empty. On success
     * the HTTP layer is pointed at `server`.
     */
    public static CSMasterSDKConfigInfo loadConfig(Context context, String[] keys) {
        Properties properties = load(context);
        if (properties == null) {
            return new CSMasterSDKConfigInfo(1, null);
        }
        String gameId = properties.getProperty("game_id");
        String server = properties.getProperty("server");
        // The caller's keys are checked before game_id and server. For example, with keys
        // {"app_key"} and a blank app_key, the result is code 2 even when game_id and server are
        // set, and gameId may itself be null.
        for (String key : keys) {
            if (TextUtils.isEmpty(properties.getProperty(key))) {
                LogUtil.e("sdk.properties lacks " + key);
                return new CSMasterSDKConfigInfo(2, gameId);
            }
        }
        if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(server)) {
            LogUtil.e("sdk.properties lacks game_id or server");
            return new CSMasterSDKConfigInfo(2, gameId);
        }
        // Reached only after every check passes, so a failed load leaves the HTTP layer as it was.
        CSMasterHttp.init(server);
        return new CSMasterSDKConfigInfo(0, gameId);
    }

    public static String getAppgameAppId(Context context) {
        Properties properties = load(context);
        // Gives "" rather than null when either the file or game_id is missing.
        return properties == null ? "" : properties.getProperty("game_id", "");
    }

    public static boolean isCurProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // The pid match finds this process's own entry. The result is true only when that
                // entry's name equals the package name, so a secondary process such as
                // "pkg:remote" gives false. A null list, or no entry for this pid, also ends in
                // false.
                if (info.pid == Process.myPid()) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return false;
    }

    /** "true" once the login switch answer moved this game to the relay, "false" when not. */
    public static String getSwitchTip(Context context) {
        // The "" default makes SharedPreferenceUtil read a String, and "" also means the value was
        // never saved.
        return (String) SharedPreferenceUtil.getPreference(context, "switch_tip", "");
    }

    public static void setSwitchTip(Context context, String switchTip) {
        SharedPreferenceUtil.savePreference(context, "switch_tip", switchTip);
    }
}
