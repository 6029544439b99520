/*
 * Holds one car lead as Jackson reads it from JSON. Each annotated field takes the value under its
 * key, and keys not declared here are skipped because of ignoreUnknown. Scalar fields carry the
 * lead's ids, dates, status codes and contact text. Nested objects and lists carry the messages,
 * contact details, customer, stocked car and status choices. Nothing is parsed or checked after
 * binding: the getters and setters only read and replace fields, so no call order applies. A
 * selection flag sits beside the JSON data with no key annotation of its own.
 */
package com.belvibex.crm.core.models.response.leads.cars.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;
import com.belvibex.crm.core.models.response.message.cars.item.MessageCarsResource;
import com.belvibex.crm.core.models.response.stock.cars.StockCarsResource;

import java.util.List;

/**
 * Leads response model
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LeadsCarsResource extends BaseModel {

    /**
     * This id is read into an int, while the other ids here are long. A JSON number outside the
     * int range makes Jackson fail the read instead of wrapping it, and a missing key leaves 0.
     */
    @JsonProperty("id_lead")
    private int mLeadId;

    /**
     * Long ids like this one stay 0 when the key is absent or null, so these fields alone cannot
     * tell a real 0 from a missing value.
     */
    @JsonProperty("id_division")
    private long mDivisionId;

    @JsonProperty("id_product")
    private long mProductId;

    @JsonProperty("id_customer")
    private long mCustomerId;

    @JsonProperty("id_source_partner")
    private long mSourcePartnerId;

    /**
     * Dates are kept as the raw JSON strings, with no format parsed or enforced here. A missing
     * key leaves null, so code that compares or formats them must handle null as well as
     * unexpected formats.
     */
    @JsonProperty("opening_date")
    private String mOpeningDate;

    @JsonProperty("expected_closing_date")
    private String mExpectedClosingDate;

    @JsonProperty("close_date")
    private String mCloseDate;

    @JsonProperty("reopen_date")
    private String mReopenDate;

    /**
     * Status and read status are bare int codes whose meaning is not defined in this class. The
     * lists under status_list and available_status are held separately and are not checked against
     * these codes.
     */
    @JsonProperty("status")
    private int mStatus;

    @JsonProperty("read_status")
    private int mReadStatus;

    @JsonProperty("title")
    private String mTitle;

    @JsonProperty("description")
    private String mDescription;

    @JsonProperty("remarks")
    private String mRemarks;

    /**
     * Although it is named as an id, this value is a String, so it keeps the text exactly as sent.
     * By default, Jackson also coerces a JSON number under this key into its text form.
     */
    @JsonProperty("id_current_step")
    private String mCurrentStepId;

    @JsonProperty("next_step")
    private String mNextStep;

    @JsonProperty("next_step_date")
    private String mNextStepDate;

    @JsonProperty("current_situation")
    private String mCurrentSituation;

    @JsonProperty("plate")
    private String mPlate;

    @JsonProperty("external_id")
    private String mExternalId;

    @JsonProperty("create_date")
    private String mCreateDate;

    /**
     * User references under create_user and modify_user are int, unlike the long entity ids above,
     * so they share the int range limit of id_lead.
     */
    @JsonProperty("create_user")
    private int mCreateUser;

    @JsonProperty("modify_date")
    private String mModifyDate;

    @JsonProperty("modify_user")
    private int mModifyUser;

    @JsonProperty("source")
    private String mSource;

    @JsonProperty("firstname")
    private String mFirstName;

    @JsonProperty("lastname")
    private String mLastName;

    @JsonProperty("phone_primary")
    private String mPrimaryPhone;

    @JsonProperty("email")
    private String mEmail;

    @JsonProperty("partner_name")
    private String mPartnerName;

    /**
     * last_message_date and last_message_text hold a summary of the latest message beside the full
     * lead_messages list. Nothing in this class keeps the summary and the list in step.
     */
    @JsonProperty("last_message_date")
    private String mLastMessageDate;

    @JsonProperty("last_message_text")
    private String mLastMessageText;

    @JsonProperty("id_message_thread")
    private long mMessageThreadId;

    @JsonProperty("make_name")
    private String mMakeName;

    @JsonProperty("model_name")
    private String mModelName;

    /**
     * This is null when lead_messages is absent and empty when it is an empty array. The getter
     * hands back this same list object, so a caller that adds to it changes this lead.
     */
    @JsonProperty("lead_messages")
    private List<MessageCarsResource> mMessageList;

    /**
     * Nested objects are bound by Jackson into their own resource types. Each stays null when its
     * key is missing or null, so callers must check before reading into them.
     */
    @JsonProperty("contact_information")
    private CarsContactInformationResource mContactInformation;

    @JsonProperty("customer")
    private LeadsCarsCustomerResource mCustomer;

    @JsonProperty("product")
    private StockCarsResource mProduct;

    /**
     * Both status lists use the same value type and are stored independently. available_status is
     * not derived from status_list anywhere in this class.
     */
    @JsonProperty("status_list")
    private List<LeadsCarsValues> mStatusList;

    @JsonProperty("available_status")
    private List<LeadsCarsValues> mAvailableStatusList;

    private boolean mIsItemSelected;

    /**
     * Leads id
     */
    public int getLeadId() {
        return mLeadId;
    }

    /**
     * Setters in this class assign the argument directly with no validation, so a zero, negative
     * or null value is stored as given.
     */
    public void setLeadId(int leadId) {
        mLeadId = leadId;
    }

    /**
     * Division id
     */
    public long getDivisionId() {
        return mDivisionId;
    }

    public void setDivisionId(long divisionId) {
        mDivisionId = divisionId;
    }

    /**
     * Products id
     */
    public long getProductId() {
        return mProductId;
    }

    public void setProductId(long productId) {
        mProductId = productId;
    }

    /**
     * Customer id
     */
    public long getCustomerId() {
        return mCustomerId;
    }

    public void setCustomerId(long customerId) {
        mCustomerId = customerId;
    }

    /**
     * Source Partner id
     */
    public long getSourcePartnerId() {
        return mSourcePartnerId;
    }

    public void setSourcePartnerId(long sourcePartnerId) {
        mSourcePartnerId = sourcePartnerId;
    }

    /**
     * Opening date
     */
    public String getOpeningDate() {
        return mOpeningDate;
    }

    public void setOpeningDate(String openingDate) {
        mOpeningDate = openingDate;
    }

    /**
     * Expected closing date
     */
    public String getExpectedClosingDate() {
        return mExpectedClosingDate;
    }

    public void setExpectedClosingDate(String expectedClosingDate) {
        mExpectedClosingDate = expectedClosingDate;
    }

    /**
     * Closing date
     */
    public String getCloseDate() {
        return mCloseDate;
    }

    public void setCloseDate(String closeDate) {
        mCloseDate = closeDate;
    }

    /**
     * Reopen date
     */
    public String getReopenDate() {
        return mReopenDate;
    }

    public void setReopenDate(String reopenDate) {
        mReopenDate = reopenDate;
    }

    /**
     * Status
     */
    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    /**
     * Read Status
     */
    public int getReadStatus() {
        return mReadStatus;
    }

    public void setReadStatus(int readStatus) {
        mReadStatus = readStatus;
    }

    /**
     * Title
     */
    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Description
     */
    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * Remarks
     */
    public String getRemarks() {
        return mRemarks;
    }

    public void setRemarks(String remarks) {
        mRemarks = remarks;
    }

    /**
     * Current step id
     */
    public String getCurrentStepId() {
        return mCurrentStepId;
    }

    public void setCurrentStepId(String currentStepId) {
        mCurrentStepId = currentStepId;
    }

    /**
     * Next step
     */
    public String getNextStep() {
        return mNextStep;
    }

    public void setNextStep(String nextStep) {
        mNextStep = nextStep;
    }

    /**
     * Next step date
     */
    public String getNextStepDate() {
        return mNextStepDate;
    }

    public void setNextStepDate(String nextStepDate) {
        mNextStepDate = nextStepDate;
    }

    /**
     * Current situation
     */
    public String getCurrentSituation() {
        return mCurrentSituation;
    }

    public void setCurrentSituation(String currentSituation) {
        mCurrentSituation = currentSituation;
    }

    /**
     * Plate
     */
    public String getPlate() {
        return mPlate;
    }

    public void setPlate(String plate) {
        mPlate = plate;
    }

    /**
     * External id
     */
    public String getExternalId() {
        return mExternalId;
    }

    public void setExternalId(String externalId) {
        mExternalId = externalId;
    }

    /**
     * Create date
     */
    public String getCreateDate() {
        return mCreateDate;
    }

    public void setCreateDate(String createDate) {
        mCreateDate = createDate;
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
     * Modify date
     */
    public String getModifyDate() {
        return mModifyDate;
    }

    public void setModifyDate(String modifyDate) {
        mModifyDate = modifyDate;
    }

    /**
     * Modify user
     */
    public int getModifyUser() {
        return mModifyUser;
    }

    public void setModifyUser(int modifyUser) {
        mModifyUser = modifyUser;
    }

    /**
     * Source
     */
    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        mSource = source;
    }

    /**
     * First name
     */
    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    /**
     * Last name
     */
    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    /**
     * Primary phone
     */
    public String getPrimaryPhone() {
        return mPrimaryPhone;
    }

    public void setPrimaryPhone(String primaryPhone) {
        mPrimaryPhone = primaryPhone;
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
     * Partner name
     */
    public String getPartnerName() {
        return mPartnerName;
    }

    public void setPartnerName(String partnerName) {
        mPartnerName = partnerName;
    }

    /**
     * Leads messages
     */
    public List<MessageCarsResource> getMessageList() {
        return mMessageList;
    }

    public void setMessageList(List<MessageCarsResource> messageList) {
        mMessageList = messageList;
    }

    /**
     * Contact information
     */
    public CarsContactInformationResource getContactInformation() {
        return mContactInformation;
    }

    public void setContactInformation(CarsContactInformationResource contactInformation) {
        mContactInformation = contactInformation;
    }

    /**
     * Customer
     */
    public LeadsCarsCustomerResource getCustomer() {
        return mCustomer;
    }

    public void setCustomer(LeadsCarsCustomerResource customer) {
        mCustomer = customer;
    }

    /**
     * Status list
     */
    public List<LeadsCarsValues> getStatusList() {
        return mStatusList;
    }

    public void setStatusList(List<LeadsCarsValues> statusList) {
        // Only the reference is replaced, so passing null makes getStatusList return null
        // afterwards.
        mStatusList = statusList;
    }

    /**
     * Available status list
     */
    public List<LeadsCarsValues> getAvailableStatusList() {
        return mAvailableStatusList;
    }

    public void setAvailableStatusList(List<LeadsCarsValues> availableStatusList) {
        mAvailableStatusList = availableStatusList;
    }

    /**
     * Last message date
     */
    public String getLastMessageDate() {
        return mLastMessageDate;
    }

    public void setLastMessageDate(String lastMessageDate) {
        mLastMessageDate = lastMessageDate;
    }

    /**
     * Make name
     */
    public String getMakeName() {
        return mMakeName;
    }

    public void setMakeName(String makeName) {
        mMakeName = makeName;
    }

    /**
     * MODEL Name
     */
    public String getModelName() {
        return mModelName;
    }

    public void setModelName(String modelName) {
        mModelName = modelName;
    }

    /**
     * Getter for product model
     */
    public StockCarsResource getProduct() {
        // This returns the stored stock car object, which is null when the response had no product
        // key.
        return mProduct;
    }

    /**
     * Setter for product model
     */
    public void setProduct(StockCarsResource product) {
        mProduct = product;
    }

    /**
     * Getter for message thread id
     */
    public long getMessageThreadId() {
        return mMessageThreadId;
    }

    /**
     * Setter for message thread id
     */
    public void setMessageThreadId(long messageThreadId) {
        mMessageThreadId = messageThreadId;
    }

    /**
     * Getter for last message text
     */
    public String getLastMessageText() {
        return mLastMessageText;
    }

    /**
     * Setter for last message text
     */
    public void setLastMessageText(String lastMessageText) {
        mLastMessageText = lastMessageText;
    }

    public boolean isItemSelected() {
        return mIsItemSelected;
    }

    public void setIsItemSelected(boolean isItemSelected) {
        // The setter name has an Is prefix that the getter lacks. Bean-style tools that pair
        // accessors by name therefore see two properties, itemSelected from the getter and
        // isItemSelected from the setter.
        mIsItemSelected = isItemSelected;
    }
}
