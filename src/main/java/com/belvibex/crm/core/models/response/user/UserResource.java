/*
 * Carries a user's profile as exchanged in JSON: four geo-level ids, coordinates, contact and
 * address details, create and modify fields, status, membership expiration and messenger details,
 * each bound to its snake_case key with unknown keys skipped. Values keep their wire form, so
 * dates and coordinates remain strings and flags remain ints; of the accessors, only the whatsapp
 * pair converts, between int and boolean. On serialization, null and empty strings are left out.
 */
package com.belvibex.crm.core.models.response.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * NON_EMPTY inclusion drops null and empty-string properties when the object is written back to
 * JSON; for example, a user with no fax sends no "fax" key.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_EMPTY)
public class UserResource {

    /**
     * The four geo levels are independent ints. A level missing from the JSON reads as 0, which
     * cannot be told apart from an explicit 0.
     */
    @JsonProperty("id_geo_level_1")
    private int           mGeoLevelOneId;
    @JsonProperty("id_geo_level_2")
    private int           mGeoLevelTwoId;
    @JsonProperty("id_geo_level_3")
    private int           mGeoLevelThirdId;
    @JsonProperty("id_geo_level_4")
    private int           mGeoLevelFourthId;
    /**
     * Latitude and longitude stay strings, with no parsing or range check here. Callers that need
     * numbers must parse them and handle blanks.
     */
    @JsonProperty("latitude")
    private String        mLatitude;
    @JsonProperty("longitude")
    private String        mLongitude;
    @JsonProperty("email")
    private String        mEmail;
    /**
     * Contact-information and country ids are ints read as sent, and are 0 when the key is absent.
     */
    @JsonProperty("id_contact_information")
    private int           mContactInformationId;
    @JsonProperty("street_address")
    private String        mStreetAddress; //--adres
    @JsonProperty("city")
    private String        mCity;
    @JsonProperty("postcode")
    private String        mPostcode;
    @JsonProperty("id_country")
    private int           mCountryId;
    @JsonProperty("phone_primary")
    private String        mPhonePrimary;
    @JsonProperty("phone_secondary")
    private String        mPhoneSecondary;
    @JsonProperty("fax")
    private String        mFax;
    @JsonProperty("web")
    private String        mWeb;
    /**
     * Create and modify dates are raw strings in whatever format the JSON carries; nothing here
     * parses or compares them.
     */
    @JsonProperty("create_date")
    private String        mCreateDate;
    /**
     * Create and modify user are ints, unlike the long id_user below. Storing a long value here
     * would need a narrowing cast that can lose digits.
     */
    @JsonProperty("create_user")
    private int           mCreateUser;
    @JsonProperty("modify_date")
    private String        mModifyDate;
    @JsonProperty("modify_user")
    private int           mModifyUser;
    /**
     * The only long-typed id in the class, so values beyond the int range fit here but not in the
     * other id fields.
     */
    @JsonProperty("id_user")
    private long          mUserId;
    @JsonProperty("username")
    private String        mUsername;
    @JsonProperty("firstname")
    private String        mFirstName;
    @JsonProperty("lastname")
    private String        mLastName;
    /**
     * Status is kept as the raw int; no meaning is attached to its values in this class.
     */
    @JsonProperty("status")
    private int           mStatus;
    /**
     * Membership expiration is an unparsed string, so comparing it with the current time requires
     * parsing it first.
     */
    @JsonProperty("membership_expiration")
    private String        mMembershipExpirationDate;
    /**
     * Holds the wire flag as an int; hasWhatsapp and setWhatsapp expose it as a boolean.
     */
    @JsonProperty("whatsapp")
    private int mHasWhatsapp;
    @JsonProperty("bb_pin")
    private String        mBbPin;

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

    public String getLatitude() {
        return mLatitude;
    }

    public void setLatitude(String latitude) {
        mLatitude = latitude;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public void setLongitude(String longitude) {
        mLongitude = longitude;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public int getContactInformationId() {
        return mContactInformationId;
    }

    public void setContactInformationId(int contactInformationId) {
        mContactInformationId = contactInformationId;
    }

    public String getStreetAddress() {
        return mStreetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        mStreetAddress = streetAddress;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getPostcode() {
        return mPostcode;
    }

    public void setPostcode(String postcode) {
        mPostcode = postcode;
    }

    public int getCountryId() {
        return mCountryId;
    }

    public void setCountryId(int countryId) {
        mCountryId = countryId;
    }

    public String getPhonePrimary() {
        return mPhonePrimary;
    }

    public void setPhonePrimary(String phonePrimary) {
        mPhonePrimary = phonePrimary;
    }

    public String getPhoneSecondary() {
        return mPhoneSecondary;
    }

    public void setPhoneSecondary(String phoneSecondary) {
        mPhoneSecondary = phoneSecondary;
    }

    public String getFax() {
        return mFax;
    }

    public void setFax(String fax) {
        mFax = fax;
    }

    public String getWeb() {
        return mWeb;
    }

    public void setWeb(String web) {
        mWeb = web;
    }

    public String getCreateDate() {
        return mCreateDate;
    }

    public void setCreateDate(String createDate) {
        mCreateDate = createDate;
    }

    public int getCreateUser() {
        return mCreateUser;
    }

    public void setCreateUser(int createUser) {
        mCreateUser = createUser;
    }

    public String getModifyDate() {
        return mModifyDate;
    }

    public void setModifyDate(String modifyDate) {
        mModifyDate = modifyDate;
    }

    public int getModifyUser() {
        return mModifyUser;
    }

    public void setModifyUser(int modifyUser) {
        mModifyUser = modifyUser;
    }

    public long getUserId() {
        return mUserId;
    }

    public void setUserId(long userId) {
        mUserId = userId;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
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

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public String getMembershipExpirationDate() {
        return mMembershipExpirationDate;
    }

    public void setMembershipExpirationDate(String membershipExpirationDate) {
        mMembershipExpirationDate = membershipExpirationDate;
    }

    public boolean hasWhatsapp() {
        // Only exactly 1 counts as true: 1 gives true, while 0, 2 or -1 give false.
        return mHasWhatsapp == 1;
    }

    public void setWhatsapp(boolean hasWhatsapp) {
        // Writes 1 for true and 0 for false, so a later hasWhatsapp returns the same boolean.
        mHasWhatsapp = hasWhatsapp ? 1 : 0;
    }

    public String getBbPin() {
        return mBbPin;
    }

    public void setBbPin(String bbPin) {
        mBbPin = bbPin;
    }

    //end region

}
