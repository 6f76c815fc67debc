package com.calrorel.sdk.client.api.banner;

import com.calrorel.sdk.model.dto.provider.enumeration.AErrorCode;

/**
 * Banner lifecycle callbacks. Each one names the network that served the ad, and failures also
 * pass an AErrorCode giving the cause.
 */
public interface AdViewListener {
    /**
     * XMediate native banner ad loaded successfully and callback received
     */
    void onAdViewLoaded(String adNetworkId);

    /**
     * XMediate native banner ad failed to load and callback received
     */
    void onAdViewFailedToLoad(String adNetworkId, AErrorCode errorCode);

    /**
     * XMediate native banner ad clicked and callback received
     */
    void onAdViewClicked(String adNetworkId);

    /**
     * XMediate native banner ad expanded and callback received
     */
    void onAdViewExpanded(String adNetworkId);

    /**
     * XMediate native banner ad collapsed and callback received
     */
    void onAdViewCollapsed(String adNetworkId);

}
