/*
 * Routes payment calls to the Q9377SDK singleton. isSupportMethod reports true for every event,
 * and the constructor keeps nothing from its Activity.
 */
package com.melredor.sdk;

import android.app.Activity;

import java.util.Map;

public class Q9377Pay implements MLPay {

	public Q9377Pay(Activity context) {}

	@Override
	public void pay(MLPayParams params) {
		Q9377SDK.getInstance().pay(params);
	}

	@Override
	public boolean isSupportMethod(String event) {
		return true;
	}

	@Override
	public void toChannelPayExt(Activity context, MLPayParams params,
			Map payInfo) {
		Q9377SDK.getInstance().toChannelPayExt(context, params,
				payInfo);
	}

}
