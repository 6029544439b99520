/*
 * Decodes a response whose resource key is one object, read into
 * StockCarsGeneralAttributesResource with its value lists. Unknown keys are skipped, and a missing
 * resource leaves null.
 */
package com.belvibex.crm.core.models.response.stock.cars.attributes;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StockCarsGeneralAttributes extends BaseModel {
    @JsonProperty("resource")
    private StockCarsGeneralAttributesResource mResource;

    public StockCarsGeneralAttributesResource getResource() {
        return mResource;
    }

    public void setResource(StockCarsGeneralAttributesResource resource) {
        mResource = resource;
    }
}
