/*
 * Maps each stock filter and sort option to a JSON fragment of the form "key":value, with no
 * enclosing braces or commas, so fragments must be joined inside an object before they parse as
 * JSON.
 */
package com.belvibex.crm.core.webservices.enums;

public enum ApiCarsStockFilters {
    PUBLISHED_ALL("\"export_status\":4,\"partner_name\":[]"),
    STATUS_ACTIVE("\"status\":1"),
    STATUS_ARCHIVED("\"status\":10"),
    AGE_LESS_THEN_90_DAYS("\"stock_age\":1"),
    AGE_BETWEEN_90_AND_180_DAYS("\"stock_age\":2"),
    AGE_BETWEEN_180_AND_360_DAYS("\"stock_age\":3"),
    AGE_MORE_THAN_360_DAYS("\"stock_age\":4"),
    /**
     * All four sort fragments use the key sort, so putting two of them into one object repeats
     * that key.
     */
    OLDEST_REFERENCE("\"sort\":{ \"id_product\":\"asc\"}"),
    NEWEST_REFERENCE("\"sort\":{ \"id_product\":\"desc\"}"),
    LOWEST_PRICE("\"sort\":{ \"retail_price\":\"asc\"}"),
    HIGHEST_PRICE("\"sort\":{ \"retail_price\":\"desc\"}"),
    NO_DRAFTS("\"draft\":0"),
    CARS(""),
    PRODUCT_TYPE_CARS("\"id_product_type\":1"),
    PRODUCT_TYPE_COMMERCIALS("\"id_product_type\":3");

    private String mValue;

    ApiCarsStockFilters(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
