/*
 * JSON response model wrapping a "resource" array of StockPictureResource entries; unknown keys
 * are ignored and the list stays null when the key is absent.
 */
package com.belvibex.crm.core.models.response.stock.pictures;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StockPictureList extends BaseModel {

    @JsonProperty("resource")
    private List<StockPictureResource> mResource;

    public List<StockPictureResource> getResource() {
        return mResource;
    }

    public void setResource(List<StockPictureResource> resource) {
        mResource = resource;
    }
}
