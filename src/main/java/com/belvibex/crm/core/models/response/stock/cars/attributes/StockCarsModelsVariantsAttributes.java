/*
 * Decodes a response whose resource key is an array of StockCarsItemValues, the same element type
 * used by the lists in StockCarsGeneralAttributesResource. Unlike the other response wrappers
 * here, it does not extend BaseModel.
 */
package com.belvibex.crm.core.models.response.stock.cars.attributes;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.stock.cars.item.StockCarsItemValues;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StockCarsModelsVariantsAttributes {
    @JsonProperty("resource")
    private List<StockCarsItemValues> mResource;

    public List<StockCarsItemValues> getResource() {
        return mResource;
    }

    public void setResource(List<StockCarsItemValues> resource) {
        mResource = resource;
    }
}
