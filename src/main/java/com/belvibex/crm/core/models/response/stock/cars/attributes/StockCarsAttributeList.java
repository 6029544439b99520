/*
 * Decodes a response whose resource array holds StockCarsData items into a list, with unknown keys
 * skipped.
 */
package com.belvibex.crm.core.models.response.stock.cars.attributes;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;
import com.belvibex.crm.core.models.response.stock.cars.item.StockCarsData;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StockCarsAttributeList extends BaseModel {
    @JsonProperty("resource")
    private List<StockCarsData> mResource;

    public List<StockCarsData> getResource() {
        return mResource;
    }

    /**
     * The setter keeps the caller's list reference as is, so the caller and this object share one
     * list.
     */
    public void setResource(List<StockCarsData> resource) {
        mResource = resource;
    }
}
