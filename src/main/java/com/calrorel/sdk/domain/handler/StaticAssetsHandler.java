/*
 * Builds a web page view object for static formats. It copies the response's content, target URL,
 * tracking URLs, format, orientation and source type, and marks the format as STATIC.
 */
package com.calrorel.sdk.domain.handler;

import com.calrorel.sdk.domain.enumeration.ContentFormatType;
import com.calrorel.sdk.model.dto.domain.vto.impl.component.WebPageVto;
import com.calrorel.sdk.model.dto.provider.mediation.response.AdResponseDto;

public class StaticAssetsHandler extends AbstractAssetsHandler<WebPageVto, AdResponseDto, WebPageVto> {

    @Override
    public WebPageVto implicitProcessing(AdResponseDto dto) {
        WebPageVto webPageVto = new WebPageVto();
        webPageVto.setContent(dto.getContent());
        webPageVto.setTargetUrl(dto.getTargetUrl());
        webPageVto.setContentFormat(ContentFormatType.STATIC);
        webPageVto.setImpressionTrackingUrls(dto.getImpressionTrackingUrls());
        webPageVto.setAdFormat(dto.getAdFormat());
        webPageVto.setScreenOrientation(dto.getScreenOrientation());
        webPageVto.setClickTrackingUrls(dto.getClickTrackingUrls());
        webPageVto.setAdSourceType(dto.getSourceType());
        return webPageVto;
    }

    @Override
    public WebPageVto prepareAssets(AdResponseDto dto) {
        // The intermediate and final types are the same here, so no further mapping is needed.
        return implicitProcessing(dto);
    }
}
