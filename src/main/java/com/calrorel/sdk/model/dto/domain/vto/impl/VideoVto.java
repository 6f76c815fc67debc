/*
 * Mutable bean for a video ad, holding ids, URIs, tracking lists, display text, orientation and
 * the format pair that AbstractVto requires. It has no constructor, so the values are filled one
 * by one through setters, and none of them is checked. Until its setter runs, each reference field
 * reads as null and screenOrientation reads as 0. Setters store the passed lists and maps as they
 * are, and getters return those same instances, so a caller that changes a returned collection
 * changes this object.
 */
package com.calrorel.sdk.model.dto.domain.vto.impl;

import com.calrorel.sdk.domain.enumeration.AdFormat;
import com.calrorel.sdk.domain.enumeration.AdSourceType;
import com.calrorel.sdk.domain.enumeration.ContentFormatType;
import com.calrorel.sdk.model.dto.domain.vto.AbstractVto;

import java.util.ArrayList;
import java.util.Map;

/**
 * Class to describe video ads.
 */
public final class VideoVto extends AbstractVto
{
    private String id;
    private String partnerType;
    private String targetUri;
    private String contentUri;
    private String videoFilePath;
    private AdSourceType adSourceType;
    private String errorUri;
    private String clickUri;
    /**
     * Kept separate from impressionIds; nothing here keeps the two lists the same length or in
     * matching order.
     */
    private ArrayList<String> impressionUris;
    private ArrayList<String> impressionIds;
    /**
     * Each key maps to a list of strings; the map and its inner lists are stored as passed, not
     * copied.
     */
    private Map<String, ArrayList<String>> trckEvents;
    /**
     * Values may be of any type, so Java serialization of this object fails with
     * NotSerializableException if the runtime map or any value in it is not Serializable.
     */
    private Map<String, Object> params;

    private AdFormat adFormat;

    private String title;
    private String content;
    private String endScreenContent;

    /**
     * A primitive, so it defaults to 0 when setScreenOrientation is never called; the code gives
     * no meaning to particular values.
     */
    private int screenOrientation;

    /**
     * Returns null until setAdFormat has been called.
     */
    @Override
    public AdFormat getAdFormat()
    {
        return adFormat;
    }

    @Override
    public ContentFormatType getContentFormat()
    {
        return contentFormat;
    }

    /**
     * Declared after its getter, which Java allows; it stays null until setContentFormat runs.
     */
    private ContentFormatType contentFormat;

    public AdSourceType getAdSourceType()
    {
        return adSourceType;
    }

    public String getClickUri()
    {
        return clickUri;
    }

    public String getContent()
    {
        return content;
    }


    public String getContentUri()
    {
        return contentUri;
    }

    public String getEndScreenContent()
    {
        return endScreenContent;
    }

    public String getErrorUri()
    {
        return errorUri;
    }

    public String getId()
    {
        return id;
    }

    public ArrayList<String> getImpressionIds()
    {
        return impressionIds;
    }

    public ArrayList<String> getImpressionUris()
    {
        return impressionUris;
    }

    public Map<String, Object> getParams()
    {
        return params;
    }

    public String getPartnerType()
    {
        return partnerType;
    }

    public int getScreenOrientation()
    {
        return screenOrientation;
    }

    public String getTargetUri()
    {
        return targetUri;
    }

    public String getTitle()
    {
        return title;
    }

    public Map<String, ArrayList<String>> getTrckEvents()
    {
        return trckEvents;
    }

    public String getVideoFilePath()
    {
        return videoFilePath;
    }

    /**
     * Not an override: AbstractVto declares only the getters, so the setters exist only on this
     * concrete class.
     */
    public void setAdFormat(AdFormat mAdFormat)
    {
        this.adFormat = mAdFormat;
    }

    public void setAdSourceType(AdSourceType mSourceType)
    {
        this.adSourceType = mSourceType;
    }

    public void setClickUri(String mClickUri)
    {
        this.clickUri = mClickUri;
    }

    public void setContent(String mContent)
    {
        this.content = mContent;
    }

    public void setContentFormat(ContentFormatType contentFormat)
    {
        this.contentFormat = contentFormat;
    }

    public void setContentUri(String mContentUri)
    {
        this.contentUri = mContentUri;
    }


    public void setEndScreenContent(String mEndScreenContent)
    {
        this.endScreenContent = mEndScreenContent;
    }

    public void setErrorUri(String mErrorUri)
    {
        this.errorUri = mErrorUri;
    }

    public void setId(String mId)
    {
        this.id = mId;
    }

    public void setImpressionIds(ArrayList<String> mImpressionIds)
    {
        this.impressionIds = mImpressionIds;
    }

    public void setImpressionUris(ArrayList<String> mImpressionUris)
    {
        this.impressionUris = mImpressionUris;
    }

    public void setParams(Map<String, Object> mParams)
    {
        this.params = mParams;
    }

    public void setPartnerType(String mPartnerType)
    {
        this.partnerType = mPartnerType;
    }

    public void setScreenOrientation(int screenOrientation)
    {
        this.screenOrientation = screenOrientation;
    }

    public void setTargetUri(String targetUri)
    {
        this.targetUri = targetUri;
    }

    public void setTitle(String mTitle)
    {
        this.title = mTitle;
    }

    /**
     * Stores the map reference directly, so later changes to the caller's map show through
     * getTrckEvents.
     */
    public void setTrckEvents(Map<String, ArrayList<String>> mTrckEvents)
    {
        this.trckEvents = mTrckEvents;
    }

    public void setVideoFilePath(String videoFilePath)
    {
        this.videoFilePath = videoFilePath;
    }
}
