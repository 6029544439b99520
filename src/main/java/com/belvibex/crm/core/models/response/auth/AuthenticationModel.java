/*
 * Extends the common response fields with the login data of an authentication call: user name,
 * login, password, client, API key, role, target and build number, each bound by Jackson to its
 * JSON key. The accessors copy values without checks. Absent keys leave the strings null and the
 * numbers at 0.
 */
package com.belvibex.crm.core.models.response.auth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;

/**
 * <OL>
 * <LI> The model for authentication resource
 * </LI>
 * </OL>
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthenticationModel extends BaseModel{


    @JsonProperty("username")
    private String mUsername;

    /**
     * The JSON key is login, but the value is kept and returned as the email, so the payload must
     * use login for it.
     */
    @JsonProperty("login")
    private String mEmail;

    /**
     * Bound to the short key pwd, so the JSON must use that name rather than password.
     */
    @JsonProperty("pwd")
    private String mPassword;

    @JsonProperty("client")
    private String mClient;

    @JsonProperty("api_key")
    private String mApiKey;

    /**
     * A long, unlike the int build number, so role values beyond the int range still fit.
     */
    @JsonProperty("role")
    private long mRole;

    @JsonProperty("target")
    private String mTarget;

    @JsonProperty("build")
    private int mBuildNumber;



    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getPassword() {
        return mPassword;
    }


    public void setPassword(String password) {
        mPassword = password;
    }



    public String getClient() {
        return mClient;
    }

    public void setClient(String client) {
        mClient = client;
    }


    public String getApiKey() {
        return mApiKey;
    }


    public void setApiKey(String apiKey) {
        mApiKey = apiKey;
    }


    public long getRole() {
        return mRole;
    }


    public void setRole(long role) {
        mRole = role;
    }


    public String getTarget() {
        return mTarget;
    }


    public void setTarget(String target) {
        mTarget = target;
    }


    public int getBuildNumber() {
        return mBuildNumber;
    }


    public void setBuildNumber(int buildNumber) {
        mBuildNumber = buildNumber;
    }



}
