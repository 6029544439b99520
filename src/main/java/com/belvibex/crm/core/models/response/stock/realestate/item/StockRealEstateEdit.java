/*
 * The "resource" object is parsed by StockItem's own mapping, so keys it does not know are
 * ignored, its missing ids keep their -1 defaults, and unknown top-level keys are ignored too.
 */
package com.belvibex.crm.core.models.response.stock.realestate.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Response wrapping a single stock item.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StockRealEstateEdit {
    //
    // json to object
    //

    @JsonProperty("resource")
    private StockItem mResource;

    public StockItem getResource() {
        return mResource;
    }

    public void setResource(StockItem resource) {
        mResource = resource;
    }


}
