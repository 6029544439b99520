/*
 * Gives each car export partner an integer code, read through getValue.
 */
package com.belvibex.crm.core.webservices.enums;

public enum CarsExportPartners {
    EXPORT_TO_OLX(4),
    EXPORT_TO_STRADIA(6);

    private int mValue;

    CarsExportPartners(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
