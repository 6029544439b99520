/*
 * Holds a response whose "resource" JSON object groups GeoResource lists under integer keys;
 * Jackson turns each key string into an Integer and skips any other top-level key.
 */
package com.belvibex.crm.core.models.response.geo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoChildLevelsList extends BaseModel {

    @JsonProperty ("resource")
    private Map<Integer, List<GeoResource>> mResource;

    /**
     * Returns the stored map itself, not a copy, or null when the response had no resource key.
     */
    public Map<Integer, List<GeoResource>> getResource() {
        return mResource;
    }

    public void setResource(Map<Integer, List<GeoResource>> resource) {
        mResource = resource;
    }
}
