/*
 * Holds a message thread's read, important and archived flags as plain int values, with no JSON
 * mapping annotations.
 */
package com.belvibex.crm.core.models.response.message;

public class MessageThreadAttributes {
    private int mRead;
    private int mImportant;
    private int mArchived;

    public int getRead() {
        return mRead;
    }

    /**
     * Takes an Integer and unboxes it into the int field, so passing null throws
     * NullPointerException.
     */
    public void setRead(final Integer read) {
        mRead = read;
    }

    public int getImportant() {
        return mImportant;
    }

    public void setImportant(final Integer important) {
        mImportant = important;
    }

    public int getArchived() {
        return mArchived;
    }

    public void setArchived(final Integer archived) {
        mArchived = archived;
    }
}
