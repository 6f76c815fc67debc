/*
 * Operations an ad view manager exposes: load a script, init, show, set availability and release.
 */
package com.calrorel.sdk.domain.view;

public interface ViewManager
{
    void loadAd(String script);
    void initAd();
    void showAd();
    void setAvailability(boolean isAvailable);
    void release();
}
