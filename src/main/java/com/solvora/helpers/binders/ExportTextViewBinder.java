/*
 * Builds a multi-line export summary for one partner: the status name, the partner URL when the
 * run succeeded, and each error message when it failed, one per line; binding then turns web URLs
 * in the view into links.
 */
package com.solvora.helpers.binders;

import android.text.TextUtils;
import android.text.util.Linkify;
import android.widget.TextView;

import com.belvibex.crm.core.models.response.stock.cars.item.StockCarsExportPartnersResource;
import com.belvibex.crm.core.webservices.enums.ExportStatus;

public class ExportTextViewBinder extends TextViewBinder<StockCarsExportPartnersResource> {
    /**
     * Error entries equal to this literal word are skipped just like empty ones.
     */
    private static final String NULL = "null";

    public ExportTextViewBinder(StockCarsExportPartnersResource data) {
        super(data, BREAKLINE_SEPARATOR);
    }

    @Override public void bindTo(TextView view, boolean removeIfEmpty) {
        super.bindTo(view, removeIfEmpty);
        // Linkify runs after the text is set because it scans the view's current text, making the
        // URL from addLink clickable.
        Linkify.addLinks(view, Linkify.WEB_URLS);
    }

    public ExportTextViewBinder addName() {
        if (mData != null && !TextUtils.isEmpty(mData.getExportRunStatusName())) {
            append(mData.getExportRunStatusName());
        }
        return this;
    }

    public ExportTextViewBinder addLink() {
        if (mData != null && ExportStatus.isSuccess(mData.getExportRunStatus())
                && !TextUtils.isEmpty(mData.getPartnerUrl())) {
            append(mData.getPartnerUrl());
        }
        return this;
    }

    public ExportTextViewBinder addError() {
        if (mData != null && ExportStatus.isError(mData.getExportRunStatus())
                && mData.getError() != null) {

            for(String error : mData.getError()) {
                if (!TextUtils.isEmpty(error) && !NULL.equals(error)) append(error);
            }
        }
        return this;
    }
}
