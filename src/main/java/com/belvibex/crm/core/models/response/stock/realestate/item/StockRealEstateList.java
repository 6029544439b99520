/*
 * Wraps a list response: the JSON "resource" array is bound element by element to StockItem
 * objects, unknown keys are skipped, and the list stays null if the key is missing.
 */
package com.belvibex.crm.core.models.response.stock.realestate.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StockRealEstateList extends BaseModel {

    @JsonProperty("resource")
    private List<StockItem> mResource;

    //region Getters & Setters
    public List<StockItem> getResource() {
        return this.mResource;
    }

    public void setResource(List<StockItem> resource) {
        this.mResource = resource;
    }
    //end region

}
