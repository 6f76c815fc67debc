/*
 * Pairs one tracker type with the list of URLs to call for that event.
 */
package com.zenmerel.xmediate.ads.internal.common.response;

import com.zenmerel.xmediate.ads.internal.common.AdTrackerType;

import java.util.List;

public class AdTracker
{
	private AdTrackerType mTrackerType;
	private List<String> mTrackerUrls;

	public AdTracker(AdTrackerType trackerType, List<String> trackerUrls)
	{
		mTrackerType = trackerType;
		mTrackerUrls = trackerUrls;
	}

	public AdTrackerType getTrackerType()
	{
		return mTrackerType;
	}

	/**
	 * This is the same list instance given to the constructor, so changes to it show through every
	 * holder.
	 */
	public List<String> getTrackerUrls()
	{
		return mTrackerUrls;
	}
}
