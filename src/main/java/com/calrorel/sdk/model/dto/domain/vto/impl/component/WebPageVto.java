/*
 * Mutable bean for a web page ad, holding markup and content, a target URL, impression and click
 * tracking lists, an event map, an error URI, a source type, an orientation and the
 * AdFormat/ContentFormatType pair. It can be created empty and filled through setters, or built
 * with the eleven-argument constructor. That constructor leaves clickTrackingUrls and adSourceType
 * null and screenOrientation 0, so those values need their setters. All collections are stored and
 * returned as the same instances, with no copy.
 */
package com.calrorel.sdk.model.dto.domain.vto.impl.component;

import com.calrorel.sdk.domain.enumeration.AdFormat;
import com.calrorel.sdk.domain.enumeration.AdSourceType;
import com.calrorel.sdk.domain.enumeration.ContentFormatType;
import com.calrorel.sdk.model.dto.domain.vto.AbstractVto;

import java.util.ArrayList;
import java.util.Map;

/**
 * Class to describe web page ads.
 */
public final class WebPageVto extends AbstractVto
{
    private String id;
    private String title;
    private String contentMarkup;
    private String content;
    private String targetUrl;
    /**
     * Fed from the constructor parameter impressionsTrackingUrls; the list is kept as the caller's
     * instance.
     */
    private ArrayList<String> impressionTrackingUrls;
    private ArrayList<String> impressionIds;
    private String errorUri;
    private ArrayList<String> clickTrackingUrls;
    /**
     * A flat String-to-String map, one value per key, unlike the list-valued tracking map in
     * VideoVto.
     */
    private Map<String, String> events;

    private int screenOrientation;

    /**
     * Leaves every reference field null and screenOrientation 0, so the caller must use setters
     * before reading any value.
     */
    public WebPageVto()
    {
    }

    /**
     * Most parameters are Strings next to each other, so passing them in the wrong order (for
     * example content before contentMarkup) still compiles and silently swaps the values.
     */
    public WebPageVto(final String id,
                      final String title,
                      final String contentMarkup,
                      final String content,
                      final String targetUrl,
                      final ArrayList<String> impressionsTrackingUrls,
                      final ArrayList<String> impressionsIds,
                      final String errorUri,
                      final Map<String, String> events,
                      final ContentFormatType contentFormatType,
                      final AdFormat adFormat)
    {
        this.id = id;
        this.title = title;
        this.contentMarkup = contentMarkup;
        this.content = content;
        this.targetUrl = targetUrl;
        this.impressionTrackingUrls = impressionsTrackingUrls;
        this.impressionIds = impressionsIds;
        this.errorUri = errorUri;
        this.events = events;
        // contentFormat and adFormat are declared at the end of the class, but Java lets the
        // constructor assign them here.
        this.contentFormat = contentFormatType;
        this.adFormat = adFormat;
    }

    @Override
    public AdFormat getAdFormat()
    {
        return adFormat;
    }

    /**
     * Returns null for objects made by either constructor until setAdSourceType is called.
     */
    public AdSourceType getAdSourceType()
    {
        return adSourceType;
    }

    public ArrayList<String> getClickTrackingUrls()
    {
        return clickTrackingUrls;
    }

    public String getContent()
    {
        return content;
    }

    @Override
    public ContentFormatType getContentFormat()
    {
        return contentFormat;
    }

    public String getContentMarkup()
    {
        return contentMarkup;
    }

    public String getErrorUri()
    {
        return errorUri;
    }

    public Map<String, String> getEvents()
    {
        return events;
    }

    public String getId()
    {
        return id;
    }

    public ArrayList<String> getImpressionIds()
    {
        return impressionIds;
    }

    public ArrayList<String> getImpressionTrackingUrls()
    {
        return impressionTrackingUrls;
    }

    public int getScreenOrientation()
    {
        return screenOrientation;
    }

    public String getTargetUrl()
    {
        return targetUrl;
    }

    public String getTitle()
    {
        return title;
    }

    public void setAdFormat(AdFormat mAdFormat)
    {
        this.adFormat = mAdFormat;
    }

    /**
     * Declared between methods; neither constructor sets it.
     */
    private AdSourceType adSourceType;

    public void setAdSourceType(AdSourceType adSourceType)
    {
        this.adSourceType = adSourceType;
    }

    public void setClickTrackingUrls(ArrayList<String> mClickTrackingUrls)
    {
        this.clickTrackingUrls = mClickTrackingUrls;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setContentFormat(ContentFormatType contentFormat)
    {
        this.contentFormat = contentFormat;
    }

    public void setContentMarkup(String contentMarkup)
    {
        this.contentMarkup = contentMarkup;
    }

    public void setErrorUri(String errorUri)
    {
        this.errorUri = errorUri;
    }

    public void setEvents(Map<String, String> mEvents)
    {
        this.events = mEvents;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setImpressionIds(ArrayList<String> impressionIds)
    {
        this.impressionIds = impressionIds;
    }

    public void setImpressionTrackingUrls(ArrayList<String> impressionTrackingUrls)
    {
        this.impressionTrackingUrls = impressionTrackingUrls;
    }

    public void setScreenOrientation(int screenOrientation)
    {
        this.screenOrientation = screenOrientation;
    }

    public void setTargetUrl(String targetUrl)
    {
        this.targetUrl = targetUrl;
    }

    public void setTitle(String mTitle)
    {
        this.title = mTitle;
    }

    /**
     * Backs the getAdFormat override; it can be set by the constructor or by setAdFormat.
     */
    private AdFormat adFormat;

    /**
     * Backs the getContentFormat override, which reads this field directly.
     */
    private ContentFormatType contentFormat;
}
