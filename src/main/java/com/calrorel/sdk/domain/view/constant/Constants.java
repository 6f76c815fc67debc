/*
 * Holds one shared frame-layout parameter object that sizes a child to its content and centers it.
 */
package com.calrorel.sdk.domain.view.constant;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public interface Constants {

	FrameLayout.LayoutParams WRAP_AND_CENTER_LAYOUT_PARAMS = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
}
