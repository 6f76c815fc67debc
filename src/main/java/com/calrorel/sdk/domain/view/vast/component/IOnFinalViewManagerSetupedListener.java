package com.calrorel.sdk.domain.view.vast.component;

import com.calrorel.sdk.domain.view.ViewManager;

/**
 * Listener used in view manager to notify when view manager is ready.
 *
 */

public interface IOnFinalViewManagerSetupedListener {

    /**
     * Receives the view manager once its setup has finished.
     */
    void onSetuped(ViewManager viewManager);

}
