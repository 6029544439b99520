/*
 * Pairs read, important and archived states with int values 0 and 1. Because values repeat, a
 * value alone cannot identify a constant.
 */
package com.belvibex.crm.core.models.response.message.realestate;

public enum RealEstateMessageThreadStatus {
    UNREAD(0),
    READ(1),
    UNIMPORTANT(0),
    IMPORTANT(1),
    UNARCHIVED(0),
    ARCHIVED(1);

    private int mValue;

    RealEstateMessageThreadStatus(final int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
