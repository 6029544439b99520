/*
 * Maps one customer record of a lead from JSON in three groups: identity and audit data, tax data,
 * and identity document data. Jackson fills each field from its snake_case key and ignores unknown
 * keys. There are only plain accessors, so nothing is validated or derived. Absent numeric keys
 * leave 0 and absent strings leave null.
 */
package com.belvibex.crm.core.models.response.leads.cars.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * LeadsCarsCustomerResource
 *
 * model for a leads-cars item
 */
@JsonIgnoreProperties (ignoreUnknown = true)
public class LeadsCarsCustomerResource {
    //=====================================  LEAD / CUSTOMER  =================================================================================================

    @JsonProperty ("id_customer")
    private long mCustomerId;

    // Division and contact information are linked by id only; the key id_contact_information is
    // also read by CarsContactInformationResource.
    @JsonProperty ("id_division")
    private long mDivisionId;

    @JsonProperty ("id_contact_information")
    private long mContactInformationId;

    // First and last name are kept apart and never combined here.
    @JsonProperty ("firstname")
    private String mFirstName;

    @JsonProperty ("lastname")
    private String mLastName;

    // Remarks is free text, stored as given.
    @JsonProperty ("remarks")
    private String mRemarks;

    // Audit dates stay raw strings; create_user and modify_user are ints, unlike the long ids
    // above.
    @JsonProperty ("create_date")
    private String mCreateDate;

    @JsonProperty ("create_user")
    private int mCreateUser;

    @JsonProperty ("modify_date")
    private String mModifyDate;

    @JsonProperty ("modify_user")
    private int mModifyUser;


    /**
     * ============================= TAX =======================================
     */

    @JsonProperty ("tax_number")
    private String mTaxNumber;

    // The annotation, not the field name, fixes the JSON key tax_country; the tax country is text,
    // not a numeric id like the country in CarsContactInformationResource.
    @JsonProperty ("tax_country")
    private String mTaxCountryr;


    /**
     * ============================ DOCUMENTS  ========================================
     */

    @JsonProperty ("document_type")
    private int mDocumentType;

    // Next to the int document type, the document number is a String, so letters and leading zeros
    // are kept.
    @JsonProperty ("document_number")
    private String mDocumentNumber;

    // Issue and expiry dates are raw strings; nothing here checks that expiry follows issue.
    @JsonProperty ("document_issue_date")
    private String mDocumentIssueDate;

    @JsonProperty ("document_expiry_date")
    private String mDocumentExpiryDate;

    // Issuing authority and place are free text.
    @JsonProperty ("document_issuing_authority")
    private String mDocumentIssuingAuthority;

    @JsonProperty ("document_issuing_place")
    private String mDocumentIssuingPlace;


    //========================================  getters and setters  ====================================================================


    public long getCustomerId() {
        return mCustomerId;
    }

    // Setters assign directly without checks, so null strings and zero or negative ids are
    // accepted.
    public void setCustomerId(long customerId) {
        mCustomerId = customerId;
    }

    public long getDivisionId() {
        return mDivisionId;
    }

    public void setDivisionId(long divisionId) {
        mDivisionId = divisionId;
    }

    public long getContactInformationId() {
        return mContactInformationId;
    }

    public void setContactInformationId(long contactInformationId) {
        mContactInformationId = contactInformationId;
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

    public String getRemarks() {
        return mRemarks;
    }

    public void setRemarks(String remarks) {
        mRemarks = remarks;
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

    public String getTaxNumber() {
        return mTaxNumber;
    }

    public void setTaxNumber(String taxNumber) {
        mTaxNumber = taxNumber;
    }

    // The accessor names keep the field's Countryr spelling, so callers use getTaxCountryr and
    // setTaxCountryr.
    public String getTaxCountryr() {
        return mTaxCountryr;
    }

    public void setTaxCountryr(String taxCountryr) {
        mTaxCountryr = taxCountryr;
    }

    // Returns 0 when the JSON had no document_type key.
    public int getDocumentType() {
        return mDocumentType;
    }

    public void setDocumentType(int documentType) {
        mDocumentType = documentType;
    }

    public String getDocumentNumber() {
        return mDocumentNumber;
    }

    public void setDocumentNumber(String documentNumber) {
        mDocumentNumber = documentNumber;
    }

    public String getDocumentIssueDate() {
        return mDocumentIssueDate;
    }

    public void setDocumentIssueDate(String documentIssueDate) {
        mDocumentIssueDate = documentIssueDate;
    }

    public String getDocumentExpiryDate() {
        return mDocumentExpiryDate;
    }

    public void setDocumentExpiryDate(String documentExpiryDate) {
        mDocumentExpiryDate = documentExpiryDate;
    }

    public String getDocumentIssuingAuthority() {
        return mDocumentIssuingAuthority;
    }

    public void setDocumentIssuingAuthority(String documentIssuingAuthority) {
        mDocumentIssuingAuthority = documentIssuingAuthority;
    }

    public String getDocumentIssuingPlace() {
        return mDocumentIssuingPlace;
    }

    public void setDocumentIssuingPlace(String documentIssuingPlace) {
        mDocumentIssuingPlace = documentIssuingPlace;
    }

}
