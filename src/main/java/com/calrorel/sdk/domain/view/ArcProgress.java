/*
 * Custom view that draws a ring as two arcs: the finished part clockwise from the top, then the
 * rest. Each setter stores its value and calls invalidate, so onDraw repaints with it.
 */
package com.calrorel.sdk.domain.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A ring that fills clockwise from the top as the progress goes from 0 to 100.
 */
public class ArcProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    /**
     * Both colors start at 0, which is fully transparent, so the ring is invisible until they are
     * set.
     */
    private int finishedStrokeColor;
    private int unfinishedStrokeColor;

    public ArcProgress(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setFinishedStrokeColor(int color) {
        this.finishedStrokeColor = color;
        invalidate();
    }

    public void setUnfinishedStrokeColor(int color) {
        this.unfinishedStrokeColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the width but at least 2 pixels, and the oval is inset by
        // half a stroke so the ring stays inside the view; for a 120-pixel view the stroke is 10
        // and the oval runs from 5 to 115.
        float stroke = Math.max(2f, getWidth() / 12f);
        paint.setStrokeWidth(stroke);
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        // Float arithmetic keeps fractions: progress 25 gives 90 degrees, and 33 gives 118.8.
        float sweep = 360f * progress / 100;
        paint.setColor(unfinishedStrokeColor);
        // The unfinished arc starts where the finished one ends, so at progress 25 it runs 270
        // degrees onward from three o'clock.
        canvas.drawArc(oval, -90 + sweep, 360 - sweep, false, paint);
        paint.setColor(finishedStrokeColor);
        canvas.drawArc(oval, -90, sweep, false, paint);
    }
}
