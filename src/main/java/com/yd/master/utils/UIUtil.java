/*
 * Shows the default quit confirmation, a modal dialog whose two buttons report back through
 * CSMasterQuitCallBack.
 */
package com.yd.master.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.yd.master.callback.CSMasterQuitCallBack;

public class UIUtil {

    /** Confirm gives quit(), cancel gives cancel(). */
    public static void showDefaultQuit(Context context, final CSMasterQuitCallBack callBack) {
        // Because setCancelable(false) blocks the back key and outside touches, the dialog closes
        // only through a button, so every close reaches the callback.
        new AlertDialog.Builder(context)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> callBack.quit())
                .setNegativeButton("取消", (dialog, which) -> callBack.cancel())
                .show();
    }
}
