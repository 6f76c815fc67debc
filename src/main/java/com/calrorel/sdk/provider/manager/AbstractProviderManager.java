/*
 * Base for provider managers: it leaves entryProcessing, which takes a weakly held Context and an
 * Auditable parameter, to subclasses.
 */
package com.calrorel.sdk.provider.manager;

import android.content.Context;

import com.calrorel.sdk.model.adapter.layer.contract.IProviderManager;
import com.calrorel.sdk.model.dto.Auditable;

import java.lang.ref.WeakReference;

public abstract class AbstractProviderManager<T, N extends Auditable> implements IProviderManager<T, N> {

    @Override
    public abstract T entryProcessing(WeakReference<Context> context, N paramObject);

}
