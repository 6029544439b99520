/*
 * Builds a form of a stock car's extra attributes and details inside a StockDetailActivity and
 * writes the user's edits back into the selected stock resource. It creates one card per category
 * of grouped extras, holding checkboxes, dropdowns and text fields, and starts read-only. Clicking
 * a dropdown opens a single-choice dialog. The choice comes back through the dialog listener and
 * is stored on the dropdown the click remembered. changeEditMode switches editability and, when
 * leaving edit mode or in create mode, copies widget values into the resource's attributes and
 * product maps.
 */
package com.solvora.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvibex.crm.core.helpers.LogHelper;
import com.belvibex.crm.core.helpers.StockCarsItemHelper;
import com.belvibex.crm.core.helpers.StockFieldType;
import com.belvibex.crm.core.models.response.stock.cars.StockCarsResource;
import com.belvibex.crm.core.models.response.stock.cars.item.StockCarsData;
import com.belvibex.crm.core.models.response.stock.cars.item.StockCarsItemValues;
import com.belvibex.crm.core.widgets.CustomCheckBox;
import com.belvibex.crm.core.widgets.CustomDropdown;
import com.belvibex.crm.core.widgets.CustomEditText;
import com.solvora.R;
import com.solvora.activities.StockDetailActivity;
import com.solvora.helpers.FileHelper;
import com.solvora.helpers.InjectViewsHelper;
import com.solvora.ui.UiUxUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockAttributesFragment extends Fragment implements View.OnClickListener, DialogInterface.OnClickListener {

    private static final String TAG = StockAttributesFragment.class.getSimpleName();
    private LinearLayout mLinearLayout;
    private StockDetailActivity mActivity;
    private ArrayList<CustomCheckBox> mCheckBoxes;
    private ArrayList<CustomEditText> mInputFields;
    /**
     * Set by onClick(View) and read by onClick(DialogInterface, int), so a dialog choice always
     * applies to the dropdown whose click opened that dialog.
     */
    private CustomDropdown mCustomDropdown = null;
    /**
     * Dropdowns keyed by their view tag; onClick(View) uses the clicked view's tag to find which
     * dropdown opened the dialog.
     */
    private HashMap<String, CustomDropdown> mDataDropdown;
    private ArrayList<CustomDropdown> mDropDowns;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_stock_attributes, container, false);
        init(view);
        // injectViews fills the widget lists, and only then does setUiEditableState make them
        // read-only; in the other order the new widgets would stay editable.
        injectViews();
        setUiEditableState(false);

        if (mActivity.getLoadingProgressBar() != null && mActivity.getLoadingProgressBar().isShowing()) {
            mActivity.getLoadingProgressBar().dismiss();
        }

        return view;
    }

    private void init(View view) {
        // init must run first: it sets mActivity and creates the lists that injectViews,
        // setUiEditableState and the update methods all read.
        mActivity = (StockDetailActivity) getActivity();
        mLinearLayout = (LinearLayout) view.findViewById(R.id.content_container);
        mCheckBoxes = new ArrayList<>();
        mInputFields = new ArrayList<>();
        mDropDowns = new ArrayList<>();
        mDataDropdown = new HashMap<>();
    }

    public void injectViews() {

        StockCarsResource stockCarsResource = mActivity.getSelectedStockCarItem();
        // With no selected item nothing is added, the lists stay empty, and the later edit and
        // update calls touch no widgets.
        if (stockCarsResource == null) {
            LogHelper.e(TAG, "Stock details is null");
            return;
        }

        LinearLayout.LayoutParams defaultLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // One params object is shared by every card: the side margins come from the dimension
        // resource, and the top and bottom margins are 20 and 26 raw pixels.
        defaultLayoutParams.setMargins(
                (int) mActivity.getResources().getDimension(R.dimen.activity_horizontal_margin),
                20,
                (int) mActivity.getResources().getDimension(R.dimen.activity_horizontal_margin),
                26);

        Map<String, List<StockCarsData>> extras = null;
        // On IOException the error is only logged and extras stays null, so the method returns
        // below with no cards. The locale passed is fixed to "en_US".
        try {
            extras = StockCarsItemHelper.getExtrasGroupedByCategory(mActivity, stockCarsResource,
                    FileHelper.readGeneralAttributesFromFile(mActivity, stockCarsResource.getProductTypeId()), "en_US");
        } catch (IOException e) {
            LogHelper.e(TAG, e.toString());
        }

        if (extras == null) {
            return;
        }

        for (Map.Entry<String, List<StockCarsData>> extra : extras.entrySet()) {

            CardView detailsCardEquipmentView = InjectViewsHelper.addCardView(mActivity);
            detailsCardEquipmentView.setLayoutParams(defaultLayoutParams);
            LinearLayout detailsCardLinearLayout = InjectViewsHelper.addLinearLayout(mActivity);

            // An empty category is skipped before its card reaches mLinearLayout, so it never
            // shows.
            if (extra == null || extra.getValue().isEmpty()) {
                continue;
            }

            TextView titleTextView = InjectViewsHelper.injectTitleTextView(mActivity, extra.getKey(), 18);
            detailsCardLinearLayout.addView(titleTextView);

            for (StockCarsData data : extra.getValue()) {

                // Only the types "check", "select" and "user_input" produce a widget; any other
                // type adds nothing to the card.
                if (data.getType().equals("check")) {
                    InjectViewsHelper.injectCheckbox(mActivity, detailsCardLinearLayout, mCheckBoxes, data, this);
                }

                if (data.getType().equals("select")) {
                    InjectViewsHelper.injectDropdown(mActivity, detailsCardLinearLayout, mDropDowns, mDataDropdown, stockCarsResource, data, this);
                }

                if (data.getType().equals("user_input")) {
                    CustomEditText customEditText;
                    customEditText = InjectViewsHelper.addEditText(mActivity, String.valueOf(data.getValue()), data.getMaxChars(), data.getVarType(), data.getLabel());
                    mInputFields.add(customEditText);
                    // The key and field type are kept on the widget so that
                    // updateStockEditModelInputFields can later write its text back under that
                    // key.
                    customEditText.setKey(data.getKey());
                    customEditText.setFieldType(data.getFieldType());
                    detailsCardLinearLayout.addView(customEditText);
                }
            }
            detailsCardEquipmentView.addView(detailsCardLinearLayout);
            mLinearLayout.addView(detailsCardEquipmentView);
        }
    }

    @Override
    public void onClick(View v) {
        // An untagged view, or a tag with no matching dropdown, opens no dialog.
        if (v.getTag() == null || mDataDropdown == null) return;

        mCustomDropdown = mDataDropdown.get(v.getTag());

        List<String> labels = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        if (mCustomDropdown == null) {
            return;
        }
        // Attribute dropdowns take their dialog title from the attribute category
        if (mCustomDropdown.getFieldType() == StockFieldType.STOCK_ATTRIBUTES.getValue()) {
            int finalPosition = 0;
            for (StockCarsData values : mCustomDropdown.getListValues()) {
                // The preselected row is the last option whose label equals the current value,
                // ignoring case, either as is or after removeInitialZeros. For example, with
                // labels A, B, b and value "b", both 1 and 2 match and finalPosition ends as 2.
                // With no match it stays 0.
                if (values.getLabel().equalsIgnoreCase(mCustomDropdown.getValue()) ||
                        values.getLabel().equalsIgnoreCase(UiUxUtils.removeInitialZeros(mCustomDropdown.getValue()))) {
                    finalPosition = labels.size();
                }

                labels.add(values.getLabel());
                titles.add(values.getAttributeCategoryName());
            }
            // The dialog title is the category of the first option, so the attribute option list
            // must not be empty here.
            UiUxUtils.createDropdownDialog(mActivity, titles.get(0), finalPosition, labels, this);
        } else {
            int finalPosition = 0;
            for (StockCarsItemValues values : mCustomDropdown.getDetailsListValues()) {
                if (values.getName().equalsIgnoreCase(mCustomDropdown.getValue()) ||
                        values.getName().equalsIgnoreCase(UiUxUtils.removeInitialZeros(mCustomDropdown.getValue()))) {
                    finalPosition = labels.size();
                }
                labels.add(values.getName());
            }
            UiUxUtils.createDropdownDialog(mActivity, mCustomDropdown.getTitle(), finalPosition, labels, this);
        }
    }

    /**
     * Set editing state of the ui
     *
     * @param isEditable true if form is editable
     */
    public void changeEditMode(boolean isEditable) {
        // The UI state changes on every call. The model is updated only on the cases checked
        // below.
        setUiEditableState(isEditable);

        // Update stock resource object field in order to store updated info
        if (!isEditable || mActivity.isCreateMode()) {

            if (mActivity.getSelectedStockCarItem() != null) {
                updateStockEditModelCheckbox();
                updateStockEditModelDropdowns();
                updateStockEditModelInputFields();
            } else {
                LogHelper.d(TAG, "changeEditMode(): selected stock resource is null.");
            }
        }
    }

    /**
     * Set editable state of the ui for checkboxes, input fields and dropdowns
     *
     * @param isEditable true if form is editable
     */
    private void setUiEditableState(boolean isEditable) {
        // prevent checkbox from being checked/unchecked
        for (int i = 0; i < mCheckBoxes.size(); i++) {
            UiUxUtils.setCheckboxEditableState(mCheckBoxes.get(i), isEditable);
        }
        // set editable status for custom edit texts
        for (int j = 0; j < mInputFields.size(); j++) {
            UiUxUtils.setEditTextEditableState(null, mInputFields.get(j), isEditable);
        }
        // prevent dropdown from being changed
        for (int k = 0; k < mDropDowns.size(); k++) {
            UiUxUtils.setDropDownEditableState(mDropDowns.get(k), isEditable, this);
        }
    }

    /**
     * Update mInputFields for stock selected resource based on fields information
     */
    public void updateStockEditModelInputFields() {
        // The selected item must be non-null here. changeEditMode checks this, but a direct call
        // on a null item throws.
        if (mActivity.getSelectedStockCarItem().getProduct() == null) {
            mActivity.getSelectedStockCarItem().setProduct(new HashMap<>());
        }
        for (int i = 0; i < mInputFields.size(); i++) {
            // Bit test: only fields whose type includes the STOCK_DETAILS flag are written to the
            // product map; others are left out.
            if ((mInputFields.get(i).getFieldType() & StockFieldType.STOCK_DETAILS.getValue()) == StockFieldType.STOCK_DETAILS.getValue()) {
                mActivity.getSelectedStockCarItem().getProduct().put(mInputFields.get(i).getKey(), UiUxUtils.removeInitialZeros(mInputFields.get(i).getValue()));
            }
        }
    }

    /**
     * Update checkboxes for stock selected resource based on fields information
     */
    public void updateStockEditModelCheckbox() {
        if (mActivity.getSelectedStockCarItem().getAttributes() == null) {
            mActivity.getSelectedStockCarItem().setAttributes(new HashMap<>());
        }
        // Checked boxes are written; an unchecked box takes its attribute out of the map, so a
        // save after an earlier one drops it too.
        for (int i = 0; i < mCheckBoxes.size(); i++)
            if (mCheckBoxes.get(i).isChecked()) {
                // Each checked box stores its attribute id with the value 1.
                mActivity.getSelectedStockCarItem().getAttributes().put(mCheckBoxes.get(i).getAttributeId(), 1);
            } else {
                mActivity.getSelectedStockCarItem().getAttributes().remove(mCheckBoxes.get(i).getAttributeId());
            }
    }

    /**
     * Update dropdowns for stock selected resource based on fields information
     */
    public void updateStockEditModelDropdowns() {
        if (mActivity.getSelectedStockCarItem().getAttributes() == null) {
            mActivity.getSelectedStockCarItem().setAttributes(new HashMap<>());
        }
        if (mActivity.getSelectedStockCarItem().getProduct() == null) {
            mActivity.getSelectedStockCarItem().setProduct(new HashMap<>());
        }
        // getIndex holds the chosen option's id, set in the dialog callback; 0 counts as no
        // choice, so that dropdown falls through to the details test instead.
        for (int i = 0; i < mDropDowns.size(); i++)
            if ((mDropDowns.get(i).getFieldType() & StockFieldType.STOCK_ATTRIBUTES.getValue()) == StockFieldType.STOCK_ATTRIBUTES.getValue() &&
                    mDropDowns.get(i).getIndex() != 0) {
                // Attributes map is keyed by the chosen option's id, with 1 marking it as present;
                // an option of this dropdown chosen before leaves it.
                for (StockCarsData option : mDropDowns.get(i).getListValues()) {
                    // The cast to int makes each removed key an Integer, like the keys put below;
                    // an uncast long would box to Long and remove nothing.
                    mActivity.getSelectedStockCarItem().getAttributes().remove((int) option.getId());
                }
                // For example, with option ids 11, 12 and 13 and 12 saved before, choosing 13
                // removes 11, 12 and 13 and then puts 13 with the value 1, so only one option of
                // the dropdown stays in the map.
                mActivity.getSelectedStockCarItem().getAttributes().put(mDropDowns.get(i).getIndex(), 1);
            } else if ((mDropDowns.get(i).getFieldType() & StockFieldType.STOCK_DETAILS.getValue()) == StockFieldType.STOCK_DETAILS.getValue()) {
                // Detail dropdowns store the selected option's id, not its name, under the
                // dropdown's key.
                mActivity.getSelectedStockCarItem().getProduct().put(mDropDowns.get(i).getKey(), mDropDowns.get(i).getSelectedOptionId());
            }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // A null attribute option list marks a details dropdown. The chosen name is mapped back to
        // its option id through the details values.
        if (mCustomDropdown.getListValues() == null) {
            String selectedOption = String.valueOf(mCustomDropdown.getDetailsListValues().get(which).getName());
            mCustomDropdown.setValue(selectedOption);
            mCustomDropdown.setSelectedOptionId((int) StockCarsItemHelper.getDetailSelecedDropdowItemIdByName(mCustomDropdown.getDetailsListValues(),
                    mCustomDropdown.getKey(), selectedOption));
            mCustomDropdown.setValue(String.valueOf(mCustomDropdown.getDetailsListValues().get(which).getName()));
        } else {
            // For attribute dropdowns the index takes the option id, which
            // updateStockEditModelDropdowns later uses as the attributes key.
            mCustomDropdown.setIndex((int) mCustomDropdown.getListValues().get(which).getId());
            mCustomDropdown.setValue(String.valueOf(mCustomDropdown.getListValues().get(which).getLabel()));
            // The cast relies on the dialog being an AlertDialog with a list view; the checked row
            // becomes the dropdown's selected position.
            int checkedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
            mCustomDropdown.setSelected(checkedPosition);
        }
        // Dismissing on the first tap applies the choice at once, with no confirm button.
        dialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // In create mode the form is editable on every resume, and each such call also copies the
        // current widget values into the resource.
        if (mActivity.isCreateMode()) {
            changeEditMode(true);
        }
    }
}
