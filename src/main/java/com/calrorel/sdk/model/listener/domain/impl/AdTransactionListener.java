/*
 * Receives the outcome of an ad request and hands it to its ad manager on the Android main thread.
 * On success it stores the response and then asks the manager to process this listener, and the
 * manager reads the response back through getResponseDto. An error goes to the manager's onFailed.
 */
package com.calrorel.sdk.model.listener.domain.impl;

import android.os.Handler;
import android.os.Looper;

import com.calrorel.sdk.model.dto.provider.enumeration.AErrorCode;
import com.calrorel.sdk.model.dto.provider.mediation.response.AdResponseDto;
import com.calrorel.sdk.model.listener.client.AdListener;
import com.calrorel.sdk.model.manager.advertisement.AbstractAdManager;

public class AdTransactionListener extends AbstractListener<AdResponseDto,String, AErrorCode> {

    private AdResponseDto responseDto;

    public AdTransactionListener(AbstractAdManager adManager) {
        super(adManager);
    }

    @Override
    public AdListener getAdListener() {
        // The cast always holds because AbstractAdManager implements AdListener, so this returns
        // the same object as getAdManager.
        return (AdListener)getAdManager();
    }

    @Override
    public void onError(final AErrorCode errorCode, final String object) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AbstractAdManager adManager = getAdManager();
                adManager.onFailed(object,errorCode);
            }
        });
    }

    @Override
    public void onSuccess(final AdResponseDto result) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Assigned inside the posted runnable, just before processAdvertisement reads it.
                // Until this runs, or after destroy, getResponseDto returns null.
                responseDto = result;
                AbstractAdManager adManager = getAdManager();
                adManager.processAdvertisement(AdTransactionListener.this);
            }
        });

    }

    public AdResponseDto getResponseDto() {
        return responseDto;
    }

    @Override
    public void destroy() {
        this.responseDto = null;
    }

}
