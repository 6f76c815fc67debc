/*
 * Single callback asking an implementer to present an ad using a weakly held Context.
 */
package com.calrorel.sdk.model.listener.domain;

import android.content.Context;

import java.lang.ref.WeakReference;

public interface ICommandListener {

    public void presentAdvertisement(WeakReference<Context> context);

}
