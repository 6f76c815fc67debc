package com.calrorel.sdk.model.dto.domain.vast.component;

import org.simpleframework.xml.ElementList;

import java.util.ArrayList;

/**
 * VAST CompanionAds: Companion elements sit directly under it.
 */
public final class CompanionAds {
    @ElementList(inline = true, entry = "Companion", required = false)
    private ArrayList<Companion> companions;

    public ArrayList<Companion> getCompanions() {
        return companions;
    }
}
