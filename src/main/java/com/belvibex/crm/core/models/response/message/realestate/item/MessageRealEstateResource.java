/*
 * Holds one message as Jackson decodes it from JSON. Each field is bound to a snake_case key
 * through @JsonProperty, and keys with no matching field are skipped instead of failing the read.
 * The getters and setters pass values through with no conversion or checks. The same type serves
 * as the single attributes entry of MessageThreadRealEstateItem and as each element of the
 * messages list in MessageThreadRealEstateResource.
 */
package com.belvibex.crm.core.models.response.message.realestate.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Because unknown keys are ignored, extra server fields do not break decoding. A misspelled key in
 * an annotation also fails silently and just leaves its field at the default.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageRealEstateResource {
    /**
     * Identifiers are long, so values above the int range still decode. message_type is long as
     * well, while the other code-like fields below are int.
     */
    @JsonProperty("id_message")
    private long mMessageId;
    @JsonProperty("message_type")
    private long mMessageType;
    /**
     * Dates stay as the raw text sent in the response. Nothing here parses or validates them, so
     * formatting and comparison fall to callers, and a missing key leaves null.
     */
    @JsonProperty("create_date")
    private String mCreateDate;
    @JsonProperty("message_date")
    private String mMessageDate;
    @JsonProperty("from_name")
    private String mFromName;
    @JsonProperty("from_email")
    private String mFromEmail;
    @JsonProperty("subject")
    private String mSubject;
    @JsonProperty("message_text")
    private String mMessageText;
    /**
     * The int fields from here on are numeric codes or flags whose meaning is not defined in this
     * class. A missing key leaves them at 0, so 0 cannot be told apart from an absent value.
     */
    @JsonProperty("create_user")
    private int mCreateUser;
    @JsonProperty("archived")
    private int mArchived;
    @JsonProperty("status")
    private int mStatus;
    @JsonProperty("important")
    private int mImportant;
    @JsonProperty("archived_by_user")
    private int mArchivedByUser;
    @JsonProperty("read_by_user")
    private int mReadByUser;
    /**
     * The message carries its own thread id under the same id_thread key that
     * MessageThreadRealEstateResource uses for its id.
     */
    @JsonProperty("id_thread")
    private long mThreadId;
    @JsonProperty("to_name")
    private String mToName;
    @JsonProperty("to_email")
    private String mToEmail;
    @JsonProperty("direction")
    private int mDirection;
    @JsonProperty("read_date")
    private String mReadDate;

    /**
     * Setters overwrite values without checks, so a value set by hand cannot be told apart from
     * one read from JSON.
     */
    public long getMessageId() {
        return mMessageId;
    }

    public void setMessageId(long messageId) {
        mMessageId = messageId;
    }

    public long getMessageType() {
        return mMessageType;
    }

    public void setMessageType(long messageType) {
        mMessageType = messageType;
    }

    public String getCreateDate() {
        return mCreateDate;
    }

    public void setCreateDate(String createDate) {
        mCreateDate = createDate;
    }

    public String getMessageDate() {
        return mMessageDate;
    }

    public void setMessageDate(String messageDate) {
        mMessageDate = messageDate;
    }

    public String getFromName() {
        return mFromName;
    }

    public void setFromName(String fromName) {
        mFromName = fromName;
    }

    public String getFromEmail() {
        return mFromEmail;
    }

    public void setFromEmail(String fromEmail) {
        mFromEmail = fromEmail;
    }

    public String getSubject() {
        return mSubject;
    }

    public void setSubject(String subject) {
        mSubject = subject;
    }

    public String getMessageText() {
        return mMessageText;
    }

    public void setMessageText(String messageText) {
        mMessageText = messageText;
    }

    public int getCreateUser() {
        return mCreateUser;
    }

    public void setCreateUser(int createUser) {
        mCreateUser = createUser;
    }

    public int getArchived() {
        return mArchived;
    }

    public void setArchived(int archived) {
        mArchived = archived;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public int getImportant() {
        return mImportant;
    }

    public void setImportant(int important) {
        mImportant = important;
    }

    public int getArchivedByUser() {
        return mArchivedByUser;
    }

    public void setArchivedByUser(int archivedByUser) {
        mArchivedByUser = archivedByUser;
    }

    public int getReadByUser() {
        return mReadByUser;
    }

    public long getThreadId() {
        return mThreadId;
    }

    public void setThreadId(long threadId) {
        mThreadId = threadId;
    }

    public String getToName() {
        return mToName;
    }

    public void setToName(String toName) {
        mToName = toName;
    }

    public String getToEmail() {
        return mToEmail;
    }

    public void setToEmail(String toEmail) {
        mToEmail = toEmail;
    }

    public int getDirection() {
        return mDirection;
    }

    public void setDirection(int direction) {
        mDirection = direction;
    }

    public void setReadByUser(int readByUser) {
        mReadByUser = readByUser;
    }

    public String getReadDate() {
        return mReadDate;
    }

    public void setReadDate(String readDate) {
        mReadDate = readDate;
    }
}
