package com.belvibex.crm.core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvibex.crm.core.R;
import com.belvibex.crm.core.helpers.LogHelper;
import com.belvibex.crm.core.helpers.MaskWatcherHelper;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A labelled text field that switches keyboard, validation and formatting by a string input type,
 * and listens to its own inner EditText for focus, touch and text changes.
 */
public class CustomEditText extends RelativeLayout implements View.OnFocusChangeListener,
		View.OnTouchListener, TextWatcher {

	private static final String NUMERIC = "number";
	private static final String INTEGER = "integer";
	private static final String DOUBLE = "double";
	private static final String TEXT = "text";
	private static final String PASSWORD = "password";
	private static final String URL = "url";
	private static final String EMAIL = "email";
	private static final String PHONE = "phone";
	private static final String CURRENCY = "currency";
	private static final String FAX = "fax";
	private static final String PHONE_MASK = "(+##)-#########";
	private static final String TAG = CustomEditText.class.getSimpleName();

	// Layout params

	private TextView mViewLabel;
	private EditText mViewText;
	private Context mContext;

	// Configurables params from xml
	private int mMaxLength;
	private int mMinLength;
	private String mInputType;
	private String mSuggestion;

	// Modifiers
	private String mLabel;
	private String mValue;
	private String mKey;
	private String mSecondKey;
	private String mSecondValue;
	private String mRawValue;

	private int mAttributeId;
	private int mFieldType;

	private Locale mLocale;
	private MaskWatcherHelper mPhoneMask;


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void changeColor() {
		mViewText.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.PrimaryColor), PorterDuff.Mode.SRC_ATOP);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (this.mInputType != null) {
			// Length checks run before the type checks, so a too-short or max-length value shows
			// only the length error. Empty text never counts as too short.
			if ((s.length() != 0 && s.length() < this.mMinLength)) {
				mViewText.setError(String.format(getResources().getString(R.string.min_length), this.mMinLength));
			} else if (s.length() != 0 && s.length() == this.mMaxLength) {
				mViewText.setError(String.format(getResources().getString(R.string.max_length), this.mMaxLength));
			} else if (s.length() != 0 && s.length() >= this.mMinLength && this.mInputType.equals(EMAIL)) {
				mViewText.setError(null);
				setValidateEmail(s.toString());
			} else if (s.length() != 0 && s.length() >= this.mMinLength && this.mInputType.equals(PHONE)) {
				mViewText.setError(null);
				// The mask watcher is registered on the first qualifying keystroke and kept.
				setMaskPhoneNumber();
				setValidatePhoneNumber(s.toString());
			} else if (s.length() != 0 && s.length() >= this.mMinLength && this.mInputType.equals(URL)) {
				mViewText.setError(null);
				setValidateUrl(s.toString());
			} else if (s.length() == 0 || s.length() >= this.mMinLength) {
				mViewText.setError(null);
				changeColor();
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * set the InputType of the field being used
	 *
	 * @param type String with the Type of the field according the constants
	 */
	public void setInputType(String type) {
		this.mInputType = type;
		// A null type throws here because a switch on a String dereferences it; init only calls
		// this when a type is set.
		switch (this.mInputType) {
			case TEXT:
				mViewText.setInputType(InputType.TYPE_CLASS_TEXT);
				break;
			case EMAIL:
			case URL:
				mViewText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				break;
			case NUMERIC:
			case CURRENCY:
			case INTEGER:
			case DOUBLE:
				mViewText.setInputType(InputType.TYPE_CLASS_NUMBER);
				break;
			case PASSWORD:
				// The password type uses a raw input-type value rather than a named constant, then
				// hides the text with the transformation method and shows the reveal icon.
				mViewText.setInputType(145);
				mViewText.setTransformationMethod(PasswordTransformationMethod.getInstance());
				mViewText.setTypeface(Typeface.SANS_SERIF);
				setImage();
				break;
			case PHONE:
			case FAX:
				mViewText.setInputType(InputType.TYPE_CLASS_PHONE);
				break;
			default:
				mViewText.setInputType(InputType.TYPE_CLASS_TEXT);
				break;
		}
	}

	/**
	 * validate if the email inserted has a valid email format
	 *
	 * @param email String with the email to verify
	 *
	 * @return boolean true if the email is valid else false
	 */
	public boolean setValidateEmail(String email) {

		boolean isValid = true;

		if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			mViewText.setError(getResources().getString(R.string.error_email_format));
			isValid = false;
		} else {
			mViewText.setError(null);
			changeColor();
		}
		return isValid;
	}

	/**
	 * applies the phone mask to the field, accepting only numbers
	 */
	public void setMaskPhoneNumber() {
		if (mPhoneMask == null) {
			mPhoneMask = new MaskWatcherHelper(mViewText, PHONE_MASK);
			mPhoneMask.setAcceptOnlyNumbers(true);
		}
	}

	/**
	 * validate if the phone number inserted matches the phone number pattern
	 *
	 * @param phoneNumber String with the phone number to verify
	 *
	 * @return boolean true if the phone number is valid else false
	 */
	public boolean setValidatePhoneNumber(String phoneNumber) {

		boolean isValid = true;
		// The pattern is compiled from a string resource on every call, that is on every
		// qualifying keystroke.
		Pattern pattern = Pattern.compile(getResources().getString(R.string.regex_phone));
		Matcher matcher = pattern.matcher(phoneNumber);
		if (!matcher.matches()) {
			mViewText.setError(getResources().getString(R.string.error_phone_number_format));
			isValid = false;
		} else {
			mViewText.setError(null);
			changeColor();
		}
		return isValid;
	}

	/**
	 * validate if the url inserted has the correct format
	 *
	 * @param url String with the url to verify
	 *
	 * @return boolean true if the url inserted is valid else false
	 */
	public boolean setValidateUrl(String url) {

		boolean isValid = true;

		Pattern pattern = Patterns.WEB_URL;
		Matcher matcher = pattern.matcher(url);

		if (!matcher.matches()) {
			mViewText.setError(getResources().getString(R.string.error_url_format));
			isValid = false;
		} else {
			mViewText.setError(null);
			changeColor();
		}
		return isValid;
	}

	/**
	 * validate if the inserted password and the confirmed password are equals
	 *
	 * @param password String with the input password
	 * @param confirmPassword String with the confirmation password
	 */
	public boolean setValidateConfirmPassword(String password, String confirmPassword) {

		boolean isValid = true;

		// A mismatch returns false but sets no error text; only a match clears the error. A null
		// password throws.
		if (!password.equals(confirmPassword)) {
			isValid = false;
		} else {
			mViewText.setError(null);
			changeColor();
		}
		return isValid;
	}

	/**
	 * set the maximum amount of characters allowed in the inserted text if the characters limit is
	 * reached set an alert to the user
	 *
	 * @param maxLenght amount of characters
	 * @param word the word inserted
	 */
	public boolean setMaxLength(int maxLenght, String word) {

		boolean isValid = false;
		this.mMaxLength = maxLenght;
		// This replaces every filter already on the EditText with a single length filter.
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(maxLenght);
		mViewText.setFilters(FilterArray);

		// Typing is capped at maxLength, so reaching exactly that length counts as the error
		// state, not exceeding it.
		if (word.length() == maxLenght) {
			mViewText
					.setError(String.format(getResources().getString(R.string.max_length), maxLenght));
		} else {
			mViewText.setError(null);
			changeColor();
			isValid = true;
		}
		return isValid;
	}

	/**
	 * set the minimum amount of characters allowed in the inserted text, if the characters limit is
	 * not reached set an alert to the user
	 *
	 * @param minLength amount of characters
	 * @param word the word inserted
	 *
	 * @return true if the input is empty or reaches the minimum length, otherwise false
	 */
	public boolean setMinLength(int minLength, String word) {

		boolean isValid = false;
		this.mMinLength = minLength;

		// Empty input counts as valid, so optional fields pass; this also stores the minimum used
		// by onTextChanged.
		if (word.length() != 0 && word.length() < minLength) {
			mViewText.setError(
					String.format(getResources().getString(R.string.min_length), minLength));
		} else {
			mViewText.setError(null);
			changeColor();
			isValid = true;
		}
		return isValid;
	}

	/**
	 * set the suggestion text, shown as a hint in the field
	 *
	 * @param mSuggestion String representing the suggestion to display in the text view
	 */
	public void setSuggestion(String mSuggestion) {
		this.mViewText.setHint(mSuggestion);
		mViewText.setHintTextColor(ContextCompat.getColor(mContext, R.color.LightGrey));
	}

	/**
	 * set the label text, the label text represents a label title that will be displayed in the view
	 *
	 * @param label Sting representing the label to display in the text view
	 */
	public void setLabel(String label) {
		this.mLabel = label;
		this.mViewLabel.setText(mLabel);
		this.mViewLabel.setVisibility(View.VISIBLE);
	}

	/**
	 * set the value inserted by the user
	 *
	 * @param value String representing the value inserted by the user
	 */
	public void setValue(String value) {
		this.mValue = value;
		this.mViewText.setText(this.mValue);
	}

	/**
	 * if the text view is empty leave the error field with a null value
	 */
	public void clearError() {
		if (mViewText.length() == 0) {
			mViewText.setError(null);
		}
	}

	/**
	 * set an image with the intention of set a representative icon image to password type inputs
	 */
	public void setImage() {

		mViewText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.ic_show_password_disabled, 0);
	}

	/**
	 * This constructor and the one taking attributes each call init again after the chained
	 * constructor has already run it, so init runs two or three times; the text listener is
	 * registered once all the same.
	 */
	public CustomEditText(Context context) {
		this(context, null);
		init(context);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		// This runs after the three-argument constructor, so the first init saw no attributes; the
		// init call below is the first one that applies the XML type and label.
		TypedArray a =
				context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomEditText, 0, 0);
		try {
			mMaxLength = a.getInt(R.styleable.CustomEditText_maxLenght, 0);
			mMinLength = a.getInt(R.styleable.CustomEditText_minLenght, 0);
			mInputType = a.getString(R.styleable.CustomEditText_inputType);
			mSuggestion = a.getString(R.styleable.CustomEditText_suggestion);
			mLabel = a.getString(R.styleable.CustomEditText_label);
		} finally {
			a.recycle();
		}
		init(context);
	}

	public CustomEditText(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater.from(context).inflate(R.layout.custom_edit_text_layout, this);
		mViewLabel = findViewById(R.id.tv_label);
		mViewText = findViewById(R.id.et_text);
		init(context);
	}

	/**
	 * applies the configured attributes to the views and registers the listeners
	 */
	private void init(Context context) {
		this.mContext = context;
		if (mInputType != null) setInputType(mInputType);
		if (mLabel != null) setLabel(mLabel);
		if (mValue != null) setValue(mValue);
		setSuggestion(mSuggestion);
		// The text is empty at inflate time, so this clears any error that the setters above may
		// have set.
		clearError();
		mViewText.setOnFocusChangeListener(this);
		mViewText.setOnTouchListener(this);
		mViewText.removeTextChangedListener(this);
		mViewText.addTextChangedListener(this);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			mViewText.setError(null);
			changeColor();
			// On leaving a "price" field, the text is saved as the raw value and the
			// shown text is reformatted for the locale. For example, "1500" is shown as "1,500"
			// with an English locale.
			if (mKey != null && mKey.equalsIgnoreCase("price")) {
				mRawValue = mViewText.getText().toString();
				formatPrice(mViewText.getText().toString(), mLocale);
			}
		} else {
			// On focus, a saved raw price is restored so the user edits the digits without
			// grouping; removeInitialZeros then strips leading zeros.
			if (mKey != null) {
				setRawValue();
				String formattedText = removeInitialZeros(getValue());
				mViewText.setText(formattedText);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (PASSWORD.equalsIgnoreCase(mInputType)) {
				// A tap at or right of the end drawable's left edge reveals the password, and any
				// other tap hides it again. The tap's X in the field is compared with the field's
				// width.
				if (event.getX() >= (mViewText.getWidth() - mViewText.getCompoundDrawables()[2]
						.getBounds()
						.width())) {
					mViewText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.ic_show_password_enabled, 0);
					mViewText.setTransformationMethod(null);
					mViewText.setTypeface(Typeface.SANS_SERIF);
					// Consuming the event stops the reveal-icon tap from also moving the cursor.
					return true;
				} else {
					mViewText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.ic_show_password_disabled, 0);
					mViewText.setTransformationMethod(new PasswordTransformationMethod());
					mViewText.setTypeface(Typeface.SANS_SERIF);
				}
			}
		}
		return false;
	}

	/**
	 * set edit text listener according with the activated edit property
	 *
	 * @param edit is the activation property
	 */
	public void setEditTextListener(boolean edit) {

		if (edit) {
			mViewText.setOnFocusChangeListener(this);
			mViewText.setOnTouchListener(this);
			mViewText.removeTextChangedListener(this);
			mViewText.addTextChangedListener(this);
			mViewText.setEnabled(true);
			mViewText.setClickable(true);
			mViewText.setActivated(true);
		} else {
			mViewText.setActivated(false);
			mViewText.setClickable(false);
			mViewText.setEnabled(false);
			// Disabling clears the focus and touch listeners entirely, not just this widget's own.
			mViewText.setOnClickListener(null);
			mViewText.setOnFocusChangeListener(null);
			mViewText.removeTextChangedListener(this);
			mViewText.setOnTouchListener(null);
		}
	}

	public static String removeInitialZeros(String stringValue) {
		if (!stringValue.isEmpty()) {
			// A value made only of zeros and dots, such as "0.00" or "000", becomes empty.
			// Otherwise the zeros leading the value are dropped, so "0050" becomes "50", while
			// "10.05" and "GJ 01" stay as they are.
			return stringValue.replaceAll("^(0*\\.*0+)$", "").replaceAll("^0*([1-9]+\\d*)", "$1");
		} else {
			return stringValue;
		}
	}

	private void setRawValue() {
		// Requires mKey to be non-null; the caller checks it.
		if (mKey.equalsIgnoreCase("price") && mRawValue != null && !mRawValue.isEmpty()) {
			setValue(mRawValue);
		}
	}

	/**
	 * Method which formats the price with the grouping and decimal separators of the given locale.
	 */
	private void formatPrice(String price, Locale locale) {

		try {
			// Text that is already grouped (for example "1,500") or empty fails to parse and is
			// left as is; the failure is only logged. A null locale makes NumberFormat throw,
			// which the same catch absorbs.
			double priceValue = Double.parseDouble(price);
			String formattedPrice = NumberFormat.getInstance(locale).format(priceValue);
			mViewText.setText(formattedPrice);
		} catch (Exception e) {
			LogHelper.d(TAG, "formatPrice(): " + e.getMessage());
		}
	}

	/*
	* ----------------------------------------------------------
	* ******************* GETTERS AND SETTERS *******************
	* ----------------------------------------------------------
	*/

	public TextView getViewLabel() {
		return mViewLabel;
	}

	public EditText getViewText() {
		return mViewText;
	}

	public String getKey() {
		return mKey;
	}

	public void setKey(String fieldKey) {
		this.mKey = fieldKey;
	}

	public int getAttributeId() {
		return mAttributeId;
	}

	public void setAttributeId(int fieldId) {
		this.mAttributeId = fieldId;
	}

	public int getFieldType() {
		return mFieldType;
	}

	public void setFieldType(int fieldType) {
		this.mFieldType = fieldType;
	}

	public String getSecondKey() {
		return mSecondKey;
	}

	public void setSecondKey(String secondKey) {
		this.mSecondKey = secondKey;
	}

	public String getSecondValue() {
		return mSecondValue;
	}

	public void setSecondValue(String secondValue) {
		this.mSecondValue = secondValue;
	}

	public String getValue() {
		// Reading the value also stores the trimmed text, so mValue always follows the EditText at
		// the time of the call.
		this.mValue = mViewText.getText().toString().trim();
		return this.mValue;
	}

	public Locale getLocale() {
		return mLocale;
	}

	public void setLocale(Locale mLocale) {
		this.mLocale = mLocale;
	}

	public String getRawValue() {
		return mRawValue;
	}

	public void setRawValue(String mRawValue) {
		this.mRawValue = mRawValue;
	}
}
