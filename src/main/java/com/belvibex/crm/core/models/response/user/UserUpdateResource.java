/*
 * Carries a subset of the user keys that UserResource also maps: the four geo levels, first and
 * last name, phone_primary, bb_pin and whatsapp. Auto-detection of fields, getters and setters is
 * switched off, so Jackson reads and writes only the @JsonProperty fields directly and ignores the
 * getters and setters. Null and empty strings are omitted on output.
 */
package com.belvibex.crm.core.models.response.user;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_EMPTY)
public class UserUpdateResource {

    @JsonProperty("id_geo_level_1")
    private int mGeoLevelOneId;
    @JsonProperty("id_geo_level_2")
    private int mGeoLevelTwoId;
    @JsonProperty("id_geo_level_3")
    private int mGeoLevelThirdId;
    @JsonProperty("id_geo_level_4")
    private int mGeoLevelFourthId;
    /**
     * Strings left null are dropped from the output by the NON_EMPTY rule, so only the names that
     * were set are written.
     */
    @JsonProperty("firstname")
    private String        mFirstName;
    @JsonProperty("lastname")
    private String        mLastName;
    @JsonProperty("phone_primary")
    private String        mPrimaryPhone;
    @JsonProperty("bb_pin")
    private String        mBbPin;
    /**
     * Jackson writes this int as it stands, 0 or 1 when set through setWhatsapp. A value other
     * than 0 or 1 read from JSON makes hasWhatsapp report false.
     */
    @JsonProperty("whatsapp")
    private int mHasWhatsapp;

    //region Getters & Setters
    public int getGeoLevelOneId() {
        return mGeoLevelOneId;
    }

    public void setGeoLevelOneId(int geoLevelOneId) {
        mGeoLevelOneId = geoLevelOneId;
    }

    public int getGeoLevelTwoId() {
        return mGeoLevelTwoId;
    }

    public void setGeoLevelTwoId(int geoLevelTwoId) {
        mGeoLevelTwoId = geoLevelTwoId;
    }

    public int getGeoLevelThirdId() {
        return mGeoLevelThirdId;
    }

    public void setGeoLevelThirdId(int geoLevelThirdId) {
        mGeoLevelThirdId = geoLevelThirdId;
    }

    public int getGeoLevelFourthId() {
        return mGeoLevelFourthId;
    }

    public void setGeoLevelFourthId(int geoLevelFourthId) {
        mGeoLevelFourthId = geoLevelFourthId;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    public String getPrimaryPhone() {
        return mPrimaryPhone;
    }

    public void setPrimaryPhone(String primaryPhone) {
        mPrimaryPhone = primaryPhone;
    }

    public String getBbPin() {
        return mBbPin;
    }

    public void setBbPin(String bbPin) {
        mBbPin = bbPin;
    }

    public boolean hasWhatsapp() {
        // Renaming or retyping these accessors does not change the JSON, since Jackson never sees
        // them; only the field annotation controls the "whatsapp" key.
        return mHasWhatsapp == 1;
    }

    public void setWhatsapp(boolean hasWhatsapp) {
        mHasWhatsapp = hasWhatsapp ? 1 : 0;
    }
    //end region
}
