/*
 * Wraps a response whose "resource" key holds a JSON array of GeoResource items, mapped by Jackson
 * into a list, with unknown top-level keys ignored.
 */
package com.belvibex.crm.core.models.response.geo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoList extends BaseModel {

    @JsonProperty ("resource")
    private List<GeoResource> mResource;

    /**
     * Returns the stored list itself, or null when the key is absent.
     */
    public List<GeoResource> getResource() {
        return mResource;
    }

    public void setResource(List<GeoResource> resource) {
        mResource = resource;
    }
}
