/*
 * Holds one real estate lead as Jackson reads it. Contact details, nature and status (as ids and
 * as text), dates and reference ids are bound from their JSON keys, and unknown keys are skipped.
 * Lists carry the lead's message threads and the option values for status, nature, preferred
 * contact and heard-from source. These lists sit beside the chosen ids and are never checked
 * against them. The getters and setters only read and replace fields, so no call order applies.
 * The lead map and the selection flag carry no @JsonProperty.
 */
package com.belvibex.crm.core.models.response.leads.realestate.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;
import com.belvibex.crm.core.models.response.message.realestate.item.MessageThreadRealEstateResource;

import java.util.List;
import java.util.Map;

/**
 * Leads real estate response model
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LeadsRealEstateResource extends BaseModel {

    /**
     * id_lead is an int here as well, so a JSON number beyond the int range fails the read, and an
     * absent key leaves 0.
     */
    @JsonProperty("id_lead")
    private int mLeadId;

    @JsonProperty("name")
    private String mName;

    @JsonProperty("email")
    private String mEmail;

    @JsonProperty("phone")
    private String mPhone;

    /**
     * mNatureId and mStatusId hold "id_nature" and "id_status"; mNature and mStatus hold the string
     * forms under "nature" and "status". They are exposed by separate getters:
     * getNature/getNatureId and getStatus/getStatusId.
     */
    @JsonProperty("nature")
    private String mNature;

    @JsonProperty("id_nature")
    private long mNatureId;

    @JsonProperty("status")
    private String mStatus;

    @JsonProperty("id_status")
    private long mStatusId;

    @JsonProperty("id_division")
    private long mDivisionId;

    /**
     * The creation date is the raw JSON string. It is not parsed, so its format is whatever the
     * server sent, and it is null when missing.
     */
    @JsonProperty("creation_date")
    private String mCreationDate;

    @JsonProperty("create_user")
    private int mCreateUser;

    @JsonProperty("secondary_email")
    private String mSecondaryEmail;

    @JsonProperty("second_mobile")
    private String mSecondMobile;

    /**
     * Preferred contact, heard-from and first contact type are int ids that default to 0 when
     * absent. The matching option lists are stored separately below, and nothing here checks that
     * an id appears in them.
     */
    @JsonProperty("id_preferred_contact")
    private int mPreferredContactId;

    @JsonProperty("address")
    private String mAddress;

    @JsonProperty("id_contact_heard_from")
    private int mContactHeardFromId;

    @JsonProperty("id_first_contact_type")
    private int mFirstContactTypeId;

    @JsonProperty("contact_heard_from_description")
    private String mContactHeardFromDescription;

    /**
     * This field holds the value under id_country and is exposed as getContactHeardFromCountry and
     * setContactHeardFromCountry.
     */
    @JsonProperty("id_country")
    private int mContactHeardFromCountry;

    @JsonProperty("zip")
    private String mZip;

    /**
     * This is null when message_thread_id_list is absent. The getter returns this same list, so
     * changes made through it show in this lead.
     */
    @JsonProperty("message_thread_id_list")
    private List<MessageThreadRealEstateResource> mThreadList;

    private Map<String, String> mLead;

    //Value Resources
    @JsonProperty("status_list")
    private List<LeadRealEstateValues> mStatusList;

    /**
     * Like status_list above, this option list uses the shared value type. Each list is
     * independent, and any of them can be null when its key is missing.
     */
    @JsonProperty("nature_list")
    private List<LeadRealEstateValues> mNatureList;

    @JsonProperty("preferred_contact_list")
    private List<LeadRealEstateValues> mPreferredContactList;

    @JsonProperty("contact_heard_from_list")
    private List<LeadRealEstateValues> mContactHeardFromList;

    //Contact Hours Resources
    @JsonProperty("contact_hours")
    private String mContactHours;

    /**
     * The selection flag has no JSON key annotation and starts as false. It is separate from every
     * value read from the response.
     */
    private boolean mIsItemSelected;

    /**
     * In this class resource is a String. In LeadsRealEstateItem, the same key name holds a whole
     * lead object, so the two must not be confused when mapping responses.
     */
    @JsonProperty("resource")
    private String mResource;

    /**
     * status_name and nature_name are bound separately from status and nature. A lead can
     * therefore carry two text forms of each, and this class never reconciles them.
     */
    @JsonProperty("status_name")
    private String mStatusName;

    @JsonProperty("nature_name")
    private String mNatureName;

    /**
     * Leads id
     */
    public int getLeadId() {
        return mLeadId;
    }

    public void setLeadId(int leadId) {
        mLeadId = leadId;
    }

    /**
     * Name
     */
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * Email
     */
    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    /**
     * phone
     */
    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    /**
     * Nature Id
     */
    public long getNatureId() {
        return mNatureId;
    }

    public void setNatureId(long natureId) {
        mNatureId = natureId;
    }

    /**
     * Status Id
     */
    public long getStatusId() {
        return mStatusId;
    }

    public void setStatusId(long statusId) {
        mStatusId = statusId;
    }

    /**
     * Division Id
     */
    public long getDivisionId() {
        return mDivisionId;
    }

    /**
     * The setter takes an int that Java widens into the long field. Values set through it are
     * limited to the int range, even though getDivisionId returns long.
     */
    public void setDivisionId(int divisionId) {
        mDivisionId = divisionId;
    }

    /**
     * Creating date
     */
    public String getCreationDate() {
        return mCreationDate;
    }

    public void setCreationDate(String creationDate) {
        mCreationDate = creationDate;
    }

    /**
     * Create user
     */
    public int getCreateUser() {
        return mCreateUser;
    }

    public void setCreateUser(int createUser) {
        mCreateUser = createUser;
    }

    /**
     * secondary_email
     */
    public String getSecondaryEmail() {
        return mSecondaryEmail;
    }

    public void setSecondaryEmail(String secondaryEmail) {
        mSecondaryEmail = secondaryEmail;
    }

    /**
     * second_mobile
     */
    public String getSecondMobile() {
        return mSecondMobile;
    }

    public void setSecondMobile(String secondMobile) {
        mSecondMobile = secondMobile;
    }

    /**
     * id_preferred_contact
     */
    public int getPreferredContactId() {
        return mPreferredContactId;
    }

    public void setPreferredContactId(int preferredContactId) {
        mPreferredContactId = preferredContactId;
    }

    /**
     * address
     */
    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    /**
     * id_contact_heard_from
     */
    public int getContactHeardFromId() {
        return mContactHeardFromId;
    }

    public void setContactHeardFromId(int contactHeardFromId) {
        mContactHeardFromId = contactHeardFromId;
    }

    /**
     * id_first_contact_type
     */
    public int getFirstContactTypeId() {
        return mFirstContactTypeId;
    }

    public void setFirstContactTypeId(int firstContactTypeId) {
        mFirstContactTypeId = firstContactTypeId;
    }

    /**
     * contact_heard_from_description
     */
    public String getContactHeardFromDescription() {
        return mContactHeardFromDescription;
    }

    public void setContactHeardFromDescription(String contactHeardFromDescription) {
        mContactHeardFromDescription = contactHeardFromDescription;
    }

    /**
     * id_country
     */
    public int getContactHeardFromCountry() {
        return mContactHeardFromCountry;
    }

    public void setContactHeardFromCountry(int contactHeardFromCountry) {
        mContactHeardFromCountry = contactHeardFromCountry;
    }

    /**
     * zip
     */
    public String getZip() {
        return mZip;
    }

    public void setZip(String zip) {
        mZip = zip;
    }

    /**
     * Status List
     */
    public List<LeadRealEstateValues> getStatusList() {
        return mStatusList;
    }

    public void setStatusList(List<LeadRealEstateValues> statusList) {
        mStatusList = statusList;
    }

    /**
     * Nature List
     */
    public List<LeadRealEstateValues> getNatureList() {
        return mNatureList;
    }

    public void setNatureList(List<LeadRealEstateValues> natureList) {
        mNatureList = natureList;
    }

    /**
     * Preferred Contact List
     */
    public List<LeadRealEstateValues> getPreferredContactList() {
        return mPreferredContactList;
    }

    public void setPreferredContactList(List<LeadRealEstateValues> preferredContactList) {
        mPreferredContactList = preferredContactList;
    }

    /**
     * Contact Heard List
     */
    public List<LeadRealEstateValues> getContactHeardFromList() {
        return mContactHeardFromList;
    }

    public void setContactHeardFromList(List<LeadRealEstateValues> contactHeardFromList) {
        mContactHeardFromList = contactHeardFromList;
    }

    /**
     * Contact Hours
     */
    public String getContactHours() {
        return mContactHours;
    }

    public void setContactHours(String contactHours) {
        mContactHours = contactHours;
    }

    /**
     * Nature string
     */
    public String getNature() {
        return mNature;
    }

    public void setNature(String nature) {
        mNature = nature;
    }

    /**
     * Status string
     */
    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    /**
     * Getter for messages thread list
     */
    public List<MessageThreadRealEstateResource> getThreadList() {
        return mThreadList;
    }

    /**
     * Setter for messages thread list
     */
    public void setThreadList(List<MessageThreadRealEstateResource> threadList) {
        mThreadList = threadList;
    }

    /**
     * Getter for lead
     */
    public Map<String, String> getLead() {
        // This returns the stored map itself, so entries a caller puts into it change this object.
        return mLead;
    }

    /**
     * Setter for lead
     */
    public void setLead(Map<String, String> lead) {
        mLead = lead;
    }

    /**
     * Getter for is item selected
     */
    public boolean isItemSelected() {
        return mIsItemSelected;
    }

    /**
     * Setter for is item selected
     */
    public void setIsItemSelected(boolean isItemSelected) {
        mIsItemSelected = isItemSelected;
    }

    /**
     * Getter for resource
     */
    public String getResource() {
        return mResource;
    }

    /**
     * Setter for resource
     */
    public void setResource(String resource) {
        mResource = resource;
    }

    /**
     * Getter for status name
     */
    public String getStatusName() {
        return mStatusName;
    }

    /**
     * Setter for status name
     */
    public void setStatusName(String statusName) {
        mStatusName = statusName;
    }

    /**
     * Getter for nature name
     */
    public String getNatureName() {
        return mNatureName;
    }

    /**
     * Setter for nature name
     */
    public void setNatureName(String natureName) {
        mNatureName = natureName;
    }


}
