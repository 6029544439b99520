/*
 * Each value is one JSON member naming a sort field and its direction, with no surrounding braces,
 * so it must be placed inside an object to form valid JSON; desc gives newest or highest first,
 * e.g. SORT_STOCK_PRICE_LOWEST yields "price":"asc".
 */
package com.belvibex.crm.core.webservices.manager;

public enum ApiRealEstateStockSorts {
    SORT_STOCK_TYPE_NEWEST("\"type\":\"desc\""),
    SORT_STOCK_TYPE_OLDEST("\"type\":\"asc\""),

    SORT_STOCK_DEAL_TYPE_NEWEST("\"deal_type\":\"desc\""),
    SORT_STOCK_DEAL_TYPE_OLDEST("\"deal_type\":\"asc\""),

    SORT_STOCK_PRICE_HIGHEST("\"price\":\"desc\""),
    SORT_STOCK_PRICE_LOWEST("\"price\":\"asc\""),

    SORT_STOCK_NEWEST("\"id\":\"desc\""),
    SORT_STOCK_OLDEST("\"id\":\"asc\"");

    private String mValue;

    private ApiRealEstateStockSorts(String value) {
        mValue = value;
    }

    public String getValue(){
        return mValue;
    }
}
