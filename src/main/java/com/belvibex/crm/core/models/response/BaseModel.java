/*
 * Holds the fields shared by the response models that extend it: a numeric code, a context, a
 * plain and an HTML message, and a type, each filled by Jackson from its JSON key. Subclasses add
 * their own resource field on top of these, and unknown keys are skipped.
 */
package com.belvibex.crm.core.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * <OL>
 * <LI>Class that is able to map nodes used in structure common for all model response
 * </LI>
 * </OL>
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseModel {

    /**
     * An int that stays 0 when the key is absent.
     */
    @JsonProperty("code")
    private int mCode;

    @JsonProperty("context")
    private String mContext;

    @JsonProperty("message")
    private String mMessage;

    @JsonProperty("message_html")
    private String mMessageHtml;

    @JsonProperty("type")
    private String mType;


    public String getContext() {
        return mContext;
    }

    public void setContext(final String context) {
        mContext = context;
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getMessageHtml(){
        return mMessageHtml;
    }

    public void setMessageHtml(String messageHtml){
        mMessageHtml = messageHtml;
    }


    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

}
