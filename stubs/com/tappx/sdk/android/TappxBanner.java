// Stand-in for the Tappx SDK: a banner ad's view. No traffic: a load reports the banner loaded
// later on the main looper.
package com.tappx.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class TappxBanner extends FrameLayout
{
	public enum AdSize { SMART_BANNER, BANNER_320x50, BANNER_728x90, BANNER_300x250 }

	private TappxBannerListener listener;

	public TappxBanner(Context context, String appKey)
	{
		super(context);
	}

	public void setAdSize(AdSize size)
	{
	}

	public void setListener(TappxBannerListener bannerListener)
	{
		listener = bannerListener;
	}

	public void setEnableAutoRefresh(boolean enable)
	{
	}

	public void loadAd(AdRequest request)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if (listener != null)
					listener.onBannerLoaded(TappxBanner.this);
			}
		});
	}

	public void destroy()
	{
		listener = null;
	}
}
