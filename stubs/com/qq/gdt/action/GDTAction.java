// Stand-in for the GDT ad-action SDK (ad conversion reporting), written from its callers in this
// project. It only records and logs the action names.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GDTAction {
    private static final String TAG = "GDTAction";
    private static final List<String> loggedActions = new ArrayList<>();

    public static void init(Context context, String appId, String secret) {
        Log.i(TAG, "init appId=" + appId);
    }

    public static void logAction(String action) {
        logAction(action, null);
    }

    public static void logAction(String action, JSONObject params) {
        loggedActions.add(action);
        Log.i(TAG, "logAction " + action + (params == null ? "" : " " + params));
    }

    public static List<String> getLoggedActions() {
        return loggedActions;
    }
}
