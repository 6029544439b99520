/*
 * Extends BaseModel and maps only the "resource" array. Every other key in the response that no
 * mapping claims is ignored.
 */
package com.belvibex.crm.core.models.response.stock.realestate.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;

import java.util.List;

/* response holding the stock definition entries */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StockRealEstateDefinitionList extends BaseModel {

    /**
     * Each array element becomes a StockRealEstateDefinitionResource. The field stays null when
     * the key is missing.
     */
    @JsonProperty("resource")
    private List<StockRealEstateDefinitionResource> mResource;


    public List<StockRealEstateDefinitionResource> getResource() {
        return mResource;
    }

    public void setResource(List<StockRealEstateDefinitionResource> resource) {
        this.mResource = resource;
    }
}
