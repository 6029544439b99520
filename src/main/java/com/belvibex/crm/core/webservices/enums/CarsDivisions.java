/*
 * Pairs division levels and active or inactive statuses with integer codes, read through getValue;
 * COMPANY and STATUS_ACTIVE share the code 1.
 */
package com.belvibex.crm.core.webservices.enums;

public enum CarsDivisions {
    COMPANY(1),
    GROUPS(2),
    FRANCHISE(3),
    STANDS(4),
    STATUS_ACTIVE(1),
    STATUS_INACTIVE(0);

    private int mValue;

    CarsDivisions(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
