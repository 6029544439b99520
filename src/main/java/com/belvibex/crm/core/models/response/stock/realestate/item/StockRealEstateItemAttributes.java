/*
 * Binds a JSON response's "resource" array to a list of StockRealEstateAttributes through the
 * annotated field, skipping any unknown keys. The list is null when the key is absent, and the
 * getter hands out the stored list itself rather than a copy.
 */
package com.belvibex.crm.core.models.response.stock.realestate.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StockRealEstateItemAttributes extends BaseModel {

    @JsonProperty("resource")
    private List<StockRealEstateAttributes> mResource;

    //region Getters & Setters
    public List<StockRealEstateAttributes> getResource() {
        return this.mResource;
    }

    public void setResource(List<StockRealEstateAttributes> resource) {
        this.mResource = resource;
    }
    //end region

}
