/*
 * String status filters for real estate leads; getValue returns the lowercase token declared with
 * each constant, e.g. STATUS_TO_CONTACT gives to_contact.
 */
package com.belvibex.crm.core.webservices.manager;

public enum RealEstateLeadsFilters {
    STATUS_ALL("all"),
    STATUS_TO_CONTACT("to_contact"),
    STATUS_FOLLOWING("following"),
    STATUS_QUITED("quitted"),
    STATUS_COMPLETED("completed");

    private String mValue;

    private RealEstateLeadsFilters(String value) {
        mValue = value;
    }

    public String getValue(){
        return mValue;
    }
}
