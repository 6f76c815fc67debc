/*
 * Single no-argument callback for when a timer finishes.
 */
package com.calrorel.sdk.domain.media;

public interface OnTimerFinish {
    void onTimerFinish();
}
