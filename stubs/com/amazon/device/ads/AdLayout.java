// Stand-in for the Amazon Mobile Ads SDK: a banner ad's view. No traffic: a load reports the ad
// loaded later on the main looper.
package com.amazon.device.ads;

import a.b.a.a.c0;
import a.b.a.a.e;
import a.b.a.a.o1;
import a.b.a.a.v;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout implements e
{
	private o1 listener;

	public AdLayout(Context context, c0 size)
	{
		super(context);
	}

	public void enableAutoShow()
	{
	}

	public void setListener(o1 adListener)
	{
		listener = adListener;
	}

	public boolean loadAd()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if (listener != null)
					listener.a(AdLayout.this, new v());
			}
		});
		return true;
	}

	public void destroy()
	{
		listener = null;
	}
}
