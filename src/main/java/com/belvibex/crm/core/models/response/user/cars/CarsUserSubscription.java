/*
 * Jackson-mapped response wrapper that extends BaseModel and holds one nested subscription
 * resource from the JSON "resource" field, skipping unknown fields instead of failing.
 */
package com.belvibex.crm.core.models.response.user.cars;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CarsUserSubscription extends BaseModel {

    /**
     * Stays null when the response has no "resource" key, so callers must check getResource before
     * reading its flags.
     */
    @JsonProperty("resource")
    private CarsUserSubscriptionResource mResource;

    public CarsUserSubscriptionResource getResource() {

        return mResource;
    }

    public void setResource(final CarsUserSubscriptionResource resource) {

        mResource = resource;
    }
}
