/*
 * Response wrapper mapping the JSON "resource" array to a list of VersionControlResource records;
 * extra fields are ignored and a missing array leaves the list null.
 */
package com.belvibex.crm.core.models.response.version.md5;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VersionControl extends BaseModel {

    @JsonProperty("resource")
    private List<VersionControlResource> mResource;

    public List<VersionControlResource> getResource() {

        return mResource;
    }

    public void setResource(final List<VersionControlResource> resource) {

        mResource = resource;
    }
}
