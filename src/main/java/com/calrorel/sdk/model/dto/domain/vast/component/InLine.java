/*
 * Maps a VAST InLine element with its ad system, title, error, extensions, pricing, creatives and
 * impressions. All members are optional, so absent parts stay null. Creatives is a wrapper whose
 * own list holds the creatives, while Impression elements sit inline.
 */
package com.calrorel.sdk.model.dto.domain.vast.component;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public final class InLine {

    @Element(name = "AdSystem", required = false)
    private AdSystem adSystem;

    /**
     * AdTitle and Error are mapped as plain element text, not as separate classes.
     */
    @Element(name = "AdTitle", required = false)
    private String adTitle;

    /**
     * Reach the creative list through getCreatives().getCreativesList(); either step may be null.
     */
    @Element(name = "Creatives", required = false)
    private Creatives creatives;

    @Element(name = "Error", required = false)
    private String error;

    @Element(name = "Extensions", required = false)
    private Extensions extensions;

    /**
     * Inline list: repeated Impression elements directly under InLine are collected here in
     * document order; with none present the field stays null.
     */
    @ElementList(inline = true, entry = "Impression", required = false)
    private ArrayList<Impression> impression;

    @Element(name = "Pricing", required = false)
    private Pricing pricing;

    public AdSystem getAdSystem() {
        return adSystem;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public Creatives getCreatives() {
        return creatives;
    }

    public String getError() {
        return error;
    }

    public Extensions getExtensions() {
        return extensions;
    }

    public ArrayList<Impression> getImpression() {
        return impression;
    }

    public Pricing getPricing() {
        return pricing;
    }

    public void setAdSystem(AdSystem adSystem) {
        this.adSystem = adSystem;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public void setCreatives(Creatives creatives) {
        this.creatives = creatives;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setExtensions(Extensions extensions) {
        this.extensions = extensions;
    }

    public void setImpression(ArrayList<Impression> impression) {
        this.impression = impression;
    }

    public void setPricing(Pricing pricing) {
        this.pricing = pricing;
    }

}
