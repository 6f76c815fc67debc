/*
 * Turns an ad response into a video view object. prepareAssets first stores the response in a
 * field, because both builders read the ad format and params from it. For two named providers it
 * builds a thin VideoVto that carries the raw content unparsed. For every other provider it parses
 * the content as VAST XML through implicitProcessing, then maps the parsed tree into a VideoVto in
 * vtoMapping.
 */
package com.calrorel.sdk.domain.handler;

import com.calrorel.sdk.domain.enumeration.ContentFormatType;
import com.calrorel.sdk.domain.util.XmlUtil;
import com.calrorel.sdk.model.dto.domain.vast.VAST;
import com.calrorel.sdk.model.dto.domain.vast.component.Companion;
import com.calrorel.sdk.model.dto.domain.vast.component.CompanionAds;
import com.calrorel.sdk.model.dto.domain.vast.component.Creative;
import com.calrorel.sdk.model.dto.domain.vast.component.Impression;
import com.calrorel.sdk.model.dto.domain.vast.component.MediaFile;
import com.calrorel.sdk.model.dto.domain.vto.AbstractVto;
import com.calrorel.sdk.model.dto.domain.vto.impl.VideoVto;
import com.calrorel.sdk.model.dto.provider.mediation.response.AdResponseDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Type parameters: the abstract view object is the output, the ad response is the input and the
 * parsed VAST tree is the intermediate form.
 */
public class DynamicAssetsHandler extends AbstractAssetsHandler<AbstractVto, AdResponseDto, VAST> {

    /**
     * Overwritten on each prepareAssets call and read by createPartnerVto and vtoMapping for ad
     * format and params, so those helpers depend on prepareAssets having set it.
     */
    private AdResponseDto adResponseDto;

    /**
     * Skips XML parsing: the content goes through as is, both impression lists are empty but
     * non-null, and partnerType tags which provider branch produced the object.
     */
    private VideoVto createPartnerVto(AdResponseDto adResponseDto, String partnerType){
        VideoVto resultVto = new VideoVto();
        ArrayList<String> impressions = new ArrayList<>();
        ArrayList<String> impressionIds = new ArrayList<>();
        resultVto.setImpressionUris(impressions);
        resultVto.setImpressionIds(impressionIds);
        resultVto.setContent(adResponseDto.getContent());
        resultVto.setContentFormat(ContentFormatType.DYNAMIC);
        // Reads the stored field rather than the argument; prepareAssets makes both refer to the
        // same response.
        resultVto.setAdFormat(this.adResponseDto.getAdFormat());
        resultVto.setAdSourceType(adResponseDto.getSourceType());
        resultVto.setScreenOrientation(adResponseDto.getScreenOrientation());
        resultVto.setParams(this.adResponseDto.getParams());
        resultVto.setPartnerType(partnerType);
        return resultVto;
    }

    private Map<String, Object> parseParams(AdResponseDto adResponseDto) {
        Map<String, Object> resultMap = new HashMap<>();
        try {
            JSONObject jObject = new JSONObject(adResponseDto.getParams());
            Iterator<?> keys = jObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                resultMap.put(key, jObject.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultMap;
    }

    /**
     * Expects an ad with an inline section whose first creative has a linear part with at least
     * one media file, a click-through and tracking events; if any of these is missing, the index
     * or null access throws and the exception reaches prepareAssets' caller.
     */
    private VideoVto vtoMapping(VAST data, AdResponseDto adResponseDto) {

        String content = adResponseDto.getContent();
        VideoVto videoVto = new VideoVto();
        videoVto.setId(data.getAd().getId());
        ArrayList<String> impressions = new ArrayList<>();
        ArrayList<String> impressionIds = new ArrayList<>();

        // Impressions are optional; without them both lists stay empty. Entry i of the URI list
        // always pairs with entry i of the ID list.
        if (data.getAd().getInLine().getImpression() != null) {
            for (Impression i : data.getAd().getInLine().getImpression()) {
                impressions.add(i.getTrckImpression());
                impressionIds.add(i.getId());
            }
        }

        videoVto.setImpressionUris(impressions);
        videoVto.setImpressionIds(impressionIds);

        videoVto.setErrorUri(data.getAd().getInLine().getError());
        videoVto.setTitle(data.getAd().getInLine().getAdTitle());
        // Only the first creative and its first media file are used; any others are ignored.
        videoVto.setContentUri(data
                .getAd()
                .getInLine()
                .getCreatives()
                .getCreativesList()
                .get(0)
                .getLinear()
                .getMediaFiles()
                .getMediaFile()
                .get(0)
                .getVideoUri());
        videoVto.setTargetUri(data
                .getAd()
                .getInLine()
                .getCreatives()
                .getCreativesList()
                .get(0)
                .getLinear()
                .getVideoClicks()
                .getClickThrough()
                .getTargetUri());

        videoVto.setTrckEvents(data
                .getAd()
                .getInLine()
                .getCreatives()
                .getCreativesList()
                .get(0)
                .getLinear()
                .getTrackingEvents()
                .mapTracking());

        videoVto.setContent(content);
        videoVto.setContentFormat(ContentFormatType.DYNAMIC);
        videoVto.setAdFormat(this.adResponseDto.getAdFormat());
        videoVto.setAdSourceType(adResponseDto.getSourceType());

        String endScreenContent = null;

        // Source types other than the two cases leave the end screen null and the click URI unset.
        // A null source type makes the switch throw.
        switch (adResponseDto.getSourceType()) {

            // The end screen comes from the second creative (index 1), so this case needs at least
            // two creatives; without companion ads, the end screen and click URI stay unset.
            case SELF_SUPPLY_PLATFORM: {
                CompanionAds companionAds = data
                        .getAd()
                        .getInLine()
                        .getCreatives()
                        .getCreativesList()
                        .get(1)
                        .getCompanionAds();

                if (companionAds != null) {
                    endScreenContent = companionAds
                            .getCompanions()
                            .get(0)
                            .getStaticResource()
                            .getStaticContent();

                    videoVto.setClickUri(companionAds
                            .getCompanions()
                            .get(0)
                            .getCompanionClickThrough());
                }
                break;

            }

            // The end screen comes from the first creative's icon, and the click URI comes from
            // click tracking rather than click-through.
            case CROSS_PROMO_PLATFORM: {
                endScreenContent = data.getAd()
                        .getInLine()
                        .getCreatives()
                        .getCreativesList()
                        .get(0)
                        .getLinear()
                        .getIcons()
                        .getIcon()
                        .getStaticResource()
                        .getStaticContent();

                videoVto.setClickUri(data.getAd()
                        .getInLine()
                        .getCreatives()
                        .getCreativesList()
                        .get(0)
                        .getLinear()
                        .getVideoClicks()
                        .getClickTracking()
                        .getClickUri());
                break;

            }
        }

        // No end screen when the creative carries no companion ads
        if (endScreenContent != null) {
            // Removes CDATA markers wherever they occur, so "<![CDATA[<div/>]]>" becomes "<div/>".
            endScreenContent = endScreenContent.replace("<![CDATA[", "");
            endScreenContent = endScreenContent.replace("]]>", "");
        }
        System.out.println("*** AIR: END: " + endScreenContent);

        videoVto.setEndScreenContent(endScreenContent);
        videoVto.setScreenOrientation(adResponseDto.getScreenOrientation());
        return videoVto;
    }

    @Override
    public VAST implicitProcessing(AdResponseDto dto) throws Exception {
        // Any parse error in the content propagates to the caller as an exception.
        return XmlUtil.getUnmarshaller().read(VAST.class, dto.getContent());
    }

    @Override
    public AbstractVto prepareAssets(AdResponseDto dto) throws Exception {
        // Stored before branching so both builder paths see this response.
        adResponseDto = dto;
        final String provider = dto.getProvider();
        // Matching is exact and case-sensitive; "mytarget".toUpperCase() compares against
        // "MYTARGET".
        if (provider != null && provider.equals("MINTEGRAL")) {
            return createPartnerVto(dto, "mintegral");
        }
        else
        if (provider != null && provider.equals("mytarget".toUpperCase())) {
            return createPartnerVto(dto, "mytarget");
        }
        else {
            // Reached for a null provider and for any name other than the two above.
            return vtoMapping(implicitProcessing(dto), dto);
        }
    }

}
