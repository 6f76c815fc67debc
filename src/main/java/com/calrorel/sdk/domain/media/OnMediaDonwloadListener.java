/*
 * Callback for a finished media download: null on success, otherwise the exception message.
 */
package com.calrorel.sdk.domain.media;

public interface OnMediaDonwloadListener {
    void result(String errorMessage);
}
