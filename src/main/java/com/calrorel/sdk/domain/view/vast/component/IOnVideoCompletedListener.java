package com.calrorel.sdk.domain.view.vast.component;

/**
 * Listener used to inform that video has completed.
 *
 */

public interface IOnVideoCompletedListener {

    /**
     * Called by VastVideoPlayer after the finished player has been reset.
     */
    void onVideoCompleted();
}
