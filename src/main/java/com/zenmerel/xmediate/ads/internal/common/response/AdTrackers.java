/*
 * Groups per-event trackers for one ad response, one field for each of impression, click, bad ad,
 * network request and closed events. The constructor fills these with empty URL lists, so a fresh
 * instance never hands back null from its getters. The setters swap in whole tracker objects,
 * which is how parsed response data replaces the defaults.
 */
package com.zenmerel.xmediate.ads.internal.common.response;

import com.zenmerel.xmediate.ads.internal.common.AdTrackerType;

import java.util.ArrayList;

public class AdTrackers
{
	private AdTracker mImprsTracker;
	private AdTracker mClcksTracker;
	private AdTracker mBadTracker;
	private AdTracker mAnReqsTracker;
	private AdTracker mClosedTracker;
	private AdTracker mBrandTracker;

	/**
	 * Each default tracker gets its own ArrayList, so adding a URL to one type never leaks into
	 * another.
	 */
	public AdTrackers()
	{
		mImprsTracker = new AdTracker(AdTrackerType.IMPRESSION, new ArrayList<String>());
		mClcksTracker = new AdTracker(AdTrackerType.CLICK, new ArrayList<String>());
		mBadTracker = new AdTracker(AdTrackerType.BAD_AD, new ArrayList<String>());
		mAnReqsTracker = new AdTracker(AdTrackerType.AN_REQ, new ArrayList<String>());
		mClosedTracker = new AdTracker(AdTrackerType.CLOSED, new ArrayList<String>());
	}

	public AdTracker getAnReqsTracker() {
		return mAnReqsTracker;
	}

	public AdTracker getBadTracker() {
		return mBadTracker;
	}

	public AdTracker getClcksTracker() {
		return mClcksTracker;
	}

	public AdTracker getClosedTracker() {
		return mClosedTracker;
	}

	public AdTracker getImprsTracker() {
		return mImprsTracker;
	}

	/**
	 * Setters accept any value, including null, so after a setter runs a getter is no longer sure
	 * to return a usable tracker.
	 */
	public void setAnReqsTracker(AdTracker anReqsTracker) {
		mAnReqsTracker = anReqsTracker;
	}

	public void setBadTracker(AdTracker badTracker) {
		mBadTracker = badTracker;
	}

	public void setClcksTracker(AdTracker clcksTracker) {
		mClcksTracker = clcksTracker;
	}

	public void setClosedTracker(AdTracker closedTracker) {
		mClosedTracker = closedTracker;
	}

	public void setImprsTracker(AdTracker imprsTracker) {
		mImprsTracker = imprsTracker;
	}
}
