/*
 * Receives a result string, its numeric type and a context; CSMasterJSUtils passes page login
 * results through BroadCastUtils as type 1.
 */
package com.yd.master.callback;

import android.content.Context;

public interface CSMasterBroadcastCallBack {
    void onReceiver(Context context, String result, int type);
}
