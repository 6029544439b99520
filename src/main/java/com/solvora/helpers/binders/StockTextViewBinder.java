/*
 * Builds a stock car's summary from make, model, mileage, fuel and price, each appended through
 * the base binder only when present; the separator defaults to a space, but a caller can pass
 * another, such as the bullet.
 */
package com.solvora.helpers.binders;

import android.content.Context;
import android.text.TextUtils;

import com.belvibex.crm.core.models.response.stock.cars.StockCarsResource;
import com.solvora.R;
import com.solvora.helpers.CurrencyHelper;

public class StockTextViewBinder extends TextViewBinder<StockCarsResource> {
    public StockTextViewBinder(StockCarsResource data) {
        super(data);
    }

    public StockTextViewBinder(StockCarsResource data, String separator) {
        super(data, separator);
    }

    public StockTextViewBinder addMake() {
        if (mData != null && !TextUtils.isEmpty(mData.getMakeName())) {
            append(mData.getMakeName());
        }
        return this;
    }

    public StockTextViewBinder addModel() {
        if (mData != null && !TextUtils.isEmpty(mData.getModelName())) {
            append(mData.getModelName());
        }
        return this;
    }

    public StockTextViewBinder addMileage(Context context) {
        // A mileage of zero is treated as missing and skipped.
        if (mData != null && mData.getMileage() != 0) {
            append(context.getString(R.string.mileage_format, mData.getMileage()));
        }
        return this;
    }

    public StockTextViewBinder addFuel() {
        if (mData != null && !TextUtils.isEmpty(mData.getFuelName())) {
            append(mData.getFuelName());
        }
        return this;
    }

    public StockTextViewBinder addPrice(Context context) {
        // The price is checked as text, then formatted as currency for the given context.
        if (mData != null && !TextUtils.isEmpty(mData.getPrice())) {
            append(CurrencyHelper.formatCurrency(context, mData.getPrice()));
        }
        return this;
    }
}
