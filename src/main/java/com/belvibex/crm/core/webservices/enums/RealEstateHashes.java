/*
 * Pairs each constant with a string key read through getValue; three keys, geoLevels,
 * attributesProduct and attributesDealTypes, also appear in CarsRequestHashes.
 */
package com.belvibex.crm.core.webservices.enums;

public enum  RealEstateHashes {
    TARGET_GEO_LEVELS("geoLevels"),
    TARGET_GEO_SETTINGS("geoSettings"),
    TARGET_STOCK_ATTRIBUTES("attributesProduct"),
    TARGET_STOCK_DEAL_TYPE_ATTRIBUTES("attributesDealTypes"),
    TARGET_DEFINITIONS("definition");

    private String mValue;

    RealEstateHashes(String value){
        mValue = value;
    }

    public String getValue(){
        return mValue;
    }
}
