package com.belvibex.crm.core.models.response.invite;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The invitation request a prospective dealer fills in. Sent as the "invite" JSON, written by a
 * plain ObjectMapper through the annotated fields, and read back as the resource of RequestInvite.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestInviteResource {

    @JsonProperty("name")
    private String mName;

    @JsonProperty("email")
    private String mEmail;

    @JsonProperty("phone")
    private String mPhone;

    public void setName(String name) {
        mName = name;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }
}
