package com.calrorel.sdk.domain.presenter;

/**
 * Each implementor should give method to init instance of AdVto to appropriate View objects and
 * attach them to the application viewGroup.
 *
 * <p>Remember that all View manipulation should be performed on UI thread only!</p>
 */
public interface ViewPresenter {

    /**
     * Configure internal view objects.
     *
     * <p>In case of any error use specified for object listeners</p>
     *
     */
    void buildAdView();

    /**
     * Attach contentView to the specified Application root view or do nothing.
     */
    void attachAdView();

    /**
     * Do necessary setup to start showing content.
     */
    void prepareAdView();
}
