// Stand-in for the AdColony SDK: a filled full-screen ad. show reports opened, then the reward
// (one "reward") to the reward listener, then closed; a shown or destroyed ad is expired.
package com.adcolony.sdk;

public class AdColonyInterstitial
{
	private AdColonyInterstitialListener listener;
	private boolean expired;

	AdColonyInterstitial(AdColonyInterstitialListener listener)
	{
		this.listener = listener;
	}

	public boolean isExpired()
	{
		return expired;
	}

	public boolean show()
	{
		if (expired)
			return false;
		expired = true;
		AdColony.later(new Runnable()
		{
			public void run()
			{
				if (listener != null)
					listener.onOpened(AdColonyInterstitial.this);
				if (AdColony.rewardListener != null)
					AdColony.rewardListener.onReward(new AdColonyReward("reward", 1));
				if (listener != null)
					listener.onClosed(AdColonyInterstitial.this);
			}
		});
		return true;
	}

	public boolean destroy()
	{
		expired = true;
		listener = null;
		return true;
	}
}
