/*
 * Wraps one leads-cars response that can carry the same LeadsCarsResource type under two separate
 * keys, "lead" and "resource", plus a "resource_uri" string; each is filled on its own, and any
 * absent key leaves its field null.
 */
package com.belvibex.crm.core.models.response.leads.cars.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LeadsCarsItem extends BaseModel{

    @JsonProperty ("lead")
    private LeadsCarsResource mLead;

    @JsonProperty ("resource")
    private LeadsCarsResource mResource;

    /**
     * Unlike the other fields this one has no m prefix; its JSON key is still set by the
     * annotation.
     */
    @JsonProperty ("resource_uri")
    private String resourceUri;

    public LeadsCarsResource getResource() {
        return mResource;
    }

    public void setResource(LeadsCarsResource resource) {
        mResource = resource;
    }

    public LeadsCarsResource getLead() {
        return mLead;
    }

    public void setLead(LeadsCarsResource lead) {
        mLead = lead;
    }

    public String getResourceUri() {
        return resourceUri;
    }

    public void setResourceUri(String resourceUri) {
        this.resourceUri = resourceUri;
    }
}
