package com.calrorel.sdk.client.api.rewarded;

import com.calrorel.sdk.model.dto.client.AReward;
import com.calrorel.sdk.model.dto.provider.enumeration.AErrorCode;

/**
 * Callbacks for a rewarded ad, keyed by placement id and registered through
 * AdRewarded.setAdRewardedListener. onAdRewardedVideoComplete is the only callback that carries
 * the AReward. Both failure callbacks report the cause as an AErrorCode: one for loading, one for
 * starting playback.
 */
public interface RewardedAdListener {

    /**
     * Invoked when the user should be rewarded for watching a video.
     *
     * @param placementId the placement id
     * @param reward      the reward object {@link AReward}
     */
    void onAdRewardedVideoComplete(String placementId, AReward reward);

    /**
     * Informs the listener that the ad with the {@code placementId} failed to be loaded.
     *
     * @param placementId the placement id
     * @param error       the error description
     */
    void onAdRewardedVideoFailedToLoad(String placementId, AErrorCode error);

    /**
     * Informs the listener that the ad with the {@code placementId} has been loaded.
     *
     * @param placementId the placement id
     */
    void onAdRewardedVideoLoaded(String placementId);

    /**
     * Informs the listener that the user clicked on the ad with the {@code placementId}.
     *
     * @param placementId the placement id
     */
    void onAdRewardedVideoClicked(String placementId);

    /**
     * Informs the listener that the video content of ad with the {@code placementId} has started to play.
     *
     * @param placementId the placement id
     */
    void onAdRewardedVideoStartedPlaying(String placementId);

    /**
     * Informs the listener that the ad with the {@code placementId} failed to start video playback.
     *
     * @param placementId the placement id
     * @param errorCode   the error description
     */
    void onAdRewardedVideoFailedToPlay(String placementId, AErrorCode errorCode);

    /**
     * Informs the listener that the ad with the {@code placementId} is being displayed - invoked when the Ad has been
     * successfully presented on the screen.
     *
     * @param placementId the placement id
     */
    void onAdRewardedVideoOpened(String placementId);

    /**
     * Informs the listener that the ad with the {@code placementId} has been dismissed.
     *
     * @param placementId the placement id
     */
    void onAdRewardedVideoClosed(String placementId);
}
