/*
 * JSON response model whose "resource" array holds one StockAttributesWrapper per attribute
 * category; unknown keys are ignored and the list is null when the key is absent.
 */
package com.belvibex.crm.core.models.response.stock.realestate.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StockAttributesDataWrapper extends BaseModel {

    @JsonProperty("resource")
    private List<StockAttributesWrapper> mResource;

    public List<StockAttributesWrapper> getResource() {
        return mResource;
    }

    public void setResource(List<StockAttributesWrapper> resource) {
        mResource = resource;
    }
}
