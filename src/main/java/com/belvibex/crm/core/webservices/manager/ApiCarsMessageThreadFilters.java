/*
 * Integer codes for message thread filters; getValue returns the code declared with each constant,
 * e.g. STATUS_UNREAD gives 0.
 */
package com.belvibex.crm.core.webservices.manager;

public enum ApiCarsMessageThreadFilters {
    STATUS_UNREAD(0),
    STATUS_READ(1),
    STATUS_ARCHIVED(1);

    private int mValue;

    private ApiCarsMessageThreadFilters(int value) {
        mValue = value;
    }

    public int getValue(){
        return mValue;
    }
}
