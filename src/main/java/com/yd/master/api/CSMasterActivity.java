/*
 * Abstract Activity whose subclasses must implement onSplashBefore, given the context and saved
 * state, and onSplashFinish.
 */
package com.yd.master.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class CSMasterActivity extends Activity {

    protected abstract void onSplashFinish();

    protected abstract void onSplashBefore(Context context,Bundle savedInstanceState);
}
