/*
 * Gives each real estate export partner an integer code; the codes 4 and 6 are the same as in
 * CarsExportPartners.
 */
package com.belvibex.crm.core.webservices.enums;

public enum RealEstateExportPartners {
    OLX(4),
    STORIA(6);

    private int mValue;

    RealEstateExportPartners(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
