package com.yd.lib.csmaster.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Floating account button over the game activity. A click hides it; whoever handles the click
 * calls showFloat() to bring it back.
 */
public class FloatView extends TextView {
    private static FloatView instance;

    private FloatView(Activity activity) {
        super(activity);
        setText("账号");
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFF1E88E5);
        setPadding(24, 16, 24, 16);
        setVisibility(GONE);
        activity.addContentView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    /**
     * One view per process; a new one is built and added when the activity changes.
     */
    public static FloatView getInstance(Context context) {
        if (instance == null || instance.getContext() != context) {
            instance = new FloatView((Activity) context);
        }
        return instance;
    }

    public void showFloat() {
        setVisibility(VISIBLE);
    }

    @Override
    public boolean performClick() {
        setVisibility(GONE);
        return super.performClick();
    }
}
