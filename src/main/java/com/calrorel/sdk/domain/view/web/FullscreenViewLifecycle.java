/*
 * Lets an activity stop and restart a fullscreen view's timed work as the activity pauses and
 * resumes.
 */
package com.calrorel.sdk.domain.view.web;

public interface FullscreenViewLifecycle {

    void pause();
    void resume();

}
