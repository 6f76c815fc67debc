/*
 * Single callback asking an implementer to present an ad through a ViewManager.
 */
package com.calrorel.sdk.model.listener.domain;

import com.calrorel.sdk.domain.view.ViewManager;

public interface IViewCommandListener {

    public void presentAdvertisement(ViewManager manager);

}
