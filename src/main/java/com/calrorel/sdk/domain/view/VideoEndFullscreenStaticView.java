/*
 * Fullscreen static ad shown after a video. A close cross in the top-right badge acts like the
 * back button.
 */
package com.calrorel.sdk.domain.view;

import android.app.Activity;
import android.view.View;

import com.calrorel.sdk.model.dto.domain.vto.impl.component.WebPageVto;

public class VideoEndFullscreenStaticView extends BaseFullscreenStaticView
{
    public VideoEndFullscreenStaticView(Activity context, WebPageVto webPageVto, AbstractViewManager viewManager)
    {
        super(context, webPageVto, viewManager);
    }

    @Override
    public void setup(final Activity context, final WebPageVto webPageVto)
    {
        // This runs from the base constructor. The base layout is built first, so mainContainer
        // exists when the badge is added.
        super.setup(context, webPageVto);

        RoundTimerView roundTimerView = new RoundTimerView(context);
        roundTimerView.hideTimer();
        roundTimerView.showCloseView();
        roundTimerView.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.onBackPressed();
            }
        });
        mainContainer.addView(roundTimerView);

        // Sets the container as the content again after the badge is added.
        context.setContentView(mainContainer);
    }
}
