// Stand-in for AppLovin MAX's MaxInterstitialAd (no ad network is reached): a load answers later
// on the main looper, loaded while the device is online and failed with no connection; show
// answers displayed, then hidden.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd
{
	private final String adUnitId;
	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MaxAdListener listener;
	private MaxAd loadedAd;

	public MaxInterstitialAd(String adUnitId, Activity activity)
	{
		this.adUnitId = adUnitId;
		this.activity = activity;
	}

	public void setListener(MaxAdListener listener)
	{
		this.listener = listener;
	}

	public void loadAd()
	{
		handler.post(new Runnable() {
			public void run() {
				NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				if (network == null || !network.isConnected())
				{
					listener.onAdLoadFailed(adUnitId, new MaxError() {});
					return;
				}
				loadedAd = new MaxAd() {};
				listener.onAdLoaded(loadedAd);
			}
		});
	}

	public void showAd()
	{
		final MaxAd ad = loadedAd;
		loadedAd = null;
		handler.post(new Runnable() {
			public void run() {
				if (ad == null)
				{
					listener.onAdDisplayFailed(null, new MaxError() {});
					return;
				}
				listener.onAdDisplayed(ad);
				listener.onAdHidden(ad);
			}
		});
	}
}
