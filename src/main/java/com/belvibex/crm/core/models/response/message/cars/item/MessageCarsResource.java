/*
 * Receives one message in a car thread from JSON. Jackson fills each private field from the
 * snake_case key named in its annotation, and the getters and setters read and replace those
 * fields with no checks or conversion. Unknown keys are skipped by the class annotation. Keys
 * missing from the response leave numeric fields at 0 and text fields at null, so a 0 can mean
 * either a real 0 or a missing key.
 */
package com.belvibex.crm.core.models.response.message.cars.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageCarsResource {
    /**
     * The thread id uses the same id_thread key as MessageThreadCarsResource, so a message can be
     * matched to its thread through getThreadId.
     */
    @JsonProperty("id_message")
    private long mMessageId;
    @JsonProperty("id_thread")
    private long mThreadId;
    /**
     * message_type is read as a long, and its codes are kept as received.
     */
    @JsonProperty("message_type")
    private long mMessageType;
    /**
     * Both dates, and read_date below, are kept as the raw strings from the response. Nothing here
     * parses or validates them, so any ordering done on these values compares text, not time.
     */
    @JsonProperty("create_date")
    private String mCreateDate;
    @JsonProperty("message_date")
    private String mMessageDate;
    /**
     * Sender name and address are separate strings, mirrored by to_name and to_email for the
     * recipient.
     */
    @JsonProperty("from_name")
    private String mFromName;
    @JsonProperty("from_email")
    private String mFromEmail;
    @JsonProperty("subject")
    private String mSubject;
    @JsonProperty("message_text")
    private String mMessageText;
    /**
     * create_user and the flag-like keys that follow are plain ints, so any JSON value Jackson can
     * coerce to int is accepted and no range is enforced here.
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
    @JsonProperty("read_date")
    private String mReadDate;
    @JsonProperty("to_name")
    private String mToName;
    @JsonProperty("to_email")
    private String mToEmail;
    /**
     * direction is kept as the raw int from the response.
     */
    @JsonProperty("direction")
    private int mDirection;

    public long getMessageId() {
        return mMessageId;
    }

    public void setMessageId(final long messageId) {
        mMessageId = messageId;
    }

    public long getThreadId() {
        return mThreadId;
    }

    public void setThreadId(final long threadId) {
        mThreadId = threadId;
    }

    public long getMessageType() {
        return mMessageType;
    }

    public void setMessageType(final long messageType) {
        mMessageType = messageType;
    }

    public String getCreateDate() {
        return mCreateDate;
    }

    public void setCreateDate(final String createDate) {
        mCreateDate = createDate;
    }

    public String getMessageDate() {
        return mMessageDate;
    }

    public void setMessageDate(final String messageDate) {
        mMessageDate = messageDate;
    }

    public String getFromName() {
        return mFromName;
    }

    public void setFromName(final String fromName) {
        mFromName = fromName;
    }

    public String getFromEmail() {
        return mFromEmail;
    }

    public void setFromEmail(final String fromEmail) {
        mFromEmail = fromEmail;
    }

    public String getSubject() {
        return mSubject;
    }

    public void setSubject(final String subject) {
        mSubject = subject;
    }

    public String getMessageText() {
        return mMessageText;
    }

    public void setMessageText(final String messageText) {
        mMessageText = messageText;
    }

    public int getCreateUser() {
        return mCreateUser;
    }

    public void setCreateUser(final int createUser) {
        mCreateUser = createUser;
    }

    public int getArchived() {
        return mArchived;
    }

    public void setArchived(final int archived) {
        mArchived = archived;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(final int status) {
        mStatus = status;
    }

    public int getImportant() {
        return mImportant;
    }

    public void setImportant(final int important) {
        mImportant = important;
    }

    public int getArchivedByUser() {
        return mArchivedByUser;
    }

    public void setArchivedByUser(final int archivedByUser) {
        mArchivedByUser = archivedByUser;
    }

    public int getReadByUser() {
        return mReadByUser;
    }

    public void setReadByUser(final int readByUser) {
        mReadByUser = readByUser;
    }

    public String getReadDate() {
        return mReadDate;
    }

    public void setReadDate(final String readDate) {
        mReadDate = readDate;
    }

    public String getToName() {
        return mToName;
    }

    public void setToName(final String toName) {
        mToName = toName;
    }

    public String getToEmail() {
        return mToEmail;
    }

    public void setToEmail(final String toEmail) {
        mToEmail = toEmail;
    }

    public int getDirection() {
        return mDirection;
    }

    public void setDirection(final int direction) {
        mDirection = direction;
    }
}
