/*
 * Hooks the proxy application implements; MLApplication calls them from its attachBaseContext,
 * onCreate and onConfigurationChanged.
 */
package com.melredor.sdk;

import android.content.Context;
import android.content.res.Configuration;

public interface MLApplicationListener {

	void onProxyCreate();

	void onProxyAttachBaseContext(Context base);

	void onProxyConfigurationChanged(Configuration newConfig);
}
