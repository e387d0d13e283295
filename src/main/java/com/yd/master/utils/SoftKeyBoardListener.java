/*
 * Watches global layout changes of the activity's decor view and compares each new visible-frame
 * height with a stored baseline. A drop of more than 200 pixels is reported as the keyboard
 * showing and a rise of more than 200 as it hiding, each with the size of the change. The baseline
 * moves only when something is reported, so small resizes never accumulate into a false report.
 */
package com.yd.master.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Tells keyboard show/hide apart by the change of the decor view's visible height.
 */
public class SoftKeyBoardListener {

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    public static void setListener(Activity activity, final OnSoftKeyBoardChangeListener listener) {
        final View root = activity.getWindow().getDecorView();
        // A one-element array lets the lambda update the baseline. Each setListener call gets its
        // own array.
        final int[] lastHeight = {0};
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect rect = new Rect();
            root.getWindowVisibleDisplayFrame(rect);
            int height = rect.height();
            int change = lastHeight[0] - height;
            // The first layout only records the baseline and reports nothing.
            if (lastHeight[0] == 0) {
                lastHeight[0] = height;
            } else if (change > 200) {
                listener.keyBoardShow(change);
                lastHeight[0] = height;
            } else if (change < -200) {
                listener.keyBoardHide(-change);
                lastHeight[0] = height;
            }
        });
    }
}
