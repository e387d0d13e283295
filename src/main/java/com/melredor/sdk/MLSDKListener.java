package com.melredor.sdk;

import java.util.Map;

/**
 * The game's listener. Codes seen: 0 no network, 4/5 login ok/fail, 10/11 pay ok/fail.
 */
public interface MLSDKListener {

	void onResult(int code, String msg);

	void onLoginResult(Map<String, String> data);

	void onSwitchAccount();

	void onSwitchAccount(Map<String, String> data);

	void onLogout();
}
