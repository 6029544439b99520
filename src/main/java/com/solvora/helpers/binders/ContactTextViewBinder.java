/*
 * Builds text from a contact's email and primary phone, each appended through the base binder only
 * when present and non-empty; both add methods return this so calls chain before bindTo.
 */
package com.solvora.helpers.binders;

import android.text.TextUtils;

import com.belvibex.crm.core.models.response.leads.cars.item.CarsContactInformationResource;

public class ContactTextViewBinder extends TextViewBinder<CarsContactInformationResource> {
    public ContactTextViewBinder(CarsContactInformationResource data) {
        super(data);
    }

    public ContactTextViewBinder addEmail() {
        if (mData != null && !TextUtils.isEmpty(mData.getEmail())) {
            append(mData.getEmail());
        }
        return this;
    }

    public ContactTextViewBinder addPhone() {
        if (mData != null && !TextUtils.isEmpty(mData.getPrimaryPhone())) {
            append(mData.getPrimaryPhone());
        }
        return this;
    }
}
