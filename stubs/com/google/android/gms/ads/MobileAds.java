// Stand-in for the Google Mobile Ads SDK: its start and its global request settings. No traffic;
// the start is reported later on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds
{
	public static void initialize(Context context, final OnInitializationCompleteListener listener)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				listener.onInitializationComplete(new InitializationStatus() {});
			}
		});
	}

	public static void setRequestConfiguration(RequestConfiguration configuration)
	{
	}
}
