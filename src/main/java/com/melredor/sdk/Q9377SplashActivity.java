/*
 * Extends the master SDK's splash screen and adds nothing before it. When the splash finishes, it
 * loads the game's main activity class by name, starts it and closes itself. If that class cannot
 * be loaded, the error is printed and the splash stays open.
 */
package com.melredor.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.yd.lib.csmaster.sdk.YdMasterSplashActivity;

public class Q9377SplashActivity extends YdMasterSplashActivity {

	@Override
	protected void onSplashBefore(Context context, Bundle saveInstanceState) {
		Log.e("SplashActivity", "onSplashBefore111");

	}

	@Override
	protected void onSplashFinish() {
		try {
			Log.e("SplashActivity", "onSplashFinish");
			Class<?> gameActivityClass = Class.forName("org.egret.launcher.sysgml.MainActivity");
			Intent intent = new Intent(Q9377SplashActivity.this, gameActivityClass);
			this.startActivity(intent);
			this.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
