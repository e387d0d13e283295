package com.manling.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melredor.sdk.utils.ResourceHelper;

public class LoadingDialog {

	/**
	 * A dialog showing msg (layout ml_loading_dialog). x / y, when not null, set the window
	 * position. The dialog is not shown yet.
	 */
	public static Dialog createLoadingDialog(Context context, String msg, Integer x, Integer y) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(context, ResourceHelper.getIdentifier(context, "R.layout.ml_loading_dialog"), null);
		((TextView) view.findViewById(ResourceHelper.getIdentifier(context, "R.id.ml_loading_msg"))).setText(msg);
		dialog.setContentView(view);
		if (x != null || y != null) {
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			if (x != null) lp.x = x;
			if (y != null) lp.y = y;
			dialog.getWindow().setAttributes(lp);
		}
		return dialog;
	}
}
