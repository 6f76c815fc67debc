/*
 * Draws a small round countdown badge for the top-right corner of a fullscreen ad. It holds a
 * progress ring, a centered seconds number and, stacked over both, a hidden close cross. Callers
 * drive it through the setters for seconds and progress. To switch it to close mode they hide the
 * timer, show the cross and attach a click listener.
 */
package com.calrorel.sdk.domain.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrorel.sdk.model.util.view.Dips;

public class RoundTimerView extends FrameLayout
{
    private TextView secondsTextView;
    private ArcProgress arcProgress;
    private Context context;

    private TextView closeTextView;

    public RoundTimerView(Context context) {
        super(context);

        this.context = context;

        init();
    }

    private void init()
    {
        // Margins of 13 dp and a 34 dp square, placed at the top right of a parent FrameLayout.
        int margins = Dips.dipsToIntPixels(13, context);

        int size = Dips.dipsToIntPixels(34, context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        layoutParams.setMargins(margins, margins, margins, margins);
        this.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams childsLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Three raw pixels, not dp, inset every child from the badge edge, and all three children
        // share this one params object.
        childsLayoutParams.setMargins(3, 3, 3, 3);

        arcProgress = new ArcProgress(context);
        // Starts empty, and setTimerProgress fills it.
        arcProgress.setProgress(0);
        arcProgress.setFinishedStrokeColor(Color.WHITE);
        // The unfinished part is white at alpha 125 of 255, about half transparent.
        arcProgress.setUnfinishedStrokeColor(Color.argb(125, 255, 255, 255));
        this.addView(arcProgress, childsLayoutParams);

        secondsTextView = new TextView(context);
        secondsTextView.setTextColor(Color.WHITE);
        secondsTextView.setGravity(Gravity.CENTER);
        secondsTextView.setTypeface(secondsTextView.getTypeface(), Typeface.BOLD);
        this.addView(secondsTextView, childsLayoutParams);

        closeTextView = new TextView(context);
        closeTextView.setClickable(true);
        closeTextView.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
        closeTextView.setText("\u2573");
        closeTextView.setTextSize(22);
        closeTextView.setGravity(Gravity.CENTER);
        closeTextView.setLayoutParams(childsLayoutParams);
        // Stays GONE until showCloseView. It is added last, so it draws above the ring and the
        // number.
        closeTextView.setVisibility(GONE);
        closeTextView.setTypeface(closeTextView.getTypeface(), Typeface.BOLD);
        this.addView(closeTextView);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        // Black at alpha 0x7D (125), the same half transparency as the ring.
        gradientDrawable.setColor(Color.parseColor("#7D000000"));
        this.setBackground(gradientDrawable);
    }

    public void hideTimer()
    {
        secondsTextView.setVisibility(GONE);
        // Hides only the ring and the number, so the badge background stays.
        arcProgress.setVisibility(GONE);
    }

    public void showCloseView()
    {
        closeTextView.setVisibility(VISIBLE);
    }

    public void setCloseClickListener(View.OnClickListener clickListener)
    {
        closeTextView.setOnClickListener(clickListener);
    }

    public void setSecondsValue(int seconds)
    {
        secondsTextView.setText(String.valueOf(seconds));
    }

    public void setTimerProgress(int progress)
    {
        arcProgress.setProgress(progress);
    }

    /**
     * Acts on the whole badge, not on a single child.
     */
    public void setTimerVisibility(int visibility)
    {
        this.setVisibility(visibility);
    }
}
