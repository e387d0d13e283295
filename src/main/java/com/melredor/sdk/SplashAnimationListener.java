/*
 * Animation listener that acts only at the end: when the splash animation finishes, it calls
 * SplashActivity.startGameActivity. Start and repeat events are ignored.
 */
package com.melredor.sdk;

import android.view.animation.Animation;

/** Opens the game when the splash fade ends. */
public class SplashAnimationListener implements Animation.AnimationListener {

	private final SplashActivity activity;

	public SplashAnimationListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.startGameActivity();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
