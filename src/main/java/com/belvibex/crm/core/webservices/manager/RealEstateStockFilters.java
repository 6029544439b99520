/*
 * JSON member fragments for stock filters with no surrounding braces; those holding %s are format
 * templates that put the argument inside quotes, e.g. PRICE_FROM with 500 gives "price_low":"500",
 * while STATUS_ACTIVE and ARCHIVED are fixed.
 */
package com.belvibex.crm.core.webservices.manager;

public enum RealEstateStockFilters {
    TYPE("\"type\":\"%s\""),
    DEAL_TYPE("\"deal_type\":\"%s\""),
    AGENT("\"agent\":\"%s\""),

    PRICE_FROM("\"price_low\":\"%s\""),
    PRICE_TO("\"price_high\":\"%s\""),

    ROOM_COUNT_FROM("\"room_count_low\":\"%s\""),
    ROOM_COUNT_TO("\"room_count_high\":\"%s\""),
    STATUS_ACTIVE("\"status\":1"),
    ARCHIVED("\"archived\":true");
    private String mValue;

    private RealEstateStockFilters(String value) {
        mValue = value;
    }

    public String getValue(){
        return mValue;
    }
}
