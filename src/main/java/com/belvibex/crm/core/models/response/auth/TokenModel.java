package com.belvibex.crm.core.models.response.auth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;

/**
 * <OL>
 * <LI>
 * Response model wrapping the token resource of a user
 * </LI>
 * </OL>
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TokenModel extends BaseModel {

    /**
     * Payload of the token call; null when the response carries no "resource" node.
     */
    @JsonProperty("resource")
    private TokenResource mResource;


    public TokenResource getResource() {
        return mResource;
    }


    public void setResource(TokenResource resource) {
        this.mResource = resource;
    }

}
