/*
 * Wraps one message response. The attributes key holds a single MessageRealEstateResource, the
 * resource key holds the thread as MessageThreadRealEstateResource with its own message list, and
 * resource_uri is kept as plain text.
 */
package com.belvibex.crm.core.models.response.message.realestate.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageThreadRealEstateItem extends BaseModel {
    @JsonProperty("attributes")
    private MessageRealEstateResource mAttributes;
    @JsonProperty("resource")
    private MessageThreadRealEstateResource mResource;
    /**
     * This field lacks the m prefix used by its siblings. The JSON key comes from the annotation,
     * so the field name has no effect on decoding.
     */
    @JsonProperty("resource_uri")
    private String resourceUri;

    public MessageThreadRealEstateResource getResource() {
        return mResource;
    }

    public void setResource(MessageThreadRealEstateResource resource) {
        mResource = resource;
    }

    public MessageRealEstateResource getAttributes() {
        return mAttributes;
    }

    public void setAttributes(MessageRealEstateResource attributes) {
        mAttributes = attributes;
    }

    public String getResourceUri() {
        return resourceUri;
    }

    public void setResourceUri(String resourceUri) {
        this.resourceUri = resourceUri;
    }
}
