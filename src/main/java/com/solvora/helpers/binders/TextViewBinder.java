/*
 * Base for chained text builders: subclasses read fields from mData and call append, which joins
 * pieces with the chosen separator, then bindTo writes the result into a TextView and sets its
 * visibility.
 */
package com.solvora.helpers.binders;

import android.view.View;
import android.widget.TextView;

public abstract class TextViewBinder<T> {
    public static final String SPACE_SEPARATOR = " ";
    public static final String BULLET_SEPARATOR = " • ";
    public static final String BREAKLINE_SEPARATOR = "\n";

    protected final T mData;
    private final String mSeparator;
    private final StringBuilder mTextBuilder;

    public TextViewBinder(T data) {
        this(data, SPACE_SEPARATOR);
    }

    public TextViewBinder(T data, String separator) {
        this.mData = data;
        this.mSeparator = separator;
        this.mTextBuilder = new StringBuilder();
    }

    protected void append(String text) {
        // The separator goes only between pieces: appending "A" then "B" with the bullet gives "A
        // • B", with no leading separator.
        if (mTextBuilder.length() > 0) mTextBuilder.append(mSeparator);
        mTextBuilder.append(text);
    }

    protected boolean isEmpty() {
        return mTextBuilder.length() == 0;
    }

    public void bindTo(TextView view) {
        bindTo(view, false);
    }

    public void bindTo(TextView view, boolean removeIfEmpty) {
        if (mTextBuilder.length() > 0) {
            view.setText(mTextBuilder);
            view.setVisibility(View.VISIBLE);
        } else {
            // With nothing appended, GONE frees the view's space while INVISIBLE keeps it; the old
            // text stays in place.
            if (removeIfEmpty) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }
}
