/*
 * Decodes a response whose resource key is an array of StockCarsResource entries into a list. The
 * list is null when the key is absent, and unknown keys are skipped.
 */
package com.belvibex.crm.core.models.response.stock.cars;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StockCarsList extends BaseModel {
    @JsonProperty("resource")
    private List<StockCarsResource> mResource;

    public List<StockCarsResource> getResource() {
        return mResource;
    }

    public void setResource(List<StockCarsResource> resource) {
        mResource = resource;
    }
}
