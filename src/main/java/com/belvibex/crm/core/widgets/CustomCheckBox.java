/*
 * A compound widget that inflates a layout holding a CheckBox and a TextView and keeps the checked
 * state only in that CheckBox. The label and an integer checked flag come from XML attributes, are
 * applied once by init, and the state is read back through isChecked. Key, field type and
 * attribute id are plain values stored for callers and never read by the widget itself.
 */
package com.belvibex.crm.core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvibex.crm.core.R;

public class CustomCheckBox extends LinearLayout implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private CheckBox mCheckbox;
    private TextView mTextView;
    private String mLabel;
    private int mChecked;
    private String mKey;
    private int mFieldType;
    private int mAttributeId;

    public CustomCheckBox(Context context) {
        this(context, null);
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Load attributes
        final TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomCheckBox, 0, 0);

        try {
            mLabel = attributes.getString(R.styleable.CustomCheckBox_text);
            // The attribute is an int, not a boolean; setCheck treats only 1 as checked, so the
            // default 0 or any other value such as 2 leaves the box unchecked.
            mChecked = attributes.getInt(R.styleable.CustomCheckBox_checked, 0);
        } finally {
            attributes.recycle();
        }

        // Init
        LayoutInflater.from(context).inflate(R.layout.custom_checkbox_layout, this);
        // The lookups must follow the inflate call, since the child views exist only once the
        // layout is attached to this widget, and init needs both to be non-null.
        mCheckbox = (CheckBox) this.findViewById(R.id.cb);
        mTextView = (TextView) this.findViewById(R.id.tv);

        init();
    }

    private void init() {
        // Default value
        setCheckboxLabel(mLabel);
        setCheck(mChecked);

        mCheckbox.setOnCheckedChangeListener(this);
    }

    public void setCheckboxLabel(String text) {
        mTextView.setText(text);
    }

    public void setCheck(int value) {
        if (value == 1) {
            mCheckbox.setChecked(true);
        } else {
            mCheckbox.setChecked(false);
        }
    }

    public boolean isChecked() {
        return mCheckbox.isChecked();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mCheckbox.setChecked(isChecked);
    }

    /**
     * Forwards the listener to both children too, so a tap on either reaches it; this replaces the
     * child listeners set by setEditCheckBoxListener, so whichever of the two runs last decides
     * what the children do on click.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        mTextView.setOnClickListener(l);
        mCheckbox.setOnClickListener(l);
    }

    public int getAttributeId() {
        return mAttributeId;
    }

    public void setAttributeId(int attributeId) {
        mAttributeId = attributeId;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }


    public int getFieldType() {
        return mFieldType;
    }

    public void setFieldType(int fieldType) {
        mFieldType = fieldType;
    }

    /**
     * When true the box itself is usable and a tap on the label toggles it through onClick; when
     * false the box is disabled and the label's listener is cleared, so neither child toggles the
     * state from a tap.
     */
    public void setEditCheckBoxListener(boolean value) {
        if (value) {
            mCheckbox.setEnabled(true);
            mCheckbox.setClickable(true);
            mCheckbox.setActivated(true);
            mCheckbox.setOnClickListener(null);
            mTextView.setOnClickListener(this);
        } else {
            mCheckbox.setActivated(false);
            mCheckbox.setClickable(false);
            mCheckbox.setEnabled(false);
            mCheckbox.setOnClickListener(this);
            mTextView.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Compares ids rather than references, so any view sharing the label's id toggles the box;
        // the toggle also goes through onCheckedChanged like any other state change.
        if(v.getId() == mTextView.getId()){
            if(mCheckbox.isChecked()){
                mCheckbox.setChecked(false);
            } else {
                mCheckbox.setChecked(true);
            }
        }
    }
}
