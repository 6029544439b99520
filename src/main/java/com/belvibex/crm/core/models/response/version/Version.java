/*
 * Response wrapper that turns the JSON "resource" array into a list of VersionData entries,
 * ignoring unknown fields.
 */
package com.belvibex.crm.core.models.response.version;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Version extends BaseModel {

    /**
     * Null when the key is absent, while an empty JSON array gives an empty list.
     */
    @JsonProperty("resource")
    private List<VersionData> mResource;

    public List<VersionData> getResource() {

        return mResource;
    }

    public void setResource(final List<VersionData> resources) {

        mResource = resources;
    }
}
