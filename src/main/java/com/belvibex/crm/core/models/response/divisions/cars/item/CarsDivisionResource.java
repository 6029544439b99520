/*
 * Describes one cars division as Jackson binds it: its own and parent ids, type and status as
 * codes with readable names beside them, tax data, two logos, audit fields and an embedded contact
 * information object. The class does no parsing or checking; each setter stores its value and each
 * getter returns it. Unknown keys are skipped. Absent keys leave the numbers at 0 and the objects
 * and strings null.
 */
package com.belvibex.crm.core.models.response.divisions.cars.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.leads.cars.item.CarsContactInformationResource;

/**
 * <OL>
 * <LI>
 * Cars division resource with its identifiers, tax data, logos, status and contact information
 * </LI>
 * </OL>
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CarsDivisionResource {

    @JsonProperty("id_division")
    private long mDivisionId;

    /**
     * A long that stays 0 when the key is absent, so a division with no parent reads the same as
     * one whose parent id is 0.
     */
    @JsonProperty("id_parent_division")
    private long mParentDivisionId;

    /**
     * The numeric type code; type_name below carries its name as a separate key, and nothing here
     * keeps the two in step.
     */
    @JsonProperty("type")
    private int mType;

    @JsonProperty("name")
    private String mName;

    @JsonProperty("tax_number")
    private String mTaxNumber;

    @JsonProperty("tax_country")
    private String mTaxCountry;

    /**
     * Logos are kept as strings exactly as sent; nothing here loads or checks them.
     */
    @JsonProperty("logo_primary")
    private String mPrimaryLogo;

    @JsonProperty("logo_secondary")
    private String mSecondaryLogo;

    /**
     * The status code, paired with status_name below in the same way that type pairs with
     * type_name.
     */
    @JsonProperty("status")
    private int mStatus;

    /**
     * Holds only the id; the full record arrives in contact_information, and setting one does not
     * change the other.
     */
    @JsonProperty("id_contact_information")
    private long mContactInformationId;

    /**
     * Dates are kept as raw strings with no parsing, so their format is whatever the JSON sends.
     */
    @JsonProperty("create_date")
    private String mCreateDate;

    /**
     * The user fields are strings here, unlike the numeric ids above.
     */
    @JsonProperty("create_user")
    private String mCreateUser;

    @JsonProperty("modify_date")
    private String mModifyDate;

    @JsonProperty("modify_user")
    private String mModifyUser;

    /**
     * A nested object mapped through its own class; null when the key is absent.
     */
    @JsonProperty("contact_information")
    private CarsContactInformationResource mContactInformation;

    @JsonProperty("status_name")
    private String mStatusName;

    @JsonProperty("type_name")
    private String mTypeName;


    public long getDivisionId() {
        return mDivisionId;
    }

    public void setDivisionId(long divisionId) {
        mDivisionId = divisionId;
    }

    public long getParentDivisionId() {
        return mParentDivisionId;
    }

    public void setParentDivisionId(long parentDivisionId) {
        mParentDivisionId = parentDivisionId;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getTaxNumber() {
        return mTaxNumber;
    }

    public void setTaxNumber(String taxNumber) {
        mTaxNumber = taxNumber;
    }

    public String getTaxCountry() {
        return mTaxCountry;
    }

    public void setTaxCountry(String taxCountry) {
        mTaxCountry = taxCountry;
    }

    public String getPrimaryLogo() {
        return mPrimaryLogo;
    }

    public void setPrimaryLogo(String primaryLogo) {
        mPrimaryLogo = primaryLogo;
    }

    public String getSecondaryLogo() {
        return mSecondaryLogo;
    }

    public void setSecondaryLogo(String secondaryLogo) {
        mSecondaryLogo = secondaryLogo;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public long getContactInformationId() {
        return mContactInformationId;
    }

    public void setContactInformationId(long contactInformationId) {
        mContactInformationId = contactInformationId;
    }

    public String getCreateDate() {
        return mCreateDate;
    }

    public void setCreateDate(String createDate) {
        mCreateDate = createDate;
    }

    public String getCreateUser() {
        return mCreateUser;
    }

    public void setCreateUser(String createUser) {
        mCreateUser = createUser;
    }

    public String getModifyDate() {
        return mModifyDate;
    }

    public void setModifyDate(String modifyDate) {
        mModifyDate = modifyDate;
    }

    public String getModifyUser() {
        return mModifyUser;
    }

    public void setModifyUser(String modifyUser) {
        mModifyUser = modifyUser;
    }

    public CarsContactInformationResource getContactInformation() {
        return mContactInformation;
    }

    public void setContactInformation(CarsContactInformationResource contactInformation) {
        mContactInformation = contactInformation;
    }

    public String getTypeName() {
        return mTypeName;
    }

    public void setTypeName(String TypeName) {
        mTypeName = TypeName;
    }

    public String getStatusName() {
        return mStatusName;
    }

    public void setStatusName(String StatusName) {
        mStatusName = StatusName;
    }
}
