// Stand-in for the Fyber SDK's interstitial close reason (renamed vendor.adsdk), sent back in the
// ad activity's result as "AD_STATUS".
package vendor.adsdk.ads.interstitials;

public enum InterstitialAdCloseReason {
    ReasonUserClickedOnAd,
    ReasonUserClosedAd,
    ReasonError,
    ReasonUnknown
}
