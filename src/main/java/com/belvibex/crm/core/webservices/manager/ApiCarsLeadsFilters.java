/*
 * Numeric status codes for car lead filters; getValue returns the code declared with each
 * constant, e.g. STATUS_WON gives 6.
 */
package com.belvibex.crm.core.webservices.manager;

public enum ApiCarsLeadsFilters {
    STATUS_NEW_RECEIVED(1),
    STATUS_IN_PROGRESS(2),
    STATUS_CLOSED(4),
    STATUS_POSTPONED(5),
    STATUS_WON(6),
    STATUS_ARCHIVED(10);

    private int mValue;

    private ApiCarsLeadsFilters(int value) {
        mValue = value;
    }

    public int getValue(){
        return mValue;
    }
}
