/*
 * Maps one contact-information record from JSON: audit stamps, four geo level ids, coordinates, a
 * country id, and postal, email, phone, fax and web strings. Jackson fills each field from its
 * snake_case key and skips unknown keys. Numeric fields left out of the JSON stay 0 and string
 * fields stay null. There is no logic beyond plain accessors, so values come back exactly as
 * deserialized or set.
 */
package com.belvibex.crm.core.models.response.leads.cars.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/** CarsContactInformationResource
 *
 * model for a leads-cars item
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CarsContactInformationResource  {

    /**
     * The same key, id_contact_information, is also read by LeadsCarsCustomerResource.
     */
    @JsonProperty ("id_contact_information")
    private long mContactInformationId;

    /**
     * Dates are kept as the raw strings from the JSON; no parsing or format check happens here.
     */
    @JsonProperty ("create_date")
    private String mCreateDate;

    /**
     * The creating user is an int, while record ids are long.
     */
    @JsonProperty ("create_user")
    private int mCreateUser;

    /**
     * modify_date and modify_user follow the same rules as the create pair.
     */
    @JsonProperty ("modify_date")
    private String mModifyDate;

    @JsonProperty ("modify_user")
    private int mModifyUser;

    /**
     * The four geo level ids are separate long fields, one per level, not a list; a level the JSON
     * omits reads as 0.
     */
    @JsonProperty ("id_geo_level_1")
    private long mGeoLevelOneId;

    @JsonProperty ("id_geo_level_2")
    private long mGeoLevelTwoId;

    @JsonProperty ("id_geo_level_3")
    private long mGeoLevelThreeId;

    @JsonProperty ("id_geo_level_4")
    private long mGeoLevelFourId;

    /**
     * Latitude and longitude are doubles; a record without them reads as 0.0, 0.0, which is also a
     * valid coordinate.
     */
    @JsonProperty ("latitude")
    private double mLatitude;

    @JsonProperty ("longitude")
    private double mLongitude;

    /**
     * The country is referenced by id only.
     */
    @JsonProperty ("id_country")
    private long mCountryId;

    @JsonProperty ("city")
    private String mCity;

    /**
     * The postcode is a String, so leading zeros and letters survive.
     */
    @JsonProperty ("postcode")
    private String mPostcode;

    @JsonProperty ("street_address")
    private String mStreetAddress;

    @JsonProperty ("email")
    private String mEmail;

    /**
     * Phone numbers are strings, keeping plus signs, spaces and leading zeros as sent.
     */
    @JsonProperty ("phone_primary")
    private String mPrimaryPhone;

    @JsonProperty ("phone_secondary")
    private String mSecondaryPhone;

    @JsonProperty ("fax")
    private String mFax;

    @JsonProperty ("web")
    private String mWeb;

    /**
     * Getters and setters read and write the fields directly with no validation, so a setter
     * accepts null or any number.
     */
    public long getGeoLevelOneId() {
        return mGeoLevelOneId;
    }

    public void setGeoLevelOneId(long geoLevelOneId) {
        mGeoLevelOneId = geoLevelOneId;
    }

    public long getGeoLevelTwoId() {
        return mGeoLevelTwoId;
    }

    public void setGeoLevelTwoId(long geoLevelTwoId) {
        mGeoLevelTwoId = geoLevelTwoId;
    }

    public long getGeoLevelThreeId() {
        return mGeoLevelThreeId;
    }

    public void setGeoLevelThreeId(long geoLevelThreeId) {
        mGeoLevelThreeId = geoLevelThreeId;
    }

    public long getGeoLevelFourId() {
        return mGeoLevelFourId;
    }

    public void setGeoLevelFourId(long geoLevelFourId) {
        mGeoLevelFourId = geoLevelFourId;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public long getContactInformationId() {
        return mContactInformationId;
    }

    public void setContactInformationId(long contactInformationId) {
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

    public long getCountryId() {
        return mCountryId;
    }

    public void setCountryId(long countryId) {
        mCountryId = countryId;
    }

    public String getPrimaryPhone() {
        return mPrimaryPhone;
    }

    public void setPrimaryPhone(String primaryPhone) {
        mPrimaryPhone = primaryPhone;
    }

    public String getSecondaryPhone() {
        return mSecondaryPhone;
    }

    public void setSecondaryPhone(String secondaryPhone) {
        mSecondaryPhone = secondaryPhone;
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
}
