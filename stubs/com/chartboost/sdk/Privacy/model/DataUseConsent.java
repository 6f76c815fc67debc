// Stand-in for the Chartboost SDK: a consent the app gives on the user's behalf.
package com.chartboost.sdk.Privacy.model;

public abstract class DataUseConsent
{
}
