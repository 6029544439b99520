/*
 * Describes one car message thread as read from JSON: thread ids, partner and sender, counts of
 * total and unread messages, the latest message, the car's make, model and image, a nested list of
 * MessageCarsResource messages and a nested StockCarsResource product. Jackson fills the annotated
 * fields by key and skips unknown keys, but the read marker has no key of its own.
 * MessageThreadCarsItem and MessageThreadsCarsList both hold values of this type, so changing a
 * key here changes how both responses parse.
 */
package com.belvibex.crm.core.models.response.message.cars.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;
import com.belvibex.crm.core.models.response.stock.cars.StockCarsResource;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageThreadCarsResource extends BaseModel{
    /**
     * Every id field is a long or int primitive, so an id missing from the response reads as 0,
     * not null.
     */
    @JsonProperty("id_thread")
    private long mThreadId;
    @JsonProperty("partner_name")
    private String mPartnerName;
    /**
     * start_date and the later last_message_date are kept as raw strings, not parsed dates.
     */
    @JsonProperty("start_date")
    private String mStartDate;
    @JsonProperty("id_product")
    private long mProductId;
    @JsonProperty("id_division")
    private long mDivisionId;
    @JsonProperty("from_email")
    private String mFromEmail;
    /**
     * The latest message id is kept twice, once for each source key, and neither is checked
     * against the ids in mMessageList.
     */
    @JsonProperty("last_external_message_id")
    private long mLastExternalMessageId;
    @JsonProperty("last_crm_message_id")
    private long mLastCrmMessageId;
    /**
     * archived and important are plain ints with no range check. They share key names with the
     * per-message flags in MessageCarsResource but are read on their own.
     */
    @JsonProperty("archived")
    private int mArchived;
    @JsonProperty("important")
    private int mImportant;
    /**
     * Both counts are copied from the response as given. Nothing here recomputes them from
     * mMessageList, so they can differ from its size.
     */
    @JsonProperty("total_messages")
    private int mTotalMessages;
    @JsonProperty("unread_messages")
    private int mUnreadMessages;
    @JsonProperty("last_message_date")
    private String mLastMessageDate;
    @JsonProperty("last_message_text")
    private String mLastMessageText;
    @JsonProperty("id_lead")
    private long mLeadId;
    @JsonProperty("from_name")
    private String mFromName;
    /**
     * Make and model each arrive as an int id plus a display name, kept side by side without
     * cross-checking.
     */
    @JsonProperty("id_make")
    private int mMakeId;
    @JsonProperty("make_name")
    private String mMakeName;
    @JsonProperty("id_model")
    private int mModelId;
    @JsonProperty("model_name")
    private String mModelName;
    /**
     * product_image is kept as the string sent and is not loaded or validated here.
     */
    @JsonProperty("product_image")
    private String mImage;
    /**
     * Each element of "messages" is parsed as a MessageCarsResource, and if the key is absent the
     * list stays null, not empty.
     */
    @JsonProperty("messages")
    private List<MessageCarsResource> mMessageList;

    /**
     * Has no JSON key annotation, so it defaults to false. Under Jackson's default visibility, the
     * public isMessageRead and setMessageRead pair still exposes it under the name messageRead.
     */
    private boolean mMessageRead;

    /**
     * "product" is parsed with StockCarsResource's own field mapping and stays null when the key
     * is absent.
     */
    @JsonProperty("product")
    private StockCarsResource mProduct;

    public boolean isMessageRead() {
        return mMessageRead;
    }

    public void setMessageRead(final boolean messageRead) {
        mMessageRead = messageRead;
    }

    public long getThreadId() {
        return mThreadId;
    }

    public void setThreadId(final long threadId) {
        mThreadId = threadId;
    }

    public String getPartnerName() {
        return mPartnerName;
    }

    public void setPartnerName(final String partnerName) {
        mPartnerName = partnerName;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public void setStartDate(final String startDate) {
        mStartDate = startDate;
    }

    public long getProductId() {
        return mProductId;
    }

    public void setProductId(final long productId) {
        mProductId = productId;
    }

    public long getDivisionId() {
        return mDivisionId;
    }

    public String getFromEmail() {
        return mFromEmail;
    }

    public void setFromEmail(final String fromEmail) {
        mFromEmail = fromEmail;
    }

    /**
     * Sits apart from getDivisionId but writes the same mDivisionId field.
     */
    public void setDivisionId(final long divisionId) {
        mDivisionId = divisionId;
    }

    public long getLastExternalMessageId() {
        return mLastExternalMessageId;
    }

    public void setLastExternalMessageId(final long lastExternalMessageId) {
        mLastExternalMessageId = lastExternalMessageId;
    }

    public long getLastCrmMessageId() {
        return mLastCrmMessageId;
    }

    public void setLastCrmMessageId(final long lastCrmMessageId) {
        mLastCrmMessageId = lastCrmMessageId;
    }

    public int getArchived() {
        return mArchived;
    }

    public void setArchived(final int archived) {
        mArchived = archived;
    }

    public int getImportant() {
        return mImportant;
    }

    public void setImportant(final int important) {
        mImportant = important;
    }

    public int getTotalMessages() {
        return mTotalMessages;
    }

    public void setTotalMessages(final int totalMessages) {
        mTotalMessages = totalMessages;
    }

    public int getUnreadMessages() {
        return mUnreadMessages;
    }

    public void setUnreadMessages(final int unreadMessages) {
        mUnreadMessages = unreadMessages;
    }

    public String getLastMessageDate() {
        return mLastMessageDate;
    }

    public void setLastMessageDate(final String lastMessageDate) {
        mLastMessageDate = lastMessageDate;
    }

    public String getLastMessageText() {
        return mLastMessageText;
    }

    public void setLastMessageText(final String lastMessageText) {
        mLastMessageText = lastMessageText;
    }

    public long getLeadId() {
        return mLeadId;
    }

    public void setLeadId(final long leadId) {
        mLeadId = leadId;
    }

    public String getFromName() {
        return mFromName;
    }

    public void setFromName(final String fromName) {
        mFromName = fromName;
    }

    public int getMakeId() {
        return mMakeId;
    }

    public void setMakeId(final int makeId) {
        mMakeId = makeId;
    }

    public String getMakeName() {
        return mMakeName;
    }

    public void setMakeName(final String makeName) {
        mMakeName = makeName;
    }

    public int getModelId() {
        return mModelId;
    }

    public void setModelId(final int modelId) {
        mModelId = modelId;
    }

    public String getModelName() {
        return mModelName;
    }

    public void setModelName(final String modelName) {
        mModelName = modelName;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(final String image) {
        mImage = image;
    }

    public List<MessageCarsResource> getMessageList() {
        return mMessageList;
    }

    public void setMessageList(final List<MessageCarsResource> messageList) {
        mMessageList = messageList;
    }

    public StockCarsResource getProduct() {
        return mProduct;
    }

    public void setProduct(final StockCarsResource product) {
        mProduct = product;
    }
}
