/*
 * Decodes a picture list response. The resource array becomes a list of StockPictureResource,
 * taken from the pictures package even though this class sits in the cars package. A missing
 * resource key leaves null, and unknown keys are ignored.
 */
package com.belvibex.crm.core.models.response.stock.cars;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;
import com.belvibex.crm.core.models.response.stock.pictures.StockPictureResource;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StockCarsPictureList extends BaseModel {
    @JsonProperty("resource")
    private List<StockPictureResource> mResource;

    public List<StockPictureResource> getResource() {
        return mResource;
    }

    public void setResource(List<StockPictureResource> resource) {
        mResource = resource;
    }
}
