// Stand-in for the Flurry ads SDK: the kinds of ad a space may show.
package com.flurry.android;

public enum FlurryAdType { WEB_BANNER }
