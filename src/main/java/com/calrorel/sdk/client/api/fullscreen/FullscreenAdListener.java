package com.calrorel.sdk.client.api.fullscreen;

import com.calrorel.sdk.model.dto.provider.enumeration.AErrorCode;

/**
 * Interface declares Fullscreen ad related callback methods.
 */
public interface FullscreenAdListener {

    /**
     * Informs the listener that the ad with the {@code placementId} failed to be loaded.
     *
     * @param placementId the placement id
     * @param error       the error description
     */
    void onFullScreenAdFailedToLoad(String placementId, AErrorCode error);

    /**
     * Informs the listener that the ad with the {@code placementId} has been loaded.
     *
     * @param placementId the placement id
     */
    void onFullScreenAdLoaded(String placementId);

    /**
     * Informs the listener that the user clicked on the ad with the {@code placementId}.
     *
     * @param placementId the placement id
     */
    void onFullScreenAdClicked(String placementId);

    /**
     * Informs the listener that the ad with the {@code placementId} is being displayed - invoked when the Ad has been
     * successfully presented on the screen.
     *
     * @param placementId the placement id
     */
    void onFullScreenAdShown(String placementId);

    /**
     * Informs the listener that the ad with the {@code placementId} has been dismissed.
     *
     * @param placementId the placement id
     */
    void onFullScreenAdDismissed(String placementId);
}
