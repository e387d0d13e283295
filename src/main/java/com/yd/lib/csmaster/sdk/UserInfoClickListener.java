/*
 * Opens a dialog with the logged-in user's info when the floating view is clicked. The dialog gets
 * a dismiss listener that shows the floating view again, and that listener reads the context
 * stored here.
 */
package com.yd.lib.csmaster.sdk;

import android.content.Context;
import android.view.View;

import com.yd.lib.csmaster.utils.TestDialog;
import com.yd.master.entity.user.CSMasterGotUserInfo;

class UserInfoClickListener implements View.OnClickListener {
    final UserInfoCallback callback;
    final Context context;
    final CSMasterGotUserInfo userInfo;

    UserInfoClickListener(UserInfoCallback callback, Context context, CSMasterGotUserInfo userInfo) {
        this.callback = callback;
        this.context = context;
        this.userInfo = userInfo;
    }

    @Override
    public void onClick(View v) {
        TestDialog.createDialog(context, userInfo).withOnDismissListener(new FloatDismissListener(this)).show();
    }
}
