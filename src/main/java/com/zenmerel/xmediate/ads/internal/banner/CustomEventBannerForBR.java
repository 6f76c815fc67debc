package com.zenmerel.xmediate.ads.internal.banner;

/**
 * Extends CustomEventBanner, for BR enabled networks
 */
public abstract class CustomEventBannerForBR extends CustomEventBanner {

    /**
     * Banners of this type are the ones the adapter checks for when BR data arrives through
     * onBRExtracted.
     */
    public abstract void getBRInfo();
}
