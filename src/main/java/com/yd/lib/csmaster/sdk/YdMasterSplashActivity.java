/*
 * Abstract splash screen. The first instance starts YSDK with the launch intent, goes fullscreen,
 * shows an image chosen by the configured orientation, and after 2000 ms calls onSplashFinish. A
 * static field remembers that first instance so that later launches can be told apart. Layout,
 * view and drawables are looked up by name at run time, so the app's resources must define
 * csmaster_splash_9377, iv_splash, bg_master_splash_land and bg_master_splash_port.
 */
package com.yd.lib.csmaster.sdk;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tencent.ysdk.api.YSDKApi;
import com.yd.master.api.CSMasterActivity;

/**
 * 自定义splash
 */
public abstract class YdMasterSplashActivity extends CSMasterActivity {
    private static YdMasterSplashActivity activity = null;

    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A second launch, for example one arriving from QQ or WX, only hands its intent to YSDK
        // and closes. A launch that starts a new task (the game was left) runs the splash again.
        if (activity != null && !activity.equals(this) && !isTaskRoot()) {
            YSDKApi.handleIntent(getIntent());
            finish();
        } else {
            activity = this;

            YSDKApi.onCreate(this);
            YSDKApi.handleIntent(getIntent());

            // requestWindowFeature must run before setContentView, or Android throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 设置全屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // The hook runs before the layout is set, with the activity and its saved state.
            onSplashBefore(this, savedInstanceState);

            setContentView(getResources().getIdentifier("csmaster_splash_9377", "layout", getPackageName()));

            imageView = (ImageView) findViewById(getResources().getIdentifier("iv_splash", "id", getPackageName()));
            // The orientation comes from the SDK singleton's masterConfig, which must already be
            // set when this activity starts.
            if (YdMasterSDK.getInstance().masterConfig.isLandscape()){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("bg_master_splash_land", "drawable", getPackageName())));
            }else{
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("bg_master_splash_port", "drawable", getPackageName())));
            }

            // The Handler is created on the main thread, so onSplashFinish runs there after 2000
            // ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onSplashFinish();
                }
            }, 2000);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents reaching an existing instance are also passed to YSDK.
        YSDKApi.handleIntent(intent);
    }


}
