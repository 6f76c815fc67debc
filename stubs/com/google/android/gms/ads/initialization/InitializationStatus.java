// Stand-in for the Google Mobile Ads SDK: the state of the SDK after its start.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus
{
}
