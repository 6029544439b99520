/*
 * JSON response model whose "resource" value is read as a single StockItem rather than a list;
 * unknown keys are ignored and the field is null when the key is absent.
 */
package com.belvibex.crm.core.models.response.stock.realestate.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StockDataWrapper extends BaseModel {

    @JsonProperty("resource")
    private StockItem mResource;

    public StockItem getResource() {
        return mResource;
    }

    public void setResource(StockItem resource) {
        mResource = resource;
    }
}
