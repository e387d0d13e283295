/*
 * Untitled dialog whose layout and buttons are found by name at run time. Each of the two buttons
 * starts a YSDK login for its platform and then closes the dialog.
 */
package com.lib.csmaster.weiget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

/**
 * Lets the user pick QQ or WX; the result arrives through the YSDK user listener.
 */
public class LoginDialog extends Dialog {

    public LoginDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, and the buttons can only be
        // found once the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(id("ysdk_login_dialog", "layout"));
        bind("ysdk_btn_qq", ePlatform.QQ);
        bind("ysdk_btn_wx", ePlatform.WX);
    }

    private void bind(String name, final ePlatform platform) {
        findViewById(id(name, "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YSDKApi.login(platform);
                dismiss();
            }
        });
    }

    /**
     * Resolves a resource by name in the app's own package; getIdentifier returns 0 when no
     * resource has that name.
     */
    private int id(String name, String type) {
        return getContext().getResources().getIdentifier(name, type, getContext().getPackageName());
    }
}
