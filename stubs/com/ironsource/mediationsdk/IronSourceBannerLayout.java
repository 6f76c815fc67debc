// Stand-in for IronSource's IronSourceBannerLayout: the view a banner is loaded into.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    BannerListener listener;

    public IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        setLayoutParams(new LayoutParams(size.width, size.height));
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }
}
