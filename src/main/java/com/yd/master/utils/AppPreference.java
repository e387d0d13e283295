/*
 * Typed wrapper over SharedPreferenceUtil with fixed key names. getInstance makes a new wrapper on
 * every call and keeps nothing but the context.
 */
package com.yd.master.utils;

import android.content.Context;

/**
 * The SDK's stored state: activation flag and the logged-in platform id and username.
 */
public class AppPreference {
    private final Context context;

    private AppPreference(Context context) {
        this.context = context;
    }

    public static AppPreference getInstance(Context context) {
        return new AppPreference(context);
    }

    public boolean isNeedActivation() {
        // Defaults to true, so activation is needed until setNeedActivation(false) has been saved.
        return (Boolean) SharedPreferenceUtil.getPreference(context, "need_activation", true);
    }

    public void setNeedActivation(boolean needActivation) {
        SharedPreferenceUtil.savePreference(context, "need_activation", needActivation);
    }

    public String getPlatformId() {
        // An empty string until a login stores an id; CSMasterGotUserTask writes it after each
        // successful user lookup.
        return (String) SharedPreferenceUtil.getPreference(context, "platform_id", "");
    }

    public void setPlatformId(String platformId) {
        SharedPreferenceUtil.savePreference(context, "platform_id", platformId);
    }

    public void setUserName(String userName) {
        SharedPreferenceUtil.savePreference(context, "user_name", userName);
    }

    /**
     * Stores under a key chosen by the caller, unlike the fixed keys above.
     */
    public void putLong(String key, long value) {
        SharedPreferenceUtil.savePreference(context, key, value);
    }
}
