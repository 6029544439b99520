package com.belvibex.crm.core.models.response.stock;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A partner a stock definition entry can be exported to, named with the same keys as the export
 * partners of a stock item.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PartnersResource {

    @JsonProperty("partner_id")
    private int mPartnerId;

    @JsonProperty("partner_name")
    private String mPartnerName;
}
