/*
 * A dialog offering a newer version. The caller stores the download address with setFileUrl. The
 * button then opens that address in whatever app handles ACTION_VIEW for it and dismisses the
 * dialog.
 */
package com.yd.master.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Offers a newer version; the button opens its download address and closes the dialog.
 */
public class CSMasterUPdateDialog extends BaseDialog {
    private String fileUrl;
    private View updateButton;

    public CSMasterUPdateDialog(Activity activity) {
        super(activity, 0.6f);
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_update_dialog");
    }

    @Override
    protected void findViewById() {
        // setListener uses updateButton, so this lookup must run before it.
        updateButton = findViewById("cs_update_btn");
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void setListener() {
        updateButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // setFileUrl must have been called before the button is pressed, because this line parses
        // fileUrl.
        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fileUrl)));
        dismiss();
    }
}
