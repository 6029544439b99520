/*
 * Wraps a response whose "resource" key is a JSON array of LeadsCarsResource items; Jackson builds
 * the list, skips keys it does not know, and leaves the list null when the key is absent.
 */
package com.belvibex.crm.core.models.response.leads.cars;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;
import com.belvibex.crm.core.models.response.leads.cars.item.LeadsCarsResource;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LeadsCarsResourceList extends BaseModel {


    @JsonProperty ("resource")
    private List<LeadsCarsResource> mResource;

    public List<LeadsCarsResource> getResource() {
        return mResource;
    }

    public void setResource(List<LeadsCarsResource> resource) {
        mResource = resource;
    }
}
