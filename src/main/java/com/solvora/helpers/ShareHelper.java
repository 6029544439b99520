/*
 * Every share path builds one intent around the same listing text from createListingText and
 * starts it through startShareActivity, which turns a missing target app into a toast instead of a
 * crash. The text is read by binding StockTextViewBinder chains to throwaway TextViews, and lines
 * that come out empty are dropped. Both SMS paths dismiss the caller's progress dialog just before
 * starting the activity; the email path takes no dialog.
 */
package com.solvora.helpers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.belvibex.crm.core.models.response.stock.cars.StockCarsResource;
import com.belvibex.crm.core.utils.General;
import com.solvora.R;
import com.solvora.helpers.binders.StockTextViewBinder;
import com.solvora.helpers.binders.TextViewBinder;
import com.solvora.ui.UiUxUtils;

/**
 * Shares a listing as text (make and model, then mileage, fuel and price, then the listing's URL)
 * by SMS, WhatsApp or email. The SMS helpers dismiss the progress dialog their callers show.
 */
public class ShareHelper {

    /**
     * Used both to check that the app is installed and to aim the intent at it.
     */
    private static final String WHATSAPP_PACKAGE = "com.whatsapp";

    public static void sendSms(Activity activity, StockCarsResource stock, ProgressDialog progressDialog) {
        // The smsto URI carries no number, so the user picks the recipient; the body goes in the
        // "sms_body" extra.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", createListingText(activity, stock));
        UiUxUtils.hideProgressBar(activity, progressDialog);
        startShareActivity(activity, intent);
    }

    /**
     * Without WhatsApp the text goes to any app that takes plain text, through the chooser.
     */
    public static void sendSmsWhatsApp(Activity activity, StockCarsResource stock, ProgressDialog progressDialog) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, createListingText(activity, stock));
        if (General.hasAppInstalled(activity, WHATSAPP_PACKAGE)) {
            // With the package set the text goes straight to WhatsApp and no chooser appears.
            intent.setPackage(WHATSAPP_PACKAGE);
        } else {
            // The chooser wraps the original send intent and has no title.
            intent = Intent.createChooser(intent, null);
        }
        UiUxUtils.hideProgressBar(activity, progressDialog);
        startShareActivity(activity, intent);
    }

    public static void createEmailIntent(Activity activity, StockCarsResource stock) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        // The subject is the make and model, the same line that opens the body.
        intent.putExtra(Intent.EXTRA_SUBJECT, getText(activity, new StockTextViewBinder(stock).addMake().addModel()));
        intent.putExtra(Intent.EXTRA_TEXT, createListingText(activity, stock));
        startShareActivity(activity, intent);
    }

    private static String createListingText(Context context, StockCarsResource stock) {
        StringBuilder text = new StringBuilder();
        appendLine(text, getText(context, new StockTextViewBinder(stock).addMake().addModel()));
        // The second line joins mileage, fuel and price with the bullet separator.
        appendLine(text, getText(context, new StockTextViewBinder(stock, TextViewBinder.BULLET_SEPARATOR)
                .addMileage(context).addFuel().addPrice(context)));
        // A null or empty URL is skipped by appendLine, leaving the text with two lines at most.
        appendLine(text, stock.getUrl());
        return text.toString();
    }

    private static void appendLine(StringBuilder text, String line) {
        if (TextUtils.isEmpty(line)) return;
        // The break goes only between lines, so an empty first line leaves no leading break.
        if (text.length() > 0) text.append(TextViewBinder.BREAKLINE_SEPARATOR);
        text.append(line);
    }

    /**
     * The binders only write into a TextView, so one is made to read their text.
     */
    private static String getText(Context context, TextViewBinder<?> binder) {
        TextView view = new TextView(context);
        binder.bindTo(view);
        return view.getText().toString();
    }

    private static void startShareActivity(Activity activity, Intent intent) {
        try {
            // Throws ActivityNotFoundException when no installed app handles the intent.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.error_share_app_not_found, Toast.LENGTH_SHORT).show();
        }
    }
}
