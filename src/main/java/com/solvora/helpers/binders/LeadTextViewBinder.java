/*
 * Builds the text lines of a lead list item and styles its status tag and source icon. Instance
 * methods append customer name, contact, source, age, make, model and plate through the base
 * binder; addEmail and addPhone act only as fallbacks when nothing has been appended yet. The
 * static helpers set a TextView's drawable, text and colors straight from a lead, outside the
 * builder.
 */
package com.solvora.helpers.binders;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.belvibex.crm.core.models.response.leads.cars.item.LeadsCarsResource;
import com.solvora.R;
import com.solvora.helpers.DateHelper;

public class LeadTextViewBinder extends TextViewBinder<LeadsCarsResource> {
    public LeadTextViewBinder(LeadsCarsResource data) {
        super(data);
    }

    /**
     * The last name is added only after a first name; a lead with no first name adds nothing here.
     */
    public LeadTextViewBinder addCustomer() {
        if (mData != null && !TextUtils.isEmpty(mData.getFirstName())) {
            append(mData.getFirstName());
            if (!TextUtils.isEmpty(mData.getLastName())) {
                // The binder's separator puts the space between the two names.
                append(mData.getLastName());
            }
        }
        return this;
    }

    /**
     * Appends the email only while the builder is still empty, so when addCustomer is called
     * first, a lead with a name shows the name and one without shows the email instead.
     */
    public LeadTextViewBinder addEmail() {
        if (mData != null && !TextUtils.isEmpty(mData.getEmail()) && isEmpty()) {
            append(mData.getEmail());
        }
        return this;
    }

    /**
     * Same empty-builder check: called after addEmail, the phone appears only when there was
     * neither a name nor an email.
     */
    public LeadTextViewBinder addPhone() {
        if (mData != null && !TextUtils.isEmpty(mData.getPrimaryPhone()) && isEmpty()) {
            append(mData.getPrimaryPhone());
        }
        return this;
    }

    /**
     * Sources that get a logo in bindSourceIcon are left out of the text, so the icon stands in
     * for them.
     */
    public LeadTextViewBinder addSource() {
        if(mData != null && !"OLX".equals(mData.getSource()) && !"Stradia".equals(mData.getSource())
                && !TextUtils.isEmpty(mData.getSource())) {
            append(mData.getSource());
        }
        return this;
    }

    public LeadTextViewBinder addSince(Context context) {
        if (mData != null && !TextUtils.isEmpty(mData.getCreateDate())) {
            // Wraps the relative form of the creation date in the lead_item_since string format.
            append(context.getString(R.string.lead_item_since, DateHelper.formatRelativeDateTime(mData.getCreateDate())));
        }
        return this;
    }

    public LeadTextViewBinder addMake() {
        if (mData != null && !TextUtils.isEmpty(mData.getMakeName())) {
            append(mData.getMakeName());
        }
        return this;
    }

    public LeadTextViewBinder addModel() {
        if (mData != null && !TextUtils.isEmpty(mData.getModelName())) {
            append(mData.getModelName());
        }
        return this;
    }

    public LeadTextViewBinder addPlate() {
        if (mData != null && !TextUtils.isEmpty(mData.getPlate())) {
            append(mData.getPlate());
        }
        return this;
    }

    /**
     * Puts a logo at the start of the view for the two known sources and clears all compound
     * drawables otherwise, which also resets a view reused for another lead.
     */
    public static void bindSourceIcon(TextView textView, LeadsCarsResource resource) {
        if ("OLX".equals(resource.getSource())) {
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.logo_olx_small, 0, 0, 0);
        } else if ("Stradia".equals(resource.getSource())) {
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.logo_stradia_small, 0, 0, 0);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    public static void bindStatus(TextView textView, LeadsCarsResource resource) {
        // Each known status code gets its own label, text color and background; any other code
        // falls back to the generic label in grey, e.g. status 3 shows lead_status_other.
        switch (resource.getStatus()) {
            case 1: // received
                textView.setText(R.string.action_lead_filter_received);
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.TEAL));
                textView.setBackgroundResource(R.color.TagTealBackground);
                break;
            case 2: // in progress
                textView.setText(R.string.action_lead_filter_in_progress);
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.LightBlue));
                textView.setBackgroundResource(R.color.TagLightBlueBackground);
                break;
            case 4: // closed
                textView.setText(R.string.action_lead_filter_closed);
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.TagRed));
                textView.setBackgroundResource(R.color.TagRedBackground);
                break;
            case 5: // postponed
                textView.setText(R.string.action_lead_filter_postponed);
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.TagOrange));
                textView.setBackgroundResource(R.color.TagOrangeBackground);
                break;
            case 6: // won
                textView.setText(R.string.action_lead_filter_won);
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.TagGreen));
                textView.setBackgroundResource(R.color.TagGreenBackground);
                break;
            case 10: // archived
                textView.setText(R.string.action_lead_filter_archived);
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.Grey));
                textView.setBackgroundResource(R.color.TagGreyBackground);
                break;
            default:
                textView.setText(R.string.lead_status_other);
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.Grey));
                textView.setBackgroundResource(R.color.TagGreyBackground);
                break;
        }
    }
}
