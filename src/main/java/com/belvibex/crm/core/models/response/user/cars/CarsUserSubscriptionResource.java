/*
 * Holds the subscription flags and allowed amount found under a subscription response's "resource"
 * object, filled by Jackson from snake_case JSON keys through the annotated private fields.
 */
package com.belvibex.crm.core.models.response.user.cars;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CarsUserSubscriptionResource {

    /**
     * Primitive fields fall back to false and 0 when their key is missing, so a missing key can't
     * be told apart from an explicit false or zero.
     */
    @JsonProperty("has_subscriptions")
    private boolean mHasSubscriptions;

    @JsonProperty("can_export")
    private boolean mCanExport;

    /**
     * Bound to an int, so values outside the int range can't be held here.
     */
    @JsonProperty("allowed_amount")
    private int mAllowedAmount;

    public boolean getHasSubscriptions() {

        return mHasSubscriptions;
    }

    public void setHasSubscriptions(final boolean hasSubscriptions) {

        mHasSubscriptions = hasSubscriptions;
    }

    public int getAllowedAmount() {

        return mAllowedAmount;
    }

    public void setAllowedAmount(final int allowedAmount) {

        mAllowedAmount = allowedAmount;
    }

    public boolean isCanExport() {

        return mCanExport;
    }

    public void setCanExport(final boolean canExport) {

        mCanExport = canExport;
    }
}
