/*
 * Kinds of ad events for which tracker URLs can be held.
 */
package com.zenmerel.xmediate.ads.internal.common;

public enum AdTrackerType
{
	IMPRESSION,
	CLICK,
	BAD_AD,
	AN_REQ,
	VIDEO_COMPLETE,
	CLOSED
}
