// Stand-in for the Fyber SDK's ad format (renamed vendor.adsdk): the format an ad request is for.
package vendor.adsdk.ads;

public enum AdFormat {
    INTERSTITIAL,
    REWARDED_VIDEO
}
