/*
 * Binds a from/to pair of contact hour strings, keeping each exactly as sent with no time parsing,
 * and skips unknown keys. LeadsRealEstateResource reads contact_hours as a plain String rather
 * than as this type.
 */
package com.belvibex.crm.core.models.response.leads.realestate.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Leads real estate contact hours response model
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LeadsRealEstateContactHours {

    @JsonProperty("from")
    private String mContactHourFrom;

    @JsonProperty("to")
    private String mContactHourTo;

    public String getContactHourFrom() {
        return mContactHourFrom;
    }

    public void setContactHourFrom(String contactHourFrom) {
        mContactHourFrom = contactHourFrom;
    }

    public String getContactHourTo() {
        return mContactHourTo;
    }

    public void setContactHourTo(String contactHourTo) {
        mContactHourTo = contactHourTo;
    }
}
