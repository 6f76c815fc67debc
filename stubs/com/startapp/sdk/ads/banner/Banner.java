// Stand-in for the StartApp SDK: a banner ad's view. No traffic: a load reports the banner received
// later on the main looper.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class Banner extends FrameLayout
{
	private BannerListener listener;

	public Banner(Context context)
	{
		super(context);
	}

	public void setBannerListener(BannerListener bannerListener)
	{
		listener = bannerListener;
	}

	public void loadAd(int width, int height)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if (listener != null)
					listener.onReceiveAd(Banner.this);
			}
		});
	}

	public void hideBanner()
	{
		setVisibility(GONE);
	}
}
