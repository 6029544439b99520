/*
 * Builds a customer's full name for a TextView: the first name, then the last name joined by the
 * binder's separator.
 */
package com.solvora.helpers.binders;

import android.text.TextUtils;

import com.belvibex.crm.core.models.response.leads.cars.item.LeadsCarsCustomerResource;

public class CustomerTextViewBinder extends TextViewBinder<LeadsCarsCustomerResource> {
    public CustomerTextViewBinder(LeadsCarsCustomerResource data) {
        super(data);
    }

    /**
     * The last name is added only after a first name, so a customer with only a last name yields
     * no text here.
     */
    public CustomerTextViewBinder addCustomer() {
        if (mData != null && !TextUtils.isEmpty(mData.getFirstName())) {
            append(mData.getFirstName());
            if (!TextUtils.isEmpty(mData.getLastName())) {
                // The binder's separator puts the space between the two names.
                append(mData.getLastName());
            }
        }
        return this;
    }
}
