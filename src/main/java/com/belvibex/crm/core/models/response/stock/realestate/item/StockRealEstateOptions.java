/*
 * Binds the "resource" array of an options response to a list of StockRealEstateOptionAttributes,
 * skipping unknown keys. The getter returns the stored list itself, which is null when the key was
 * absent.
 */
package com.belvibex.crm.core.models.response.stock.realestate.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StockRealEstateOptions extends BaseModel {

    @JsonProperty("resource")
    private List<StockRealEstateOptionAttributes> mResource;

    //region Getters & Setters
    public List<StockRealEstateOptionAttributes> getResource() {
        return this.mResource;
    }

    public void setResource(List<StockRealEstateOptionAttributes> resource) {
        this.mResource = resource;
    }
    //end region

}
