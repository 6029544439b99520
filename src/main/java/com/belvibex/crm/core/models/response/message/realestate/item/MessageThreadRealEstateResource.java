/*
 * Holds one message thread as Jackson decodes it. Scalar fields describe the thread and its
 * counters, and the messages key yields a list of MessageRealEstateResource entries. Unknown keys
 * are skipped, absent keys leave numbers at 0 and references at null, and accessors pass values
 * through unchanged. MessageThreadRealEstateItem carries an instance under its resource key.
 */
package com.belvibex.crm.core.models.response.message.realestate.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageThreadRealEstateResource {
    @JsonProperty("id_thread")
    private long mThreadId;
    @JsonProperty("id_conversation")
    private long mConversationId;
    @JsonProperty("partner_name")
    private String mPartnerName;
    @JsonProperty("email")
    private String mEmail;
    @JsonProperty("start_date")
    private String mStartDate;
    @JsonProperty("id_product")
    private long mProductId;
    @JsonProperty("id_division")
    private long mDivisionId;
    /**
     * Two last-message ids are kept, both as long. Nothing here checks them against the ids inside
     * the messages list.
     */
    @JsonProperty("last_external_message_id")
    private long mLastExternalMessageId;
    @JsonProperty("last_crm_message_id")
    private long mLastCrmMessageId;
    @JsonProperty("archived")
    private int mArchived;
    @JsonProperty("important")
    private int mImportant;
    /**
     * total_messages is an int but unread_messages is a String. Comparing the two or doing
     * arithmetic needs a parse by the caller, and that parse fails on null or non-numeric text.
     */
    @JsonProperty("total_messages")
    private int mTotalMessages;
    @JsonProperty("unread_messages")
    private String mUnreadMessages;
    /**
     * The last message date and the advert id are kept as raw text with no parsing.
     */
    @JsonProperty("last_message_date")
    private String mLastMessageDate;
    @JsonProperty("external_advert_id")
    private String mExternalAdvertId;
    /**
     * A thread whose JSON has no id_lead key keeps 0 here.
     */
    @JsonProperty("id_lead")
    private long mLeadId;

    /**
     * The list is null when the key is missing and empty when the JSON array is empty, so callers
     * must check for null before iterating. Its size need not equal total_messages, because
     * nothing ties the two together.
     */
    @JsonProperty("messages")
    private List<MessageRealEstateResource> mMessages;

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public long getThreadId() {
        return mThreadId;
    }

    public void setThreadId(long threadId) {
        mThreadId = threadId;
    }

    public long getConversationId() {
        return mConversationId;
    }

    public void setConversationId(long conversationId) {
        mConversationId = conversationId;
    }

    public String getPartnerName() {
        return mPartnerName;
    }

    public void setPartnerName(String partnerName) {
        mPartnerName = partnerName;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public void setStartDate(String startDate) {
        mStartDate = startDate;
    }

    public long getProductId() {
        return mProductId;
    }

    public void setProductId(long productId) {
        mProductId = productId;
    }

    public long getDivisionId() {
        return mDivisionId;
    }

    public void setDivisionId(long divisionId) {
        mDivisionId = divisionId;
    }

    public long getLastExternalMessageId() {
        return mLastExternalMessageId;
    }

    public void setLastExternalMessageId(long lastExternalMessageId) {
        mLastExternalMessageId = lastExternalMessageId;
    }

    public long getLastCrmMessageId() {
        return mLastCrmMessageId;
    }

    public void setLastCrmMessageId(long lastCrmMessageId) {
        mLastCrmMessageId = lastCrmMessageId;
    }

    public int getArchived() {
        return mArchived;
    }

    public void setArchived(int archived) {
        mArchived = archived;
    }

    public int getImportant() {
        return mImportant;
    }

    public void setImportant(int important) {
        mImportant = important;
    }

    public int getTotalMessages() {
        return mTotalMessages;
    }

    public void setTotalMessages(int totalMessages) {
        mTotalMessages = totalMessages;
    }

    public String getUnreadMessages() {
        return mUnreadMessages;
    }

    public void setUnreadMessages(String unreadMessages) {
        mUnreadMessages = unreadMessages;
    }

    public String getLastMessageDate() {
        return mLastMessageDate;
    }

    public void setLastMessageDate(String lastMessageDate) {
        mLastMessageDate = lastMessageDate;
    }

    public String getExternalAdvertId() {
        return mExternalAdvertId;
    }

    public void setExternalAdvertId(String externalAdvertId) {
        mExternalAdvertId = externalAdvertId;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public List<MessageRealEstateResource> getMessages() {
        return mMessages;
    }

    /**
     * Stores the given reference without copying, so later changes to the caller's list show up
     * here.
     */
    public void setMessages(List<MessageRealEstateResource> messages) {
        mMessages = messages;
    }

    public long getLeadId() {
        return mLeadId;
    }

    public void setLeadId(long leadId) {
        mLeadId = leadId;
    }
}
