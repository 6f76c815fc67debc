package com.calrorel.sdk.domain.media;

import android.graphics.Bitmap;

/**
 * Callback of DownloadImageAsyncTask; bitmap is null when download or decoding failed.
 */
public interface OnImageDonwloadListener {

    /**
     * Method to provide callback about result of asynchronous interaction with images
     * @param bitmap - downloaded image
     */
    void result(Bitmap bitmap);
}
