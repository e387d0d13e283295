/*
 * Builds and shows a progress dialog that a touch outside it cannot close, and returns it. The
 * caller holds the returned dialog and dismisses it, which runs the given listener.
 */
package com.yd.master.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {

    public static ProgressDialog showProgress(Context context, String message, DialogInterface.OnDismissListener listener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(listener);
        dialog.show();
        return dialog;
    }
}
