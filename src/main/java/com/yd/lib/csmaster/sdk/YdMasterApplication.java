package com.yd.lib.csmaster.sdk;

import android.app.Application;

import com.lib.csmaster.utils.GDTDataUtils;

/**
 * Application base of the channel; GDT must be set up here before YdMasterSDK.onResume reports to it.
 */
public class YdMasterApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        GDTDataUtils.init(this);
    }
}
