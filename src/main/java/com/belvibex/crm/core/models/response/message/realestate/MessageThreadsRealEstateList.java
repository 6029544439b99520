/*
 * Wraps a JSON response whose "resource" array is parsed into MessageThreadRealEstateResource
 * threads, skipping unknown keys. A missing "resource" leaves getResource returning null.
 */
package com.belvibex.crm.core.models.response.message.realestate;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;
import com.belvibex.crm.core.models.response.message.realestate.item.MessageThreadRealEstateResource;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageThreadsRealEstateList extends BaseModel{
    /**
     * getResource and setResource hand the list reference over without copying it.
     */
    @JsonProperty("resource")
    private List<MessageThreadRealEstateResource> mResource;

    public List<MessageThreadRealEstateResource> getResource() {
        return mResource;
    }

    public void setResource(final List<MessageThreadRealEstateResource> resource) {
        mResource = resource;
    }
}
