/*
 * Holds what a token response carries: the token string, the user it belongs to and a list of
 * version control entries, all bound by Jackson and handed out unchanged by the getters.
 */
package com.belvibex.crm.core.models.response.auth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.user.UserResource;
import com.belvibex.crm.core.models.response.version.md5.VersionControlResource;

import java.util.List;

/**
 * <OL>
 * <LI>
 * Token resource holding the token, the user and the version control hashes
 * </LI>
 * </OL>
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TokenResource {

    /**
     * Read from the short key tn; unlike the other fields it has no m prefix, so the setter
     * assigns it through this.
     */
    @JsonProperty("tn")
    private String token;

    @JsonProperty("user")
    private UserResource mUser;

    @JsonProperty("version_control")
    private List<VersionControlResource> mVersionHashes;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public UserResource getUser() {
        return mUser;
    }

    public void setUser(UserResource user) {
        mUser = user;
    }

    public List<VersionControlResource> getVersionHashes() {
        return mVersionHashes;
    }

    public void setVersionHashes(List<VersionControlResource> versionHashes) {
        mVersionHashes = versionHashes;
    }

}
