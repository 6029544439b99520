/*
 * Builds a titled group of radio options at run time: each createRadioOption call makes a button
 * with the given id, text and key tag, and adds it both to the radio group from the inflated
 * layout and to a list. The lookups by id walk that list in creation order and stop at the first
 * button whose id matches.
 */
package com.belvibex.crm.core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvibex.crm.core.R;

import java.util.ArrayList;

public class CustomRadioButton extends RelativeLayout {

	private TextView mTextView;
	private RadioGroup mRadioGroup;
	private String mLabel;
	private ArrayList<AppCompatRadioButton> mRadioItems = new ArrayList<>();

	public CustomRadioButton(Context context) {
		this(context, null);
	}

	public CustomRadioButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The label attribute is only stored for getLabel; the title view gets its text from
	 * setRadioButtonTitle.
	 */
	public CustomRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.getTheme()
				.obtainStyledAttributes(attrs, R.styleable.CustomRadioButton, 0, 0);
		try {
			mLabel = a.getString(R.styleable.CustomRadioButton_text_radio_button);
		} finally {
			a.recycle();
		}
		LayoutInflater.from(context).inflate(R.layout.custom_radiobutton_layout, this);
		mTextView = findViewById(R.id.label);
		mRadioGroup = findViewById(R.id.radioGroup1);
	}

	public AppCompatRadioButton getRadio(int id) {
		for (int i = 0; i < mRadioItems.size(); i++) {
			if (mRadioItems.get(i).getId() == id) {
				return mRadioItems.get(i);
			}
		}
		return null;
	}

	/**
	 * A null or empty title leaves the current text unchanged.
	 */
	public void setRadioButtonTitle(String title) {
		if (title != null && !title.isEmpty()) {
			this.mTextView.setText(title);
		}
	}

	public boolean isChecked(int id) {
		for (int i = 0; i < mRadioItems.size(); i++) {
			if (mRadioItems.get(i).getId() == id) {
				return mRadioItems.get(i).isChecked();
			}
		}
		return false;
	}

	public String getKey(int id) {
		for (int i = 0; i < mRadioItems.size(); i++) {
			if (mRadioItems.get(i).getId() == id) {
				// Options from createRadioOption carry their key as the tag, null when created
				// with no key.
				return (String) mRadioItems.get(i).getTag();
			}
		}
		return null;
	}

	@Deprecated
	public void setKey(String Key) {
	}

	/**
	 * @return List of RadioButtons
	 */

	public ArrayList<AppCompatRadioButton> getRadioItems() {
		return mRadioItems;
	}

	public String getLabel() {
		return mLabel;
	}

	/**
	 * Only options already created are toggled; options added afterwards keep their default state.
	 */
	public void setEditRadioButtonListener(boolean edit) {

		for (int i = 0; i < this.mRadioItems.size(); i++) {

			this.mRadioItems.get(i).setEnabled(edit);
			this.mRadioItems.get(i).setClickable(edit);
			this.mRadioItems.get(i).setActivated(edit);
		}
	}

	public void createRadioOption(String value, boolean isChecked, long id, String KEY) {
		createRadioOption(value, isChecked ? 1 : 0, id, KEY);
	}

	/**
	 * Only 1 counts as checked, so any other value, such as 2 or -1, creates the option unchecked.
	 * The long id is cast to int, and getRadio, isChecked and getKey compare against that int.
	 */
	public void createRadioOption(String value, int isChecked, long id, String KEY) {

		AppCompatRadioButton radioButton = new AppCompatRadioButton(this.getContext());
		radioButton.setId((int) id);
		radioButton.setText(value);
		radioButton.setTag(KEY);

		if (isChecked == 1) {
			radioButton.setChecked(true);
		} else {
			radioButton.setChecked(false);
		}
		mRadioItems.add(radioButton);
		mRadioGroup.addView(radioButton);
	}
}
