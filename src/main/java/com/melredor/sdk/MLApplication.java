/*
 * Runs before any activity starts. attachBaseContext stores this object and the loaded params on
 * the MLSDK singleton, then builds the proxy through its no-argument constructor. Later lifecycle
 * calls reach the proxy after the Application super call.
 */
package com.melredor.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The manifest application: loads assets/ml_sdk.properties and forwards its lifecycle to the proxy
 * application named by "ML_ProxyApplication".
 */
public class MLApplication extends Application {

	private MLApplicationListener proxy;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MLSDK sdk = MLSDK.getInstance();
		sdk.application = this;
		try {
			// Params are loaded first because the proxy class name is read from them; MLSDK.init
			// reads them again later.
			sdk.params = new MLSDKParams(base.getAssets().open("ml_sdk.properties"));
			proxy = (MLApplicationListener) Class.forName(sdk.params.getString("ML_ProxyApplication")).newInstance();
			proxy.onProxyAttachBaseContext(base);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		proxy.onProxyCreate();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		proxy.onProxyConfigurationChanged(newConfig);
	}
}
