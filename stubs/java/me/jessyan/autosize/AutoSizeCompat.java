/*
 * Stand-in for AndroidAutoSize (me.jessyan:autosize), which no registry here serves: the one call
 * this app makes, scaling the display metrics so that the screen measures the design size in dp.
 */
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSizeCompat {

    /**
     * @param sizeInDp      the design's width (or height) in dp
     * @param isBaseOnWidth whether sizeInDp is the width of the screen or its height
     */
    public static void autoConvertDensity(Resources resources, float sizeInDp, boolean isBaseOnWidth) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int screenSize = isBaseOnWidth ? metrics.widthPixels : metrics.heightPixels;
        float density = screenSize / sizeInDp;
        float fontScale = metrics.scaledDensity / metrics.density;
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        metrics.scaledDensity = density * fontScale;
    }
}
