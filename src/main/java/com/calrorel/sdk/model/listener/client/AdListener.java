/*
 * Callbacks that report an ad's lifecycle to the client: loading and load failure, render failure,
 * click, start, completion and close.
 */
package com.calrorel.sdk.model.listener.client;

import com.calrorel.sdk.model.dto.provider.enumeration.AErrorCode;

public interface AdListener {

    void onFailed(String message, AErrorCode errorCode);

    void onLoaded();

    void onRenderFailed(AErrorCode errorCode);

    void onClicked();

    void onStarted();

    void onCompleted();

    void onClosed();

}
