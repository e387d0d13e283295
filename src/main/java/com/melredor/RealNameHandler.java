/*
 * Runs RealNameActivity's UI work on the handler's thread, chosen by msg.what: 19 passes the
 * response text to onRealNameResult, 10 shows it as a short toast, 11 shows the loading dialog and
 * 12 hides it. Other codes are ignored.
 */
package com.melredor;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.manling.utils.LoadingDialog;
import com.melredor.sdk.utils.ResourceHelper;

final class RealNameHandler extends Handler {
	
	final RealNameActivity activity;
	
	RealNameHandler(RealNameActivity realNameActivity){
		activity = realNameActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what) {
		case 19: // 回调
			activity.onRealNameResult(msg.obj.toString());
			break;
		case 10:
			Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			break;
		case 11:
			// Dismisses any earlier dialog first, so only the new one stays referenced from the
			// activity.
			if(activity.loadingDialog != null){
				activity.loadingDialog.dismiss();
			}
			activity.loadingDialog = LoadingDialog.createLoadingDialog(activity, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_RealNameActivity_4")), null, null);
			activity.loadingDialog.show();
			break;
		case 12:
			if(activity.loadingDialog != null && activity.loadingDialog.isShowing()){
				activity.loadingDialog.dismiss();
			}
			break;
		}
	}

}
