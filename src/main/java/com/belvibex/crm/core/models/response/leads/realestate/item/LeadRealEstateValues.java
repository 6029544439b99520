package com.belvibex.crm.core.models.response.leads.realestate.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One entry of the option lists of a real estate lead (status, nature, preferred contact, heard
 * from): the value sent back to the API and its display name. Values are kept as text, since the
 * statuses are strings such as "to_contact" (see RealEstateLeadsFilters) while the other lists
 * use numeric ids.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LeadRealEstateValues {

    @JsonProperty("value")
    private String mValue;

    @JsonProperty("name")
    private String mName;
}
