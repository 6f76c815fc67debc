package com.calrorel.sdk.domain.media;

import android.graphics.Bitmap;

/**
 * Callback of MediaManager.getImage; exactly one method is called per request, on the UI thread.
 */
public interface OnImageGetListener {

    /**
     * Method execute in case of successful download
     * @param bitmap - downloaded image
     */
    void onSuccess(Bitmap bitmap);

    /**
     * Method executes in case of download failure
     * @param errorMessage - error message of failure
     */
    void OnFailure(String errorMessage);
}
