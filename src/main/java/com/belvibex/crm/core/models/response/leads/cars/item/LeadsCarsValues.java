package com.belvibex.crm.core.models.response.leads.cars.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One entry of a cars lead's "status_list" or "available_status": a status code (the numbers of
 * ApiCarsLeadsFilters) and its display name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LeadsCarsValues {

    @JsonProperty("value")
    private int mValue;

    @JsonProperty("name")
    private String mName;

    public int getValue() {
        return mValue;
    }

    public String getName() {
        return mName;
    }
}
