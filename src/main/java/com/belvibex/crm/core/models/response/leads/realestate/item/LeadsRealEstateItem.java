/*
 * Holds a single real estate lead response in which the lead may arrive under resource or under
 * lead, both bound to the same resource type. It also carries the resource URI as text. Either
 * lead field stays null when its key is missing, so callers must check both.
 */
package com.belvibex.crm.core.models.response.leads.realestate.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;

/**
 * Leads real estate response model item case
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LeadsRealEstateItem extends BaseModel {


    @JsonProperty("resource")
    private LeadsRealEstateResource mResource;

    @JsonProperty("lead")
    private LeadsRealEstateResource mLead;

    @JsonProperty("resource_uri")
    private String resourceUri;


    public LeadsRealEstateResource getResource() {
        return mResource;
    }

    public void setResource(LeadsRealEstateResource resource) {
        mResource = resource;
    }

    public LeadsRealEstateResource getLead() {
        return mLead;
    }

    public void setLead(LeadsRealEstateResource lead) {
        mLead = lead;
    }

    public String getResourceUri() {
        return resourceUri;
    }

    public void setResourceUri(String resourceUri) {
        // The this. prefix is needed because the parameter has the same name as the field. Without
        // it, the parameter would be assigned to itself and the field would not change.
        this.resourceUri = resourceUri;
    }

}
