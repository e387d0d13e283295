/*
 * Screen measurements and dp-to-pixel conversion, read from the context's resources and its
 * default display.
 */
package com.yd.master.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class CommonUtil {

    /**
     * Width from the display metrics; getScreenWidth instead reads the display's real size.
     */
    public static int getWidthMetrics(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeightMetrics(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** 1 = portrait, 2 = landscape (Configuration.ORIENTATION_*). */
    public static int getScreenDirection(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /** The full screen width in pixels, system bars included. */
    public static int getScreenWidth(Context context) {
        return realSize(context).x;
    }

    public static int getScreenHeight(Context context) {
        return realSize(context).y;
    }

    /**
     * Fills a new Point with the default display's real size, and the width and height getters
     * each read one coordinate from it.
     */
    private static Point realSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        return size;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel for non-negative values; for
        // example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
