package com.zenmerel.xmediate.ads.internal.banner;

import java.util.Map;

/**
 * Extends CustomEventBannerListener , for BR enabled networks
 */
public interface CustomEventBannerForBRListener extends CustomEventBanner.CustomEventBannerListener {

    /**
     * Delivers BR data as key/value pairs. The banner adapter implements this listener.
     */
    void onBRExtracted(Map<String, String> brData);
}
