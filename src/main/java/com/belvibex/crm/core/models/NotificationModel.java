/*
 * Carries the content of a notification as Jackson binds it from JSON, one annotated field per
 * key, such as title, message, expanded text, icon, image and deep link. Keys not listed here are
 * skipped rather than failing the read. Any listed key that is absent leaves its field at the Java
 * default: null for the strings and 0 for the id. The getters and setters only copy values in and
 * out.
 */
package com.belvibex.crm.core.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationModel {

    /**
     * A primitive int, so a payload with no id cannot be told apart from one whose id is 0.
     */
    @JsonProperty("id")
    private int mId;

    @JsonProperty("title")
    private String mTitle;

    @JsonProperty("big_content_title")
    private String mBigContentTitle;

    @JsonProperty("message")
    private String mMessage;

    @JsonProperty("big_text")
    private String mBigText;

    @JsonProperty("summary")
    private String mSummary;

    @JsonProperty("large_icon")
    private String mLargeIcon;

    @JsonProperty("image_url")
    private String mImageUrl;

    /**
     * The JSON key is deep_link while the accessors say DeepLinkUrl, so the key in this annotation
     * is what has to match the payload.
     */
    @JsonProperty("deep_link")
    private String mDeepLinkUrl;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getBigContentTitle() {
        return mBigContentTitle;
    }

    public void setBigContentTitle(String bigContentTitle) {
        mBigContentTitle = bigContentTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getBigText() {
        return mBigText;
    }

    public void setBigText(String bigText) {
        mBigText = bigText;
    }

    public String getSummary() {
        return mSummary;
    }

    public void setSummary(String summary) {
        mSummary = summary;
    }

    public String getLargeIcon() {
        return mLargeIcon;
    }

    public void setLargeIcon(String largeIcon) {
        mLargeIcon = largeIcon;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String getDeepLinkUrl() {
        return mDeepLinkUrl;
    }

    public void setDeepLinkUrl(String deepLinkUrl) {
        mDeepLinkUrl = deepLinkUrl;
    }
}
