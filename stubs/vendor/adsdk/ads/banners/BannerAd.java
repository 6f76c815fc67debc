// Stand-in for the Fyber SDK's banner ad (renamed vendor.adsdk): what banner callbacks are about.
package vendor.adsdk.ads.banners;

public interface BannerAd {
}
