package com.belvibex.crm.core.webservices.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ExportStatus {
    /**
     * The advert is added to the waiting list
     */
    public static final int WAITING = 0;
    /**
     * The advert is successfully created on a portal
     */
    public static final int CREATED_SUCCESSFULLY = 1;
    /**
     * The advert is successfully updated on a portal
     */
    public static final int UPDATED_SUCCESSFULLY = 2;
    /**
     * The advert is successfully deleted on a portal
     */
    public static final int DELETED_SUCCESSFULLY = 3;
    /**
     * The advert failed to be created on a portal
     */
    public static final int ERROR_CREATING = 4;
    /**
     * The advert failed to be updated on a portal
     */
    public static final int ERROR_UPDATING = 5;
    /**
     * The advert failed to be deleted on a portal
     */
    public static final int ERROR_DELETING = 6;
    /**
     * There is a moderation error for the advert on a portal
     */
    public static final int ERROR_MODERATION = 8;
    /**
     * The advert is added to the queueing list
     */
    public static final int QUEUEING = 9;
    /**
     * The advert is added to Adpiper queueing list
     */
    public static final int ADPIPER_QUEUEING = 10;
    /**
     * The advert is added to Adpiper waiting list
     */
    public static final int ADPIPER_WAITING = 11;

    /**
     * Source-only marker for int parameters that take one of the codes above; it has no effect at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    private ExportStatus() {
    }

    /**
     * Only the three *_SUCCESSFULLY codes count as success.
     */
    public static boolean isSuccess(@Type int status) {
        return status == CREATED_SUCCESSFULLY || status == UPDATED_SUCCESSFULLY || status == DELETED_SUCCESSFULLY;
    }

    /**
     * Value 7 is not defined, so it is neither an error nor a success.
     */
    public static boolean isError(@Type int status) {
        return status == ERROR_CREATING || status == ERROR_UPDATING || status == ERROR_DELETING ||
                status == ERROR_MODERATION;
    }

    /**
     * Anything neither success nor error counts as waiting, including QUEUEING, the ADPIPER codes
     * and any undefined value such as 7.
     */
    public static boolean isWaiting(@Type int status) {
        return !isSuccess(status) && !isError(status);
    }
}
