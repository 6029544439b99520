/*
 * Pairs each constant with a string key read through getValue; geoLevels, attributesProduct and
 * attributesDealTypes are also keys in RealEstateHashes.
 */
package com.belvibex.crm.core.webservices.enums;

public enum  CarsRequestHashes {
    GEO_MD5("geoLevels"),
    STOCK_ATTRIBUTES_MD5("attributesProduct"),
    STOCK_DEAL_TYPE_ATTRIBUTES_MD5("attributesDealTypes"),
    STOCK_MODEL_AND_VERSION_MD5("attributesProductMakeModelVersion"),
    STOCK_ATTRIBUTES_LISTS("attributesProductGeneral");

    private String mValue;

    CarsRequestHashes(String value){
        mValue = value;
    }

    public String getValue(){
        return mValue;
    }
}
