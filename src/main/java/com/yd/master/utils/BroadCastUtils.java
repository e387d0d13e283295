package com.yd.master.utils;

import android.content.Context;

import com.yd.master.callback.CSMasterBroadcastCallBack;

/**
 * Hands results from the web pages (CSMasterJSUtils) to the one receiver the SDK set.
 */
public class BroadCastUtils {
    private static CSMasterBroadcastCallBack receiver;

    public static void setBroadcastReceiverBack(CSMasterBroadcastCallBack callBack) {
        receiver = callBack;
    }

    public static void sendBroadcast(Context context, String result, int type) {
        if (receiver != null) {
            receiver.onReceiver(context, result, type);
        }
    }
}
