/*
 * Shows the floating view again when a user-info dialog closes, using the context held by the
 * click listener that opened that dialog.
 */
package com.yd.lib.csmaster.sdk;

import android.content.DialogInterface;

import com.yd.lib.csmaster.utils.FloatView;

class FloatDismissListener implements DialogInterface.OnDismissListener {
    final UserInfoClickListener listener;

    FloatDismissListener(UserInfoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        FloatView.getInstance(listener.context).showFloat();
    }
}
