package com.solvora.helpers;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.util.Patterns;

import com.solvora.R;

/**
 * Checks the text of form fields. A failed check shows its message on the TextInputLayout and
 * returns false; a passed check clears the layout's error.
 */
public class ValidationHelper {

    public static boolean isEmailValid(Context context, TextInputLayout emailLayout) {
        String email = getText(emailLayout);
        // An empty field is checked first so the user sees the required message, not the format
        // one.
        if (email.isEmpty()) {
            return showError(emailLayout, context.getString(R.string.error_email_required));
        }
        if (!isValidEmailFormat(email)) {
            return showError(emailLayout, context.getString(R.string.error_email_format));
        }
        return clearError(emailLayout);
    }

    public static boolean isPasswordValid(TextInputLayout passwordLayout, String errorMessage) {
        return !isFieldEmpty(passwordLayout, errorMessage);
    }

    public static boolean isUsernameValid(TextInputLayout usernameLayout, String errorMessage) {
        return !isFieldEmpty(usernameLayout, errorMessage);
    }

    /**
     * The error goes on the confirmation field, the one the user has to retype.
     */
    public static boolean isPasswordMatching(TextInputLayout passwordLayout, TextInputLayout confirmPasswordLayout) {
        // Both texts are trimmed first, so values differing only in outer blanks count as
        // matching.
        if (!getText(passwordLayout).equals(getText(confirmPasswordLayout))) {
            return showError(confirmPasswordLayout,
                    confirmPasswordLayout.getContext().getString(R.string.error_passwords_not_matching));
        }
        return clearError(confirmPasswordLayout);
    }

    /**
     * @return true, with the message shown, when the field holds only blanks or nothing.
     */
    public static boolean isFieldEmpty(TextInputLayout layout, String errorMessage) {
        if (getText(layout).isEmpty()) {
            // showError always returns false, so this gives true for an empty field.
            return !showError(layout, errorMessage);
        }
        // clearError always returns true, so this gives false for a filled field.
        return !clearError(layout);
    }

    /**
     * Uses the same phone pattern as the phone fields of the stock forms.
     */
    public static boolean isPhoneValid(Context context, TextInputLayout phoneLayout) {
        // String.matches needs the whole text to fit the pattern; an empty field fails unless the
        // pattern allows empty.
        if (!getText(phoneLayout).matches(context.getString(R.string.regex_phone))) {
            return showError(phoneLayout, context.getString(R.string.error_phone_number_format));
        }
        return clearError(phoneLayout);
    }

    public static boolean isValidEmailFormat(String email) {
        // Null or empty is rejected before the pattern is tried.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private static String getText(TextInputLayout layout) {
        // A layout without an EditText reads as empty; trimming makes blanks-only text empty too.
        return layout.getEditText() == null ? "" : layout.getEditText().getText().toString().trim();
    }

    private static boolean showError(TextInputLayout layout, String message) {
        // The error is enabled before it is set, and clearError disables it only after clearing
        // it.
        layout.setErrorEnabled(true);
        layout.setError(message);
        return false;
    }

    private static boolean clearError(TextInputLayout layout) {
        layout.setError(null);
        layout.setErrorEnabled(false);
        return true;
    }
}
