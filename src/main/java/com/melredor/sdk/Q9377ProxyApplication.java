/*
 * Passes proxy application lifecycle calls on to YdMasterApplication's own methods. On create, it
 * also starts the master SDK with the orientation taken from the SDK params.
 */
package com.melredor.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.yd.lib.csmaster.sdk.YdMasterApplication;
import com.yd.lib.csmaster.sdk.YdMasterSDK;
import com.yd.master.entity.CSMasterConfig;

public class Q9377ProxyApplication extends YdMasterApplication implements
		MLApplicationListener {

	@Override
	public void onProxyCreate() {
		super.onCreate();
		CSMasterConfig config = new CSMasterConfig();
		MLSDKParams params = MLSDK.getInstance().getSDKParams();
		// Landscape is assumed when no params are loaded; otherwise the "Orientation" flag
		// decides.
		boolean isLandscape = params == null ? true : params
				.getBoolean("Orientation");
		Log.d("Application", "Application Orientation:" + isLandscape);
		config.setLandscape(isLandscape);
		// The master SDK is given MLSDK's application object rather than this instance.
		YdMasterSDK.getInstance().initApplication(
				MLSDK.getInstance().getApplication(), config);
	}

	@Override
	public void onProxyAttachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	@Override
	public void onProxyConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
