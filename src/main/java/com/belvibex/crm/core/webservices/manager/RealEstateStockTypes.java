/*
 * Numeric property type codes for real estate stock; getValue returns the declared code, and the
 * codes skip some integers, e.g. BUILDING is 6 and OFFICE is 10.
 */
package com.belvibex.crm.core.webservices.manager;

public enum RealEstateStockTypes {
    ROOM(1),
    APARTMENT(2),
    VILLA(3),
    ESTATE(4),
    BUILDING(6),
    WAREHOUSE(8),
    STORE(9),
    OFFICE(10);

    private int mValue;

    private RealEstateStockTypes(int value) {
        mValue = value;
    }

    public int getValue(){
        return mValue;
    }
}
