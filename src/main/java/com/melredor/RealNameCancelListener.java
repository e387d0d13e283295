/*
 * Click listener that simply finishes the RealNameActivity it was given, with nothing submitted.
 */
package com.melredor;

import android.view.View;

/** Closes the real-name screen. */
public class RealNameCancelListener implements View.OnClickListener {

	private final RealNameActivity activity;

	public RealNameCancelListener(RealNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
