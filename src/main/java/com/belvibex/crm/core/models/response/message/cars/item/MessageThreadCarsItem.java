/*
 * Binds one car thread response whose "resource" and "attributes" objects are both mapped to
 * MessageThreadCarsResource, alongside a "resource_uri" string. The getters and setters pass these
 * values through unchanged.
 */
package com.belvibex.crm.core.models.response.message.cars.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageThreadCarsItem extends BaseModel {
    /**
     * Because both fields share one type, a key present in only one of the two JSON objects leaves
     * the matching field of the other at 0 or null.
     */
    @JsonProperty("resource")
    private MessageThreadCarsResource mResource;
    @JsonProperty("resource_uri")
    private String resourceUri;
    @JsonProperty("attributes")
    private MessageThreadCarsResource mAttributes;

    public MessageThreadCarsResource getResource() {
        return mResource;
    }

    public void setResource(final MessageThreadCarsResource resource) {
        mResource = resource;
    }

    public String getResourceUri() {
        return resourceUri;
    }

    public void setResourceUri(final String resourceUri) {
        this.resourceUri = resourceUri;
    }

    public MessageThreadCarsResource getAttributes() {
        return mAttributes;
    }

    public void setAttributes(final MessageThreadCarsResource attributes) {
        mAttributes = attributes;
    }
}
