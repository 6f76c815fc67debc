/*
 * Receives a media request's outcome: MediaManager sends the stored file's absolute path or an
 * error message.
 */
package com.calrorel.sdk.domain.media;

public interface OnMediaGetListener {
    void onSuccess(String pathToMedia);

    void OnFailure(String errorMessage);
}
