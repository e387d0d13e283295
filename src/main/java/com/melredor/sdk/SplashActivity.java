package com.melredor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * SDK Splash闪屏，插入SDK中
 * Splash 活动的入口类 启动页 欢迎页 使用默认的图片
 *
 */
public class SplashActivity extends Activity {

    // Launches the game activity once the splash animation has ended
    void startGameActivity() {
        try {
            // The class is loaded by name. If that fails, the error is printed and the splash does
            // not finish.
            Class c = Class.forName("{MLSDK_Game_Activity}");
            startActivity(new Intent(this, c));
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置启动图片
        int layoutID =getResources().getIdentifier("ml_splash", "layout", getPackageName());
        setContentView(layoutID);
        // Fades from transparent to opaque over 2000 ms, played once. REVERSE has no effect with a
        // repeat count of 0.
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setRepeatMode(AlphaAnimation.REVERSE);
        animation.setRepeatCount(0);
        animation.setDuration(2000);
        //实例化图片控件
        int id = getResources().getIdentifier("ml_splash_img", "id", getPackageName());
        ImageView imageView =(ImageView) findViewById(id);
        // Falls back to the first child of the shown ml_splash_layout when the layout has no
        // ml_splash_img. That child must be an ImageView.
        if(imageView == null){
        	int resID = getResources().getIdentifier("ml_splash_layout", "id", getPackageName());
        	RelativeLayout layout = (RelativeLayout) findViewById(resID);
        	imageView = (ImageView) layout.getChildAt(0);
        }
       	imageView.setAnimation(animation);
        // The listener can be attached after setAnimation because the animation only starts on the
        // next draw.
        animation.setAnimationListener(new SplashAnimationListener(this));
    }
}
