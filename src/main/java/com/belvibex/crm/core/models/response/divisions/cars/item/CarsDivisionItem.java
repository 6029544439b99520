/*
 * Wraps a single cars division under the resource key, the one-object counterpart of the list
 * wrapper, with the inherited common response fields.
 */
package com.belvibex.crm.core.models.response.divisions.cars.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;

/**
 * <OL>
 * <LI> The model for a single cars division resource
 * </LI>
 * </OL>
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CarsDivisionItem extends BaseModel{

    /**
     * Stays null when the response has no resource key.
     */
    @JsonProperty("resource")
    private CarsDivisionResource mResource;


    public CarsDivisionResource getResource() {
        return mResource;
    }


    public void setResource(CarsDivisionResource resource) {
        this.mResource = resource;
    }

}
