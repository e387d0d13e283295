package com.melredor.sdk;

import android.app.Activity;

import java.util.Map;

public interface MLPay {

	void pay(MLPayParams params);

	boolean isSupportMethod(String event);

	/** Gets an order id for params from the server, then pays with it. */
	void toChannelPayExt(Activity context, MLPayParams params, Map payInfo);
}
