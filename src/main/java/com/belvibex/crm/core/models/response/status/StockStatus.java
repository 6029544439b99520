/*
 * Decodes a response whose resource key is a single int. A missing key leaves 0, and unknown keys
 * are ignored.
 */
package com.belvibex.crm.core.models.response.status;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StockStatus {
    @JsonProperty("resource")
    private int mResource;

    public int getResource() {
        return mResource;
    }

    public void setResource(int resource) {
        mResource = resource;
    }
}
