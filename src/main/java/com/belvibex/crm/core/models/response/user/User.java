/*
 * Envelope for a user response: the JSON "resource" object is bound to a single UserResource,
 * unknown keys are skipped, and the resource stays null if the key is absent.
 */
package com.belvibex.crm.core.models.response.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;

@JsonIgnoreProperties(ignoreUnknown = true)
public class User extends BaseModel {

    @JsonProperty("resource")
    private UserResource mResource;

    //region Getters & Setters

    public UserResource getResource() {
        return mResource;
    }

    public void setResource(UserResource resource) {
        mResource = resource;
    }
    //end region

}
