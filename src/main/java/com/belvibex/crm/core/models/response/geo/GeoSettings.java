/*
 * Wraps a response whose "resource" key holds a single GeoResource object rather than a list;
 * Jackson fills it and skips other keys, and the field stays null if the key is absent.
 */
package com.belvibex.crm.core.models.response.geo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoSettings extends BaseModel {

    @JsonProperty ("resource")
    private GeoResource mResource;

    public GeoResource getResource() {
        return mResource;
    }

    public void setResource(GeoResource resource) {
        mResource = resource;
    }
}
