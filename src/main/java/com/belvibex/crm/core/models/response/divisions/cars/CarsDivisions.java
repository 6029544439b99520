/*
 * Wraps a list of cars division resources under the resource key, alongside the common response
 * fields it inherits.
 */
package com.belvibex.crm.core.models.response.divisions.cars;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;
import com.belvibex.crm.core.models.response.divisions.cars.item.CarsDivisionResource;

import java.util.List;

/**
 * <OL>
 * <LI> The model for a list of cars division resources
 * </LI>
 * </OL>
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CarsDivisions extends BaseModel {

    /**
     * Null when the key is missing and empty when the JSON holds an empty array, so callers must
     * handle both.
     */
    @JsonProperty("resource")
    private List<CarsDivisionResource> mResource;


    public List<CarsDivisionResource> getResource() {
        return mResource;
    }


    public void setResource(List<CarsDivisionResource> resource) {
        this.mResource = resource;
    }

}
