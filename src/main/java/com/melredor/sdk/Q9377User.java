/*
 * Exposes the MLUserAdapter calls on top of Q9377SDK. Creating an instance initializes that SDK
 * with MLSDK's params, and isSupportMethod checks names against supportedMethods.
 */
package com.melredor.sdk;

import android.app.Activity;

import com.melredor.sdk.utils.Arrays;

public class Q9377User extends MLUserAdapter {

	private String[] supportedMethods = { "login", "switchLogin",
			"submitExtraData", "exit", "logout" };

	public Q9377User(Activity ctx) {
		Q9377SDK.getInstance().initSDK(ctx, MLSDK.getInstance().getSDKParams());
	}

	@Override
	public void login() {
		Q9377SDK.getInstance().login();
	}

	@Override
	public void switchLogin() {
		// 9377SDK的切换账号逻辑：注销，再登录平台并返回UserInfo
		Q9377SDK.getInstance().logout(0);
		Q9377SDK.getInstance().switchAccount();
	}

	@Override
	public void submitExtraData(MLUserExtraData extraData) {
		Q9377SDK.getInstance().sendExtraData(extraData);
	}

	@Override
	public void logout() {
		// type 1 makes a successful logout reach MLSDK.onLogout. switchLogin passes 0, so only the
		// new login result is reported there.
		Q9377SDK.getInstance().logout(1);
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return Arrays.contain(this.supportedMethods, methodName);
	}

	@Override
	public void exit() {
		Q9377SDK.getInstance().sdkExit();
	}

}
