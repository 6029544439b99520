/*
 * Wraps a JSON response whose "resource" key holds an array of car message threads, each bound to
 * a MessageThreadCarsResource.
 */
package com.belvibex.crm.core.models.response.message.cars;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.message.cars.item.MessageThreadCarsResource;

import java.util.List;

/**
 * Unknown keys are skipped, and if "resource" is absent, getResource returns null rather than an
 * empty list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageThreadsCarsList {
    @JsonProperty("resource")
    private List<MessageThreadCarsResource> mResource;

    public List<MessageThreadCarsResource> getResource() {
        return mResource;
    }

    public void setResource(final List<MessageThreadCarsResource> resource) {
        mResource = resource;
    }
}
