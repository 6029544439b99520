/*
 * Builds Android form widgets at runtime from stock car records and field definitions: checkboxes,
 * edit texts, dropdowns, text views, cards and vertical linear layouts. The inject* methods build
 * a widget through the add* factories, copy the record's id, key and field type onto it, attach
 * the caller's click listener, then append it both to a caller-owned list and to a parent
 * LinearLayout. Dropdowns built through the add* factories are also put into a caller-supplied map
 * under their custom tag, "idSelectOption" followed by the attribute id. The injectBetter* methods
 * instead return a configured widget, taking id and key from a definition and value and field type
 * from a value record, and leave placement to the caller.
 */
package com.solvora.helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvibex.crm.core.helpers.StockCarsItemHelper;
import com.belvibex.crm.core.helpers.StockFieldType;
import com.belvibex.crm.core.models.response.stock.cars.StockCarsResource;
import com.belvibex.crm.core.models.response.stock.cars.definitions.StockCarsDefinitionsResource;
import com.belvibex.crm.core.models.response.stock.cars.item.StockCarsData;
import com.belvibex.crm.core.models.response.stock.cars.item.StockCarsItemValues;
import com.belvibex.crm.core.widgets.CustomCheckBox;
import com.belvibex.crm.core.widgets.CustomDropdown;
import com.belvibex.crm.core.widgets.CustomEditText;
import com.belvibex.crm.core.widgets.CustomRadioButton;
import com.solvora.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InjectViewsHelper {

    private static String TAG = InjectViewsHelper.class.getSimpleName();

    /**
     * Padding goes through View.setPadding, so the 10 on each side is in raw pixels and does not
     * scale with screen density.
     */
    public static AppCompatTextView addTextView(Context context, String text) {
        AppCompatTextView appCompatTextView = new AppCompatTextView(context);
        appCompatTextView.setText(text);
        appCompatTextView.setPadding(10, 10, 10, 10);
        return appCompatTextView;
    }

    /**
     * The record's value is cast straight to int as the checked state, so it must be non-null
     * here, whereas injectBetterCheckbox maps a null or empty value to 0. A null key becomes "" so
     * the checkbox always carries a non-null key.
     */
    public static void injectCheckbox(Context context, LinearLayout cardRelativeLayout, List<CustomCheckBox> checkBoxes, StockCarsData attribute, View.OnClickListener listener) {
        CustomCheckBox customCheckBox = addCheckBox(context, attribute.getLabel(), (int) attribute.getValue());
        customCheckBox.setAttributeId((int) attribute.getId());
        customCheckBox.setKey(attribute.getKey() != null ? attribute.getKey() : "");
        customCheckBox.setFieldType(attribute.getFieldType());
        customCheckBox.setOnClickListener(listener);

        checkBoxes.add(customCheckBox);
        cardRelativeLayout.addView(customCheckBox);
    }

    /**
     * The field type is a bit set, and the test needs every bit of the STOCK_ATTRIBUTES flag to be
     * present, so a field type with those bits plus others still takes the attributes path. Any
     * other field type is built from the record's own option list.
     */
    public static void injectDropdown(Context context, LinearLayout cardRelativeLayout, List<CustomDropdown> dropDowns, HashMap<String, CustomDropdown> dataDropdown, StockCarsResource stockCarsResource, StockCarsData attribute, View.OnClickListener listener) {

        if ((attribute.getFieldType() & StockFieldType.STOCK_ATTRIBUTES.getValue()) == StockFieldType.STOCK_ATTRIBUTES.getValue()) {
            injectAttributesDropdown(context, cardRelativeLayout, dropDowns, dataDropdown, stockCarsResource, attribute, listener);
        } else {
            injectDetailsDropdown(context, cardRelativeLayout, dropDowns, dataDropdown, attribute, listener);
        }
    }

    /**
     * When the record has no option list, nothing is built, listed or added to the layout, so the
     * field is silently left out of the form. The preselected option comes from the record's
     * selected id, not from matching the displayed value.
     */
    public static void injectDetailsDropdown(Context context, LinearLayout cardRelativeLayout, List<CustomDropdown> dropDowns, HashMap<String, CustomDropdown> dataDropdown, StockCarsData attribute, View.OnClickListener listener) {
        List<StockCarsItemValues> itemList = attribute.getOptions();
        if (itemList != null) {
            CustomDropdown customDropdown = InjectViewsHelper.addDetailsCustomDropdown(context, attribute.getLabel(), attribute.getValue(), itemList, "idSelectOption" + attribute.getId(), dataDropdown, false, listener);
            customDropdown.setSelectedOptionId((int) attribute.getSelectedId());
            customDropdown.setAttributeId((int) attribute.getId());
            customDropdown.setKey(attribute.getKey());
            customDropdown.setFieldType(attribute.getFieldType());
            dropDowns.add(customDropdown);
            cardRelativeLayout.addView(customDropdown);
        }
    }

    /**
     * Options are looked up from the whole resource by attribute id rather than read from the
     * record. The list must be non-null, because the addCustomDropdown overload loops over its
     * size. The selected item is set by StockCarsItemHelper only after the attribute id, key and
     * field type are on the dropdown.
     */
    public static void injectAttributesDropdown(Context context, LinearLayout cardRelativeLayout, List<CustomDropdown> dropDowns, HashMap<String, CustomDropdown> dataDropdown, StockCarsResource stockCarsResource, StockCarsData attribute, View.OnClickListener listener) {

        List<StockCarsData> selectOptions = StockCarsItemHelper.getSelectOptionsById(stockCarsResource, attribute.getId());
        CustomDropdown customDropdown = InjectViewsHelper.addCustomDropdown(context, attribute.getLabel(), String.valueOf(attribute.getValue()), selectOptions, "idSelectOption" + attribute.getId(), dataDropdown, false, listener);
        customDropdown.setAttributeId((int) attribute.getId());
        customDropdown.setKey(attribute.getKey());
        customDropdown.setFieldType(attribute.getFieldType());
        StockCarsItemHelper.setSelectedDropdownItemId(customDropdown, selectOptions);
        dropDowns.add(customDropdown);
        cardRelativeLayout.addView(customDropdown);
    }

    /**
     * The check argument is an int flag handed to CustomCheckBox.setCheck, not a boolean.
     */
    public static CustomCheckBox addCheckBox(Context context, String label, int check) {
        CustomCheckBox customCheckBox = new CustomCheckBox(context);
        customCheckBox.setCheckboxLabel(label);
        customCheckBox.setCheck(check);
        return customCheckBox;
    }

    /**
     * Adds one option to the given button and returns that same instance. Only the
     * "tax_details_individual" key keeps the group title, and every other key blanks it. The key
     * must be non-null because equals is called on it.
     */
    public static CustomRadioButton addRadioButton(CustomRadioButton customRadioButton, long displayOrderId, String radioGroupTitle, String radioChoice, String selectionString, String key) {
        if (key.equals("tax_details_individual")) {
            customRadioButton.setRadioButtonTitle(radioGroupTitle);
        } else {
            customRadioButton.setRadioButtonTitle("");
        }

        customRadioButton.createRadioOption(radioChoice, 0, displayOrderId, key);
        return customRadioButton;
    }

    /**
     * A maxChars of 0 means no length limit is applied. Otherwise the current value goes along
     * with the limit.
     */
    public static CustomEditText addEditText(Context context, String value, int maxChars, String inputType, String label) {
        CustomEditText customEditText = new CustomEditText(context);
        customEditText.setValue(value);
        customEditText.setInputType(inputType);
        customEditText.setLabel(label);
        if (maxChars != 0) {
            customEditText.setMaxLength(maxChars, value);
        }

        return customEditText;
    }

    public static CustomDropdown addCustomDropdown(Context context, String title, String value) {
        CustomDropdown customView = new CustomDropdown(context);
        customView.setTitle(title);
        customView.setValue(value);
        return customView;
    }

    /**
     * Each option whose label equals the value is selected in turn, so the last match wins. For
     * value "Diesel" and labels Petrol, Diesel, Diesel, setSelected gets 1 and then 2. An empty
     * value sets -1 for each option that does not match, and a non-empty value with no match
     * leaves the selection untouched. The value must be non-null. The map put replaces any
     * dropdown already stored under the same tag.
     */
    public static CustomDropdown addCustomDropdown(Context context, String title, String value, List<StockCarsData> listValues, String tag, HashMap<String, CustomDropdown> dataList, boolean isDatePicker, View.OnClickListener listener) {
        CustomDropdown customView = new CustomDropdown(context);
        customView.setTitle(title);
        customView.setValue(value);
        for (int i = 0; i < listValues.size(); ++i) {
            if (value.equals(listValues.get(i).getLabel())) {
                customView.setSelected(i);
            } else if (value.isEmpty() == true) {
                customView.setSelected(-1);
            }
        }
        customView.setListValues(listValues);
        customView.setCustomTag(tag);
        dataList.put(customView.getCustomTag(), customView);
        customView.setIsDatePicker(isDatePicker);
        customView.setOnClickListener(listener);
        return customView;
    }

    /**
     * Takes a key-to-label map of options, and unlike the list overload it computes no selected
     * index from the value.
     */
    public static CustomDropdown addCustomDropdown(Context context, String title, String value, Map<String, String> listValues, String tag, Map<String, CustomDropdown> dataList, boolean isDatePicker, View.OnClickListener listener) {
        CustomDropdown customView = new CustomDropdown(context);
        customView.setTitle(title);
        customView.setValue(value);
        customView.setValues(listValues);
        customView.setCustomTag(tag);
        dataList.put(customView.getCustomTag(), customView);
        customView.setIsDatePicker(isDatePicker);
        customView.setOnClickListener(listener);
        return customView;
    }

    /**
     * The value is passed as an Object and not converted to a string. A null option list leaves
     * the dropdown with no options, but it is still registered in the map under its tag.
     */
    public static CustomDropdown addDetailsCustomDropdown(Context context, String title, Object value, @Nullable List<StockCarsItemValues> listValues, String tag, HashMap<String, CustomDropdown> dataList, boolean isDatePicker, View.OnClickListener listener) {
        CustomDropdown customView = new CustomDropdown(context);
        customView.setTitle(title);
        customView.setValue(value);

        if (listValues != null) {
            customView.setDetailsListValues(listValues);
        }

        customView.setCustomTag(tag);
        dataList.put(customView.getCustomTag(), customView);
        customView.setIsDatePicker(isDatePicker);
        customView.setOnClickListener(listener);
        return customView;
    }

    /**
     * The 16, 20, 16, 13 padding is in raw pixels. injectTitleTextView uses the same figures as dp
     * and converts them with the display density.
     */
    public static LinearLayout addLinearLayout(Context context) {
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.setPadding(16, 20, 16, 13);
        ll.setLayoutParams(linearLayoutParams);
        return ll;
    }

    /**
     * The CardView is built on a ContextThemeWrapper with CardViewStyle, passing null attributes
     * and a 0 default style, so its look comes from that theme. getDimension returns pixels as a
     * float, and the int cast truncates them. The background is then forced to white.
     */
    public static CardView addCardView(Context context) {
        CardView cardView = new CardView(new ContextThemeWrapper(context, R.style.CardViewStyle), null, 0);
        LinearLayout.LayoutParams cardViewLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cardViewLayoutParams.setMargins((int) context.getResources().getDimension(R.dimen.activity_horizontal_margin),
                (int) context.getResources().getDimension(R.dimen.activity_vertical_margin),
                (int) context.getResources().getDimension(R.dimen.activity_horizontal_margin),
                (int) context.getResources().getDimension(R.dimen.activity_vertical_margin));
        cardView.setLayoutParams(cardViewLayoutParams);
        cardView.setCardBackgroundColor(Color.WHITE);
        return cardView;
    }

    /**
     * The margins are used as given, in pixels. No background colour is set, so the card keeps
     * whatever the themed style supplies.
     */
    public static CardView addCardView(Context context, int left, int top, int right, int bottom) {
        CardView cardView = new CardView(new ContextThemeWrapper(context, R.style.CardViewStyle), null, 0);
        LinearLayout.LayoutParams cardViewLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cardViewLayoutParams.setMargins(left, top, right, bottom);
        cardView.setLayoutParams(cardViewLayoutParams);
        return cardView;
    }

    /**
     * Builds a section heading meant to be added to a LinearLayout. The margins are 16, 20, 16 and
     * 13 dp converted to pixels, the text size is in sp, and the text is primary-coloured, all
     * caps and medium sans-serif.
     */
    @NonNull
    public static TextView injectTitleTextView(Activity activity, String text, float textSize) {
        TextView titleTextView = addTextView(activity, text);
        // Converts dp to pixels by multiplying by density and adding 0.5 before truncating, which
        // rounds to the nearest pixel. At density 2.625, 16 dp gives 42 + 0.5, which is 42 px, and
        // 13 dp gives 34.125 + 0.5, which truncates to 34 px.
        int leftMargin = (int) (16 * activity.getResources().getDisplayMetrics().density + 0.5f);
        int topMargin = (int) (20 * activity.getResources().getDisplayMetrics().density + 0.5f);
        int rightMargin = (int) (16 * activity.getResources().getDisplayMetrics().density + 0.5f);
        int bottomMargin = (int) (13 * activity.getResources().getDisplayMetrics().density + 0.5f);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

        titleTextView.setLayoutParams(layoutParams);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        titleTextView.setTextColor(ContextCompat.getColor(activity, R.color.PrimaryColor));
        titleTextView.setAllCaps(true);
        titleTextView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        return titleTextView;
    }

    /**
     * The attribute id and label come from the definition, while the value and field type come
     * from the value record. A null id gives an empty key.
     */
    public static CustomCheckBox injectBetterCheckbox(Context context, StockCarsDefinitionsResource checkboxField, StockCarsData valueField, View.OnClickListener clickListener) {
        CustomCheckBox customCheckBox = new CustomCheckBox(context);
        customCheckBox.setAttributeId(checkboxField.getIdAttributeCategory());


        // A null value or one whose text is empty leaves the box unchecked. Any other value is
        // cast to int, so it must hold an integer.
        if (valueField.getValue() != null && !valueField.getValue().toString().isEmpty()) {
            customCheckBox.setCheck((int) valueField.getValue());
        } else {
            customCheckBox.setCheck(0);
        }
        customCheckBox.setCheckboxLabel(checkboxField.getLabel());
        customCheckBox.setKey(checkboxField.getId() != null ? checkboxField.getId() : "");
        customCheckBox.setFieldType(valueField.getFieldType());
        customCheckBox.setOnClickListener(clickListener);

        return customCheckBox;
    }

    /**
     * The value is written only when it is non-null. The input type is the definition's var type
     * in lower case, for example "Number" becomes "number", and falls back to "text" when the var
     * type is absent.
     */
    public static CustomEditText injectBetterEditText(Context context, StockCarsDefinitionsResource editTextField, StockCarsData valueField, View.OnClickListener clickListener) {
        CustomEditText customEditText = new CustomEditText(context);
        customEditText.setAttributeId(editTextField.getIdAttributeCategory());
        customEditText.setKey(editTextField.getId() != null ? editTextField.getId() : "");
        customEditText.setLabel(editTextField.getLabel());
        if (valueField.getValue() != null) {
            customEditText.setValue(String.valueOf(valueField.getValue()));
        }
        if (valueField.getMaxChars() != 0) {
            customEditText.setMaxLength(valueField.getMaxChars(), String.valueOf(valueField.getValue()));
        }
        customEditText.setFieldType(valueField.getFieldType());
        customEditText.setInputType(editTextField.getVarType() != null ? editTextField.getVarType().toLowerCase() : "text");
        customEditText.setOnClickListener(clickListener);

        return customEditText;
    }

    /**
     * Both the custom tag and the key are the definition id, and the dropdown is not put into any
     * lookup map. Unlike the other builders, this one needs a non-null id, because setKey and
     * equalsIgnoreCase are applied to it without a fallback.
     */
    public static CustomDropdown injectBetterCustomDropdown(Context context, StockCarsDefinitionsResource selectField, StockCarsData valueField, List<StockCarsItemValues> selectOptions, View.OnClickListener clickListener) {
        CustomDropdown customDropdown = new CustomDropdown(context);
        customDropdown.setTitle(selectField.getLabel());
        if (valueField.getValue() != null) {
            customDropdown.setValue(valueField.getValue());
        }
        if (selectOptions != null) {
            customDropdown.setDetailsListValues(selectOptions);
        }
        customDropdown.setCustomTag(selectField.getId());
        customDropdown.setKey(selectField.getId());
        customDropdown.setFieldType(valueField.getFieldType());
        customDropdown.setAttributeId(selectField.getIdAttributeCategory());
        customDropdown.setSelectedOptionId((int) valueField.getSelectedId());
        customDropdown.setOnClickListener(clickListener);

        // Only the "entry_date" field opens a date picker, matched without case, so "ENTRY_DATE"
        // also qualifies.
        if (selectField.getId().equalsIgnoreCase("entry_date")) {
            customDropdown.setIsDatePicker(true);
        }

        return customDropdown;
    }
}
