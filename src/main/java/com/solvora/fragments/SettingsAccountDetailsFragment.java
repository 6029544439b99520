/*
 * Shows the user's details and a division's data, and lets the user edit three contact fields and
 * pick a four-level location (region, subregion, city, pin number) from dropdown dialogs. Tapping
 * a dropdown opens a list built from the hosting SettingsActivity's regions or child-level map.
 * The dialog callback records the chosen id and, for the upper three levels, asks the activity for
 * the next level and clears the levels below. populateDivisionData stores mCarsResource, which
 * putDivisionsData and populateDropdownLocation read, so it must run first. putDivisionsData
 * combines the edited fields with the four stored ids and hands the result to the activity.
 */
package com.solvora.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvibex.crm.core.helpers.LogHelper;
import com.belvibex.crm.core.models.response.divisions.cars.item.CarsDivisionResource;
import com.belvibex.crm.core.models.response.geo.GeoResource;
import com.belvibex.crm.core.models.response.leads.cars.item.CarsContactInformationResource;
import com.belvibex.crm.core.models.response.user.UserResource;
import com.belvibex.crm.core.persistence.AuthSharedPrefsManager;
import com.belvibex.crm.core.widgets.CustomDropdown;
import com.solvora.CrmCarsApplication;
import com.solvora.R;
import com.solvora.activities.SettingsActivity;
import com.solvora.bi.TrackingInfo;
import com.solvora.helpers.ValidationHelper;
import com.solvora.ui.UiUxUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A {@link Fragment} subclass.
 */
public class SettingsAccountDetailsFragment extends Fragment implements View.OnClickListener, DialogInterface.OnClickListener {
    /**
     * Tags set on the four dropdowns; onClick and populateFromDialog compare the tapped view's tag
     * against them to decide which level is being edited.
     */
    private static final String REGION = "region";
    private static final String SUBREGION = "subregion";
    private static final String CITY = "city";
    private static final String PIN_NUMBER = "pin_number";
    /**
     * Holds only phone, company email and company address, so changeEditMode toggles just these
     * three text fields.
     */
    private List<AppCompatEditText> mEditText;
    /**
     * Order matters: index 0 is region, 1 subregion, 2 city and 3 pin number, and
     * populateFromDialog addresses the dropdowns by these indices.
     */
    private List<CustomDropdown> mCustomDropdowns;

    private CustomDropdown mLocationRegion;
    private CustomDropdown mLocationSubRegion;
    private CustomDropdown mLocationCity;
    private CustomDropdown mLocationPinNumber;

    private TextView mDivisionName;
    private AppCompatEditText mFirstName;
    private AppCompatEditText mLastName;
    private AppCompatEditText mEmail;
    private AppCompatEditText mCompanyAddress;
    private AppCompatEditText mStreetAddress;
    private AppCompatEditText mPrimaryPhone;
    private AppCompatEditText mCompanyEmail;
    private TextView mVatNumber;
    private TextView mType;
    private TextView mStatus;

    /**
     * Ids of the chosen geo entries, 0 when a level is cleared; putDivisionsData sends them as geo
     * levels one to four, and they are joined into the comma path passed to getChildLevels.
     */
    private long mRegionId;
    private long mSubRegionId;
    private long mCityId;
    private long mPinNumberId;

    /**
     * Dropdown that was tapped last, kept so the dialog callback knows which level the chosen row
     * belongs to.
     */
    private View mCurrentView;
    private SettingsActivity mActivity;
    /**
     * Division last passed to populateDivisionData; it supplies the division id when saving and
     * the saved geo ids that populateDropdownLocation re-selects.
     */
    private CarsDivisionResource mCarsResource;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_details, container, false);
        init(view);
        // Runs after init because it iterates the lists that init builds; the screen starts with
        // the dropdowns and contact fields not editable.
        changeEditMode(false);
        return view;
    }

    private void init(View v) {
        // The cast assumes the host is a SettingsActivity; every later call to the activity in
        // this class goes through this reference.
        mActivity = (SettingsActivity) getActivity();
        mFirstName = (AppCompatEditText) v.findViewById(R.id.tv_first_name);
        mLastName = (AppCompatEditText) v.findViewById(R.id.tv_last_name);
        mEmail = (AppCompatEditText) v.findViewById(R.id.tv_email);
        mCompanyAddress = (AppCompatEditText) v.findViewById(R.id.et_address_company);
        mStreetAddress = (AppCompatEditText) v.findViewById(R.id.tv_address);


        mPrimaryPhone = (AppCompatEditText) v.findViewById(R.id.et_primary_phone);
        mCompanyEmail = (AppCompatEditText) v.findViewById(R.id.et_email_company);
        mDivisionName = (TextView) v.findViewById(R.id.tv_division_name);
        mVatNumber = (TextView) v.findViewById(R.id.tv_vat);
        mType = (TextView) v.findViewById(R.id.tv_type);
        mStatus = (TextView) v.findViewById(R.id.tv_status);

        mLocationRegion = (CustomDropdown) v.findViewById(R.id.cd_region);
        mLocationRegion.setCustomTag(REGION);
        mLocationRegion.setOnClickListener(this);

        mLocationSubRegion = (CustomDropdown) v.findViewById(R.id.cd_subregion);
        mLocationSubRegion.setCustomTag(SUBREGION);
        mLocationSubRegion.setOnClickListener(this);

        mLocationCity = (CustomDropdown) v.findViewById(R.id.cd_city);
        mLocationCity.setCustomTag(CITY);
        mLocationCity.setOnClickListener(this);

        mLocationPinNumber = (CustomDropdown) v.findViewById(R.id.cd_pin_number);
        mLocationPinNumber.setCustomTag(PIN_NUMBER);
        mLocationPinNumber.setOnClickListener(this);

        // Called during view setup, so the user data request starts as soon as the view is built.
        mActivity.requestUserData();

        mCustomDropdowns = new ArrayList<>();
        mCustomDropdowns.add(mLocationRegion);
        mCustomDropdowns.add(mLocationSubRegion);
        mCustomDropdowns.add(mLocationCity);
        mCustomDropdowns.add(mLocationPinNumber);


        mEditText = new ArrayList<>();
        mEditText.add(mPrimaryPhone);
        mEditText.add(mCompanyEmail);
        mEditText.add(mCompanyAddress);

        // BI Tracking
        CrmCarsApplication.getInstance().getAppTrackers(getContext())
                .trackPage("user_details", TrackingInfo.pageBaseInfo("user_details",
                        AuthSharedPrefsManager.getAuthenticationEmail(CrmCarsApplication.getInstance().getSharedPreferences())));

        UiUxUtils.resetToolbarBackArrow(mActivity.getDrawerToggle());

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redone on every resume, so the toolbar title and back arrow are set again whenever this
        // fragment returns to the foreground, and the options menu is rebuilt.
        UiUxUtils.setBackArrowNavigationDrawer(mActivity.getToolbar(), mActivity.getString(R.string.account_details), null, mActivity);
        mActivity.supportInvalidateOptionsMenu();
    }

    public void populateUserData(UserResource userData) {

        // Only the first name treats an empty string as missing; for the other three fields only
        // null shows "---", so an empty last name shows as blank.
        if (userData.getFirstName() != null && !userData.getFirstName().isEmpty()) {
            mFirstName.setText(userData.getFirstName());
        } else {
            mFirstName.setText("---");
        }

        if (userData.getLastName() != null) {
            mLastName.setText(userData.getLastName());
        } else {
            mLastName.setText("---");
        }

        if (userData.getEmail() != null) {
            mEmail.setText(userData.getEmail());
        } else {
            mEmail.setText("---");
        }

        if (userData.getStreetAddress() != null) {
            mStreetAddress.setText(userData.getStreetAddress());
        } else {
            mStreetAddress.setText("---");
        }
    }

    @Override
    public void onClick(View v) {
        List<String> titles = new ArrayList<>();
        List<String> labels = new ArrayList<>();

        // Stored before any branch, so populateFromDialog later reads the tag of this exact view.
        mCurrentView = v;

        if (v.getTag() != null) {
            if (v.getTag().equals(REGION)) {

                // Labels are added in the same order as the dropdown's region list, so the row
                // index the dialog reports maps straight to getRegionValues().get(position).
                mLocationRegion.setRegionValues(mActivity.getRegions());

                if (mActivity.getRegions() != null && mActivity.getRegions().size() > 0) {

                    for (GeoResource value : mLocationRegion.getRegionValues()) {
                        labels.add(value.getName());
                        titles.add(REGION);
                    }
                    // The dropdown's stored option index goes to the dialog together with the
                    // labels.
                    UiUxUtils.createDropdownDialog(mActivity, getString(R.string.region), mLocationRegion.getSelectedOptionId(), labels, this);

                } else {
                    labels.clear();
                    UiUxUtils.showDialog(mActivity, null, getString(R.string.error_region_list), null, null, null).show();
                }
            }

            if (v.getTag().equals(SUBREGION)) {

                // Child levels form a map keyed by level number: 2 for subregions, 3 for cities, 4
                // for pin numbers. The list for the key must be present and non-empty; otherwise
                // an error dialog is shown instead of the picker.
                mLocationSubRegion.setChildValues(mActivity.getChildLevels());

                if (mActivity.getChildLevels() != null && mActivity.getChildLevels().size() > 0 && mActivity.getChildLevels().get(2) != null
                        && mActivity.getChildLevels().get(2).size() > 0) {

                    for (GeoResource value : mLocationSubRegion.getChildValues().get(2)) {
                        labels.add(value.getName());
                        titles.add(SUBREGION);
                    }

                    UiUxUtils.createDropdownDialog(mActivity, getString(R.string.subregion), mLocationSubRegion.getSelectedOptionId(), labels, this);

                } else {
                    labels.clear();
                    UiUxUtils.showDialog(mActivity, null, getString(R.string.error_sub_region_list), null, null, null).show();
                }
            }

            if (v.getTag().equals(CITY)) {

                mLocationCity.setChildValues(mActivity.getChildLevels());

                if (mActivity.getChildLevels() != null && mActivity.getChildLevels().size() > 0 && mActivity.getChildLevels().get(3) != null
                        && mActivity.getChildLevels().get(3).size() > 0) {

                    for (GeoResource value : mLocationCity.getChildValues().get(3)) {
                        labels.add(value.getName());
                        titles.add(CITY);
                    }

                    UiUxUtils.createDropdownDialog(mActivity, getString(R.string.city), mLocationCity.getSelectedOptionId(), labels, this);

                } else {
                    labels.clear();
                    UiUxUtils.showDialog(mActivity, null, getString(R.string.error_city_list), null, null, null).show();
                }
            }

            if (v.getTag().equals(PIN_NUMBER)) {

                mLocationPinNumber.setChildValues(mActivity.getChildLevels());

                if (mActivity.getChildLevels() != null && mActivity.getChildLevels().size() > 0 && mActivity.getChildLevels().get(4) != null
                        && mActivity.getChildLevels().get(4).size() > 0) {

                    for (GeoResource value : mLocationPinNumber.getChildValues().get(4)) {
                        labels.add(value.getName());
                        titles.add(PIN_NUMBER);
                    }

                    UiUxUtils.createDropdownDialog(mActivity, getString(R.string.pin_number), mLocationPinNumber.getSelectedOptionId(), labels, this);

                } else {
                    labels.clear();
                    UiUxUtils.showDialog(mActivity, null, getString(R.string.error_pin_number_list), null, null, null).show();
                }
            }
        }
    }

    /**
     * Dialog row tap; which is the row index, used as the list index into the values of the tapped
     * level.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        populateFromDialog(mCustomDropdowns, which, dialog);
    }


    private void populateFromDialog(List<CustomDropdown> customDropdowns, int position, DialogInterface dialogInterface) {
        String selectedOption;
        // The row the list view reports as checked is stored with setSelected, while the clicked
        // row index is stored as the option id.
        int checkedPosition = ((AlertDialog) dialogInterface).getListView().getCheckedItemPosition();

        if (mCurrentView.getTag().equals(REGION)) {
            selectedOption = customDropdowns.get(0).getRegionValues().get(position).getName();
            customDropdowns.get(0).setValue(selectedOption);

            // Example: tapping row 2 of a region list whose third entry has id 7 sets mRegionId to
            // 7.
            mRegionId = customDropdowns.get(0).getRegionValues().get(position).getId();

            customDropdowns.get(0).setSelected(checkedPosition);
            customDropdowns.get(0).setSelectedOptionId(position);
        }
        if (mCurrentView.getTag().equals(SUBREGION)) {

            // Subregion rows come from key 2 of the child-level map, the same list onClick used to
            // build the labels, so position lines up.
            selectedOption = customDropdowns.get(1).getChildValues().get(2).get(position).getName();
            customDropdowns.get(1).setValue(selectedOption);

            mSubRegionId = customDropdowns.get(1).getChildValues().get(2).get(position).getId();

            customDropdowns.get(1).setSelected(checkedPosition);
            customDropdowns.get(1).setSelectedOptionId(position);
        }
        if (mCurrentView.getTag().equals(CITY)) {

            selectedOption = customDropdowns.get(2).getChildValues().get(3).get(position).getName();
            customDropdowns.get(2).setValue(selectedOption);

            mCityId = customDropdowns.get(2).getChildValues().get(3).get(position).getId();

            customDropdowns.get(2).setSelected(checkedPosition);
            customDropdowns.get(2).setSelectedOptionId(position);
        }
        if (mCurrentView.getTag().equals(PIN_NUMBER)) {

            selectedOption = customDropdowns.get(3).getChildValues().get(4).get(position).getName();
            customDropdowns.get(3).setValue(selectedOption);

            mPinNumberId = customDropdowns.get(3).getChildValues().get(4).get(position).getId();

            customDropdowns.get(3).setSelected(checkedPosition);
            customDropdowns.get(3).setSelectedOptionId(position);
        }


        // Second pass cascades the choice: each of the upper three levels requests its children
        // and resets everything beneath it; a pin number pick has no lower level and only updates
        // its own values.
        if (mCurrentView.getTag().equals(REGION)) {

            // Request sublevel
            mActivity.getChildLevels(mRegionId + ",0,0,0",false);

            // Set sub level enabled and clear all other values
            UiUxUtils.setDropDownEditableState(customDropdowns.get(1), true, this);

            // Lower levels lose their value, their option id (reset to -1) and their stored id, so
            // a city or pin number left over from the old region cannot be saved.
            mCustomDropdowns.get(1).setValue(null);
            mCustomDropdowns.get(1).setSelectedOptionId(-1);
            mSubRegionId = 0;

            mCustomDropdowns.get(2).setValue(null);
            mCustomDropdowns.get(2).setSelectedOptionId(-1);
            mCityId = 0;

            mCustomDropdowns.get(3).setValue(null);
            mCustomDropdowns.get(3).setSelectedOptionId(-1);
            mPinNumberId = 0;

        } else if (mCurrentView.getTag().equals(SUBREGION)) {

            // Request sublevel
            mActivity.getChildLevels(mRegionId + "," + mSubRegionId + ",0,0",false);

            // Set sub level enabled and clear all other values
            UiUxUtils.setDropDownEditableState(customDropdowns.get(2), true, this);

            // The path requested above is the region and subregion ids followed by zeros; for
            // example, region 7 and subregion 12 give "7,12,0,0". Only city and pin number are
            // cleared here.
            mCustomDropdowns.get(2).setValue(null);
            mCustomDropdowns.get(2).setSelectedOptionId(-1);
            mCityId = 0;

            mCustomDropdowns.get(3).setValue(null);
            mCustomDropdowns.get(3).setSelectedOptionId(-1);
            mPinNumberId = 0;

        } else if (mCurrentView.getTag().equals(CITY)) {

            // Request sublevel
            mActivity.getChildLevels(mRegionId + "," + mSubRegionId + "," + mCityId + ",0",false);

            // Set sub level enabled and clear all other values
            UiUxUtils.setDropDownEditableState(customDropdowns.get(3), true, this);

            // Picking a city requests "region,subregion,city,0" and clears only the pin number.
            mCustomDropdowns.get(3).setValue(null);
            mCustomDropdowns.get(3).setSelectedOptionId(-1);
            mPinNumberId = 0;
        }

        // Dismissed only after the state updates, in every branch.
        dialogInterface.dismiss();
    }

    public void changeEditMode(boolean isEditable) {

        // Needs init to have built both lists; the same editable flag goes to all four dropdowns
        // and all three text fields.
        for (int i = 0; i < mCustomDropdowns.size(); i++) {
            UiUxUtils.setDropDownEditableState(mCustomDropdowns.get(i), isEditable, this);
        }

        for (int i = 0; i < mEditText.size(); i++) {
            UiUxUtils.setEditTextEditableState(mEditText.get(i), null, isEditable);
        }
    }

    /**
     * Checks only the company email. Empty text gives the required error; otherwise the trimmed
     * text must pass the format check. Example: "  " is not empty, so it goes on to the format
     * check as "".
     */
    public boolean validateFields() {
        boolean isValid = false;
        if (isNullOrEmpty(mCompanyEmail.getText().toString())) {
            mCompanyEmail.setError(mActivity.getString(R.string.error_email_required));
        } else {
            if (!ValidationHelper.isValidEmailFormat(mCompanyEmail.getText().toString().trim())) {
                mCompanyEmail.setError(mActivity.getString(R.string.error_email_format));
            } else {
                isValid = true;
            }
        }
        return isValid;
    }

    public void putDivisionsData() {
        // Without a loaded division there is no division id to send, so nothing is built or sent.
        if (mCarsResource == null) {
            LogHelper.e("putDivisionsData():", "mCarsResource object is null");
            return;
        }

        CarsDivisionResource carsDivisionResource = new CarsDivisionResource();

        carsDivisionResource.setDivisionId(mCarsResource.getDivisionId());
        CarsContactInformationResource carsContactInformationResource = new CarsContactInformationResource();

        // Empty fields stay unset on the contact object rather than being sent as empty strings.
        if (mCompanyAddress.getText() != null && !isNullOrEmpty(mCompanyAddress.getText().toString())) {
            carsContactInformationResource.setStreetAddress(mCompanyAddress.getText().toString());
        }
        if (mPrimaryPhone.getText() != null && !isNullOrEmpty(mPrimaryPhone.getText().toString())) {
            carsContactInformationResource.setPrimaryPhone(mPrimaryPhone.getText().toString());
        }
        if (mCompanyEmail.getText() != null && !isNullOrEmpty(mCompanyEmail.getText().toString())) {
            // An email that fails the format check stays unset; a valid one is stored trimmed.
            if (ValidationHelper.isValidEmailFormat(mCompanyEmail.getText().toString().trim())) {
                carsContactInformationResource.setEmail(mCompanyEmail.getText().toString().trim());
            }
        }

        // Geo ids are always set, so a cleared level goes out as 0.
        carsContactInformationResource.setGeoLevelOneId(mRegionId);
        carsContactInformationResource.setGeoLevelTwoId(mSubRegionId);
        carsContactInformationResource.setGeoLevelThreeId(mCityId);
        carsContactInformationResource.setGeoLevelFourId(mPinNumberId);

        carsDivisionResource.setContactInformation(carsContactInformationResource);
        mActivity.updateDivisionsInfo(carsDivisionResource);

    }

    private static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public void populateDivisionData(CarsDivisionResource divisionInfo) {
        // Stored even when null, and a null value makes a later putDivisionsData return early.
        mCarsResource = divisionInfo;
        // A null division changes no views; only mCarsResource is updated.
        if (divisionInfo != null) {
            if (divisionInfo.getName() != null) {
                mDivisionName.setText(divisionInfo.getName());
            } else {
                mDivisionName.setText("---");
            }
            if (divisionInfo.getTaxNumber() != null) {
                mVatNumber.setText(divisionInfo.getTaxNumber());
            } else {
                mVatNumber.setText("---");
            }
            if (divisionInfo.getTypeName() != null) {
                mType.setText(divisionInfo.getTypeName());
            } else {
                mType.setText("---");
            }
            if (divisionInfo.getStatusName() != null) {
                mStatus.setText(divisionInfo.getStatusName());
            } else {
                mStatus.setText("---");
            }
            if (divisionInfo.getContactInformation() != null) {
                // In the editable fields the placeholder is a hint, so save does not send it.
                if (divisionInfo.getContactInformation().getPrimaryPhone() != null) {
                    mPrimaryPhone.setText(divisionInfo.getContactInformation().getPrimaryPhone());
                } else {
                    // Text is cleared before the hint is set, so a value from a previously shown
                    // division does not stay in the field.
                    mPrimaryPhone.setText(null);
                    mPrimaryPhone.setHint("---");
                }
                if (divisionInfo.getContactInformation().getEmail() != null) {
                    mCompanyEmail.setText(divisionInfo.getContactInformation().getEmail());
                } else {
                    mCompanyEmail.setText(null);
                    mCompanyEmail.setHint("---");
                }

                if (divisionInfo.getContactInformation().getStreetAddress() != null) {
                    mCompanyAddress.setText(divisionInfo.getContactInformation().getStreetAddress());
                } else {
                    mCompanyAddress.setText(null);
                    mCompanyAddress.setHint("---");
                }


                // Requires the regions to be loaded already; if the list is null or empty, the
                // region dropdown is left as it was.
                if (mActivity.getRegions() != null && mActivity.getRegions().size() > 0) {
                    for (int i = 0; i < mActivity.getRegions().size(); i++) {

                        // Matches the saved level-one id against each region. On a match, the
                        // dropdown gets the name, setSelected gets the id, the option id becomes
                        // the list index, and mRegionId is set. Example: saved id 7 at index 2
                        // gives option id 2 and mRegionId 7.
                        if (mActivity.getRegions().get(i).getId() == divisionInfo.getContactInformation().getGeoLevelOneId()) {
                            mLocationRegion.setValue(mActivity.getRegions().get(i).getName());
                            mLocationRegion.setSelected((int) mActivity.getRegions().get(i).getId());
                            mLocationRegion.setSelectedOptionId(i);
                            mRegionId = (int) mActivity.getRegions().get(i).getId();
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the lower three dropdowns from a child-level map keyed 2, 3 and 4. All three are first
     * reset to empty with ids 0. Each is then re-selected where an entry's id equals the matching
     * saved id in mCarsResource's contact information, so populateDivisionData with contact data
     * must have run before. A level whose list is missing or empty, or has no match, stays empty.
     */
    public void populateDropdownLocation(Map<Integer, List<GeoResource>> childLevels) {
        mSubRegionId = 0;
        mCityId = 0;
        mPinNumberId = 0;

        mLocationSubRegion.setValue(null);
        mLocationCity.setValue(null);
        mLocationPinNumber.setValue(null);
        mLocationSubRegion.setSelected(-1);
        mLocationCity.setSelected(-1);
        mLocationPinNumber.setSelected(-1);
        mLocationSubRegion.setSelectedOptionId(-1);
        mLocationCity.setSelectedOptionId(-1);
        mLocationPinNumber.setSelectedOptionId(-1);

        if (childLevels != null && childLevels.size() > 0 && childLevels.get(2) != null && childLevels.get(2).size() > 0) {
            for (int i = 0; i < childLevels.get(2).size(); i++) {
                GeoResource value = childLevels.get(2).get(i);
                // Example: a saved level-two id of 12 found at index 3 sets option id 3,
                // setSelected(12) and mSubRegionId 12.
                if (value.getId() == mCarsResource.getContactInformation().getGeoLevelTwoId()) {
                    mLocationSubRegion.setValue(value.getName());
                    mLocationSubRegion.setSelected((int) value.getId());
                    mLocationSubRegion.setSelectedOptionId(i);
                    mSubRegionId = (int) value.getId();
                }
            }
        }
        if (childLevels != null && childLevels.size() > 0 && childLevels.get(3) != null && childLevels.get(3).size() > 0) {
            for (int i = 0; i < childLevels.get(3).size(); i++) {
                GeoResource value = childLevels.get(3).get(i);
                if (value.getId() == mCarsResource.getContactInformation().getGeoLevelThreeId()) {
                    mLocationCity.setValue(value.getName());
                    mLocationCity.setSelected((int) value.getId());
                    mLocationCity.setSelectedOptionId(i);
                    mCityId = (int) value.getId();
                }
            }
        }
        // Pin numbers use key 4; with no match, mPinNumberId stays 0 and putDivisionsData sends 0
        // for level four.
        if (childLevels != null && childLevels.size() > 0 && childLevels.get(4) != null && childLevels.get(4).size() > 0) {
            for (int i = 0; i < childLevels.get(4).size(); i++) {
                GeoResource value = childLevels.get(4).get(i);
                if (value.getId() == mCarsResource.getContactInformation().getGeoLevelFourId()) {
                    mLocationPinNumber.setValue(value.getName());
                    mLocationPinNumber.setSelected((int) value.getId());
                    mLocationPinNumber.setSelectedOptionId(i);
                    mPinNumberId = (int) value.getId();
                }
            }
        }
    }
}
