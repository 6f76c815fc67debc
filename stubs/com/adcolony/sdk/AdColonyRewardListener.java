// Stand-in for the AdColony SDK: told when an ad grants its reward.
package com.adcolony.sdk;

public interface AdColonyRewardListener
{
	void onReward(AdColonyReward reward);
}
