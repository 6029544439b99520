/*
 * Numeric deal type codes for real estate stock: getValue gives 1 for RENT and 2 for SELL.
 */
package com.belvibex.crm.core.webservices.manager;

public enum RealEstateStockDealTypes {
    RENT(1),
    SELL(2);

    private int mValue;

    private RealEstateStockDealTypes(int value) {
        mValue = value;
    }

    public int getValue(){
        return mValue;
    }
}
