/*
 * One lazily created instance is shared by the game, the application and the plug-ins.
 * MLApplication fills application and params before any activity starts. init then stores the game
 * activity and builds the user and pay plug-ins by reflection. Game calls go out through getUser
 * and getPay; results come back to the listener and lifecycle calls go to the callback, and both
 * are skipped while unset.
 */
package com.melredor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Map;

/**
 * Aggregation layer singleton: holds the game activity, the params and the plug-ins, forwards the
 * game's lifecycle to the channel callback and channel results to the game's listener.
 */
public class MLSDK {

	private static MLSDK instance;

	/**
	 * application and params are package-private so MLApplication can set both in
	 * attachBaseContext, before init reads params.
	 */
	MLApplication application;
	MLSDKParams params;
	private Activity context;
	private MLUserAdapter user;
	private MLPay pay;
	private MLActivityCallbackAdapter callback;
	private MLSDKListener listener;

	private MLSDK() {
	}

	public static MLSDK getInstance() {
		if (instance == null) {
			instance = new MLSDK();
		}
		return instance;
	}

	/**
	 * Keeps the activity, then creates the plug-ins named by "ML_User" and "ML_Pay" with their
	 * (Activity) constructor. A plug-in that cannot be created is only printed.
	 */
	public void init(Activity activity) {
		context = activity;
		try {
			// Both plug-ins are created inside one try, so if the user plug-in fails, the pay
			// plug-in is not attempted and getPay returns null. Each name must be a full class
			// name with a public constructor taking an Activity.
			user = (MLUserAdapter) Class.forName(params.getString("ML_User"))
					.getConstructor(Activity.class).newInstance(activity);
			pay = (MLPay) Class.forName(params.getString("ML_Pay"))
					.getConstructor(Activity.class).newInstance(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Activity getContext() {
		return context;
	}

	public MLApplication getApplication() {
		return application;
	}

	public MLSDKParams getSDKParams() {
		return params;
	}

	/**
	 * Null until init has built the plug-in.
	 */
	public MLUserAdapter getUser() {
		return user;
	}

	public MLPay getPay() {
		return pay;
	}

	public void setActivityCallback(MLActivityCallbackAdapter callback) {
		this.callback = callback;
	}

	public void setSDKListener(MLSDKListener listener) {
		this.listener = listener;
	}

	/**
	 * Results are dropped silently when no listener has been set.
	 */
	public void onResult(int code, String msg) {
		if (listener != null) listener.onResult(code, msg);
	}

	public void onLoginResult(Map<String, String> data) {
		if (listener != null) listener.onLoginResult(data);
	}

	public void onSwitchAccount() {
		if (listener != null) listener.onSwitchAccount();
	}

	public void onSwitchAccount(Map<String, String> data) {
		if (listener != null) listener.onSwitchAccount(data);
	}

	public void onLogout() {
		if (listener != null) listener.onLogout();
	}

	/**
	 * Each lifecycle method does nothing until setActivityCallback has installed an adapter.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (callback != null) callback.onActivityResult(requestCode, resultCode, data);
	}

	public void onNewIntent(Intent intent) {
		if (callback != null) callback.onNewIntent(intent);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if (callback != null) callback.onConfigurationChanged(newConfig);
	}

	public void onSaveInstanceState(Bundle outState) {
		if (callback != null) callback.onSaveInstanceState(outState);
	}

	public void onResume() {
		if (callback != null) callback.onResume();
	}

	public void onPause() {
		if (callback != null) callback.onPause();
	}

	public void onStop() {
		if (callback != null) callback.onStop();
	}

	public void onRestart() {
		if (callback != null) callback.onRestart();
	}

	public void onDestroy() {
		if (callback != null) callback.onDestroy();
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (callback != null) callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
