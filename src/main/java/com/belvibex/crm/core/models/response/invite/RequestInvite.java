/*
 * Wraps a response whose "resource" key holds one RequestInviteResource object, deserialized by
 * Jackson with unknown keys ignored; getResource returns null when that key is missing.
 */
package com.belvibex.crm.core.models.response.invite;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;

@JsonIgnoreProperties (ignoreUnknown = true)
public class RequestInvite extends BaseModel {

    @JsonProperty ("resource")
    private RequestInviteResource mResource;

    public RequestInviteResource getResource() {
        return mResource;
    }

    public void setResource(RequestInviteResource resource) {
        mResource = resource;
    }
}
