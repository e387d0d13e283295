/*
 * Builds an untitled dialog from a layout found by name and fills three text views with the user
 * name, balance and token from the given user info.
 */
package com.yd.lib.csmaster.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.TextView;

import com.yd.master.entity.user.CSMasterGotUserInfo;

/**
 * Shows the logged-in user's account data, opened from the floating view.
 */
public class TestDialog extends Dialog {

    /**
     * Private so that every instance is built through createDialog, which sets the content before
     * filling it.
     */
    private TestDialog(Context context) {
        super(context);
    }

    public static TestDialog createDialog(Context context, CSMasterGotUserInfo userInfo) {
        TestDialog dialog = new TestDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setContentView must come before the text calls, since they look up their views in this
        // layout.
        dialog.setContentView(dialog.id("ysdk_user_dialog", "layout"));
        dialog.setCanceledOnTouchOutside(true);
        dialog.text("ysdk_tv_user_name", "用户名：" + userInfo.getUserName());
        dialog.text("ysdk_tv_money", "余额：" + userInfo.getMonney());
        dialog.text("ysdk_tv_token", "Token：" + userInfo.getToken());
        return dialog;
    }

    /**
     * Returns the same dialog so the call can be chained onto createDialog.
     */
    public TestDialog withOnDismissListener(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
        return this;
    }

    private void text(String name, String value) {
        ((TextView) findViewById(id(name, "id"))).setText(value);
    }

    private int id(String name, String type) {
        return getContext().getResources().getIdentifier(name, type, getContext().getPackageName());
    }
}
