/*
 * Maps the VAST Creatives element; inline = true means each Creative child is read straight into
 * the list without a wrapper element.
 */
package com.calrorel.sdk.model.dto.domain.vast.component;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Creatives")
public final class Creatives {

    /**
     * If no Creative entries are present, the list is left null rather than empty.
     */
    @ElementList(inline = true, entry = "Creative", required = false)
    private ArrayList<Creative> creatives;

    public ArrayList<Creative> getCreativesList() {
        return creatives;
    }

    public void setCreatives(ArrayList<Creative> creatives) {
        this.creatives = creatives;
    }

}
