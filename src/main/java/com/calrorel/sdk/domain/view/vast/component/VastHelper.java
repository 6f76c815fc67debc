/*
 * Builds layout parameters that stretch a child to fill a RelativeLayout in both directions and
 * center it in the parent.
 */
package com.calrorel.sdk.domain.view.vast.component;

import android.widget.RelativeLayout;

public final class VastHelper {

	public static RelativeLayout.LayoutParams prepareLayoutParams(VastUiHolder vastUiHolder) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		return layoutParams;
	}

}
