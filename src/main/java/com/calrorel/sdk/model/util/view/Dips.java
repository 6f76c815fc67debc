/*
 * applyDimension multiplies the dips by the display density, and the cast truncates toward zero:
 * 50 dips at density 1.5 give 75 pixels, while 10.5 dips give 15 rather than 16; asIntPixels
 * returns the same value.
 */
package com.calrorel.sdk.model.util.view;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts density-independent pixels to pixels of the context's display.
 */
public final class Dips {
    public static int dipsToIntPixels(float dips, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, context.getResources().getDisplayMetrics());
    }

    public static int asIntPixels(float dips, Context context) {
        return dipsToIntPixels(dips, context);
    }
}
