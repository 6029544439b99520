/*
 * Wraps the array under the resource key of a real estate leads response into a list of lead
 * objects, skipping other keys. The list is null when the key is missing, and the getter returns
 * it uncopied.
 */
package com.belvibex.crm.core.models.response.leads.realestate;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;
import com.belvibex.crm.core.models.response.leads.realestate.item.LeadsRealEstateResource;

import java.util.List;

/**
 * Leads response model real estate list case
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LeadsRealEstateResourceList extends BaseModel {

    @JsonProperty("resource")
    private List<LeadsRealEstateResource> mResource;

    public List<LeadsRealEstateResource> getResource() {
        return mResource;
    }

    public void setResource(List<LeadsRealEstateResource> resource) {
        mResource = resource;
    }

}
