// Stand-in for the Fyber SDK's banner listener (renamed vendor.adsdk).
package vendor.adsdk.ads.banners;

public interface BannerAdListener {
    void onAdLoaded(BannerAd bannerAd);

    void onAdError(BannerAd bannerAd, String error);

    void onAdLeftApplication(BannerAd bannerAd);

    void onAdClicked(BannerAd bannerAd);
}
