/*
 * A RelativeLayout used as the root view for VAST UI that also declares Serializable; it adds no
 * layout behavior beyond its superclass.
 */
package com.calrorel.sdk.domain.view.vast.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.io.Serializable;

/**
 * This class is UI root class for vast purpose.
 *
 */

public class VastUiHolder extends RelativeLayout implements Serializable {

    /**
     * Set only by the single-argument constructor; the two inflation constructors leave it null.
     */
    @SuppressWarnings("unused")
    private Context context;

    public VastUiHolder(Context context) {
        super(context);
        this.context = context;
    }

    public VastUiHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VastUiHolder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
