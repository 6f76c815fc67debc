/*
 * Creates a new assets handler for a response based on its ad format's content type: STATIC gets
 * the static handler and DYNAMIC gets the dynamic one.
 */
package com.calrorel.sdk.domain.handler;

import com.calrorel.sdk.model.dto.provider.mediation.response.AdResponseDto;

public final class AssetsHandlerFabric {

    public IAssetsHandler getAssetsHandler(AdResponseDto adResponseDto) {
        IAssetsHandler assetsHandler = null;
        // NONE has no case, so it would leave the result null.
        switch (adResponseDto.getAdFormat().getFormatType()) {
            case STATIC:
                assetsHandler = new StaticAssetsHandler();
                break;
            case DYNAMIC:
                assetsHandler = new DynamicAssetsHandler();
                break;
        }
        return assetsHandler;
    }

}
