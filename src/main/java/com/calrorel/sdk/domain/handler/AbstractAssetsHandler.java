/*
 * Base for assets handlers. implicitProcessing turns a response into an intermediate value E, and
 * prepareAssets yields the view object T; the two types may be the same.
 */
package com.calrorel.sdk.domain.handler;

import com.calrorel.sdk.model.dto.BaseModel;
import com.calrorel.sdk.model.dto.domain.vto.IViewTransportable;

public abstract class AbstractAssetsHandler<T extends IViewTransportable, N extends BaseModel, E extends IViewTransportable> implements IAssetsHandler<T, N> {

    public abstract E implicitProcessing(N dto) throws Exception;

    public abstract T prepareAssets(N dto) throws Exception;
}
