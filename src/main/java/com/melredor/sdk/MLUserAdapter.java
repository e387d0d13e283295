package com.melredor.sdk;

/**
 * Base of the user plug-in; every method does nothing (or reports unsupported) unless overridden.
 */
public abstract class MLUserAdapter {

	public void login() {
	}

	public void switchLogin() {
	}

	public void submitExtraData(MLUserExtraData extraData) {
	}

	public void logout() {
	}

	public boolean isSupportMethod(String methodName) {
		return false;
	}

	public void exit() {
	}
}
