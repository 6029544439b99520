/*
 * Turns a numeric string into a currency amount by dividing it by 100000 and formats that through
 * a string resource, showing "-" for non-numeric input.
 */
package com.solvora.helpers;

import android.content.Context;

import com.solvora.R;

public class CurrencyHelper {

    private CurrencyHelper(){}

    public static double parseCurrency(String s) {
        // For example, "250000" gives 2.5.
        return Double.parseDouble(s) / 100000;
    }

    public static String formatCurrency(Context context, String s) {
        try {
            double value = parseCurrency(s);
            return context.getString(R.string.currency_format, value);
        } catch (NumberFormatException e) {
            return "-";
        }
    }
}
