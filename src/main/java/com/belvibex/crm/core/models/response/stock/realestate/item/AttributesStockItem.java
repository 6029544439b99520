/*
 * JSON response model whose "resource" array lists attribute categories as
 * AttributesStockStructureResource, each grouping its attributes by input kind; unknown keys are
 * ignored.
 */
package com.belvibex.crm.core.models.response.stock.realestate.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AttributesStockItem extends BaseModel {

    @JsonProperty("resource")
    private List<AttributesStockStructureResource> mResource;

    public List<AttributesStockStructureResource> getResource() {
        return mResource;
    }

    public void setResource(List<AttributesStockStructureResource> resource) {
        mResource = resource;
    }

}
