package com.belvibex.crm.core.helpers;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Formats the text of an EditText to a mask while the user types. In the mask every '#' is a slot
 * for one typed character and every other character is a literal that is inserted by the watcher,
 * e.g. the mask "(+##)-###" turns "12345" into "(+12)-345". Literals are only written before a
 * filled slot, so deleting characters never leaves the text stuck on a literal, and input longer
 * than the mask is cut off.
 * <p/>
 * The watcher registers itself on the EditText, so callers need not keep the instance.
 */
public class MaskWatcherHelper implements TextWatcher {

    private static final char SLOT = '#';

    private final EditText mEditText;
    private final String mMask;
    private boolean mAcceptOnlyNumbers;
    private boolean mIsFormatting;

    public MaskWatcherHelper(EditText editText, String mask) {
        mEditText = editText;
        mMask = mask;
        mEditText.addTextChangedListener(this);
    }

    /**
     * @param acceptOnlyNumbers true to drop every typed character that is not a digit
     */
    public void setAcceptOnlyNumbers(boolean acceptOnlyNumbers) {
        mAcceptOnlyNumbers = acceptOnlyNumbers;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The replace below notifies the watchers again; that nested call has nothing to do.
        if (mIsFormatting) {
            return;
        }
        final String formatted = format(s.toString());
        if (!formatted.equals(s.toString())) {
            mIsFormatting = true;
            s.replace(0, s.length(), formatted);
            mEditText.setSelection(s.length());
            mIsFormatting = false;
        }
    }

    private String format(String text) {
        final StringBuilder input = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            // Literals of the mask are the watcher's own, so they are taken out before refilling.
            if (mMask.indexOf(c) >= 0 && c != SLOT) {
                continue;
            }
            if (mAcceptOnlyNumbers && !Character.isDigit(c)) {
                continue;
            }
            input.append(c);
        }

        final StringBuilder result = new StringBuilder();
        int next = 0;
        for (int i = 0; i < mMask.length() && next < input.length(); i++) {
            final char maskChar = mMask.charAt(i);
            if (maskChar == SLOT) {
                result.append(input.charAt(next++));
            } else {
                result.append(maskChar);
            }
        }
        return result.toString();
    }
}
