package com.calrorel.sdk.client.api.fullscreen;

import com.calrorel.sdk.model.dto.provider.enumeration.AErrorCode;

/**
 * Video playback callbacks for a full-screen ad, separate from the load and display events of
 * FullscreenAdListener. Each callback carries the placement id.
 */
public interface FullscreenPlaybackListener {

    /**
     * The method is called whenever video playback was started.
     *
     * @param placementId the placement id.
     */
    void onFullScreenVideoAdStarted(final String placementId);

    /**
     * The method is called whenever full video was viewed.
     *
     * @param placementId the placement id.
     */
    void onFullScreenVideoAdComplete(final String placementId);

    /**
     * Informs the listener that the ad with the {@code placementId} failed to start video playback.
     *
     * @param placementId the placement id
     * @param error       the error description
     */
    void onFullScreenVideoAdFailedToPlay(final String placementId, final AErrorCode error);
}
