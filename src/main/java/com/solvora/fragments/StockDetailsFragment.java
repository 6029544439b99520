package com.solvora.fragments;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.belvibex.crm.core.helpers.LogHelper;
import com.belvibex.crm.core.helpers.StockCarsItemHelper;
import com.belvibex.crm.core.helpers.StockFieldType;
import com.belvibex.crm.core.models.response.stock.cars.StockCarsResource;
import com.belvibex.crm.core.models.response.stock.cars.attributes.StockCarsGeneralAttributesResource;
import com.belvibex.crm.core.models.response.stock.cars.definitions.StockCarsDefinitionsResource;
import com.belvibex.crm.core.models.response.stock.cars.item.StockCarsData;
import com.belvibex.crm.core.models.response.stock.cars.item.StockCarsExportPartnersResource;
import com.belvibex.crm.core.models.response.stock.cars.item.StockCarsItemValues;
import com.belvibex.crm.core.models.response.stock.pictures.StockPictureResource;
import com.belvibex.crm.core.persistence.AuthSharedPrefsManager;
import com.belvibex.crm.core.webservices.enums.CarsExportPartners;
import com.belvibex.crm.core.webservices.enums.ExportStatus;
import com.belvibex.crm.core.widgets.CustomCheckBox;
import com.belvibex.crm.core.widgets.CustomDropdown;
import com.belvibex.crm.core.widgets.CustomEditText;
import com.belvibex.crm.core.widgets.CustomImageView;
import com.belvibex.crm.core.widgets.CustomRadioButton;
import com.solvora.CrmCarsApplication;
import com.solvora.R;
import com.solvora.activities.FullScreenViewActivity;
import com.solvora.activities.StockDetailActivity;
import com.solvora.adapters.ImageGalleryPagerAdapter;
import com.solvora.bi.TrackingInfo;
import com.solvora.helpers.FileHelper;
import com.solvora.helpers.InjectViewsHelper;
import com.solvora.helpers.PictureManager;
import com.solvora.helpers.binders.ExportTextViewBinder;
import com.solvora.listeners.OnFailedImageClickListener;
import com.solvora.picture.ImageLoader;
import com.solvora.ui.UiUxUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click, dialog-choice, switch, long-click and drag listener for the widgets it
 * builds, so each callback tells its sources apart by the view passed in or by that view's tag:
 * Integer tags above zero, except StockDetailActivity.LOADING_IMAGE_ID, are edit-strip images, and
 * any other tag is looked up in mDataDropdown.
 */
public class StockDetailsFragment extends Fragment implements View.OnClickListener, DialogInterface.OnClickListener,
		CompoundButton.OnCheckedChangeListener, View.OnLongClickListener, View.OnDragListener {

	/**
	 * Alpha on the 0 to 255 scale given to edit-strip images that are newly inserted or have ids
	 * below zero, so they look faded next to the others.
	 */
	public static final int IMAGE_LOADING_DEFAULT_ALPHA = 35;
	public static final int FULLY_OPAQUE_IMAGE_ALPHA = 255;

	private static final String TAG = StockDetailsFragment.class.getSimpleName();
	/**
	 * Child indexes of mImagesViewFlipper: 0 shows the gallery pager and 1 the edit strip, so they
	 * must follow the order of the flipper's children in the layout.
	 */
	private static final int IMAGE_VIEW_FLIPPER_GALLEY_CHILD_POSITION = 0;
	private static final int IMAGE_VIEW_FLIPPER_EDIT_CHILD_POSITION = 1;
	/**
	 * Number of gallery pages the ViewPager keeps built on each side of the visible one.
	 */
	private static final int PAGE_OFFSET_LIMIT = 2;
	private StockDetailActivity mActivity;
	private LinearLayout mLinearLayout;
	/**
	 * Product map key for the checked partner ids. On the category path an 'exported' field sets
	 * it; on the definitions path it is fixed to 'product_export_partner' once a category has a
	 * field list. It stays null when neither happens.
	 */
	private String exportedKey;
	/**
	 * Dropdowns kept for lookup on click. The definitions path stores each one under its field id,
	 * and the category path hands this map to InjectViewsHelper together with 'idSelectOption'
	 * plus the attribute id. onClick and handleClickForCommercials fetch the dropdown with the
	 * clicked view's tag.
	 */
	private HashMap<String, CustomDropdown> mDataDropdown = new HashMap<>();
	/**
	 * Dropdown whose dialog is open. A click sets it, and the dialog callback and getList read it
	 * later, so a choice always applies to the dropdown clicked last.
	 */
	private CustomDropdown mCustomDropdown = null;
	/**
	 * The widget lists are filled by the view builders and walked by the editable-state,
	 * write-back, required-field and error-highlight methods. They hold widgets in build order,
	 * which matters for mDropDowns because checkRequiredFields and getList address entries 0, 1
	 * and 2 by index.
	 */
	private ArrayList<CustomCheckBox> mCheckBoxes;
	private ArrayList<CustomEditText> mInputFields;
	private ArrayList<CustomDropdown> mDropDowns;
	private ArrayList<AppCompatRadioButton> mRadioButtons;
	/**
	 * Radio group built last. The category path passes this group to InjectViewsHelper for each
	 * radio entry and keeps the one returned, and updateStockEditModelRadioButtons reads only its
	 * items.
	 */
	private CustomRadioButton mCustomRadioButton;
	private HorizontalScrollView mHorizontalScrollView;
	private ViewFlipper mImagesViewFlipper;
	private ViewPager mImageGalleryViewPager;
	private ImageGalleryPagerAdapter mImageGalleryPagerAdapter;
	private LinearLayout mImageGalleryEditLayout;
	/**
	 * Set by statusExportedAd before it applies server data to the switches, so a switch checked
	 * that way does not also check its partner switch. Only the second switch's branch in
	 * onCheckedChanged resets it.
	 */
	private boolean mIsCheckedByApi;
	/**
	 * Partner ids currently checked on the two switches. onCheckedChanged adds and removes them,
	 * and updateStockEditModelExported stores them in the product map.
	 */
	private List<Integer> mExportedAdsId;
	/**
	 * Position last checked in a choice dialog. It is 0 until the first choice, and the click
	 * handlers test for 0 to decide whether to preselect the option flagged as selected.
	 */
	private int mIndexSelectedItem;
	/**
	 * Texts shown in the choice dialog. They are kept in the order of the open dropdown's option
	 * list because the dialog callback indexes that list with the chosen position.
	 */
	private List<String> mLabels;

	/**
	 * Image id to strip position, e.g. {12=0, 30=1}. Ids below zero get a retry overlay instead of
	 * drag handling. It is filled from the temp pictures on the first strip build, drops swap its
	 * positions, and createImages lays the views out in ascending position.
	 */
	private final HashMap<Integer, Integer> mImagesViewsMap = new HashMap<>();

	private Switch mSwitchExportedAdOlx;
	private Switch mSwitchExportedAdStradia;
	private AppCompatTextView mTitleSubscriptions;
	private AppCompatTextView mStatusExportedAdsOlx;
	private AppCompatTextView mStatusExportedAdsStradia;
	private ImageView mPartnerLogo;
	private RelativeLayout rlContainerPartnerStradia;

	/**
	 * Builds the whole screen in a fixed order: init sets up references and the picture views, one
	 * builder fills the widget lists, and the later steps walk those lists, so none of them may
	 * run before the builder.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_stock_details, container, false);
		init(view);
		if (mActivity.isCreateMode()) {
			// -1 differs from 0, so the zero-amount checks in onCheckedChanged and
			// isSubscriptionAvaliable do not trip on this value.
			mActivity.setSubscriptionAmount(-1);
		}
		mActivity.requestSubscriptionCredits();
		// With an item selected and product type 3, the cards come from the activity's
		// definitions; every other case uses the item's attributes grouped by category.
		if (mActivity.getSelectedStockCarItem() != null && mActivity.getCurrentStockProductType() == 3) {
			injectViewsFromDefinitions();
			mActivity.handleToolbarStatus();
		} else {
			injectViews();
		}
		// Runs after the builder because it clears and sets error marks on the widgets the builder
		// added; its switch changes from server data pass through onCheckedChanged.
		statusExportedAd();
		// The screen starts locked; onResume unlocks it through changeEditMode when the activity
		// is in create or edit mode.
		setUiEditableState(false);
		// Called once here, since each call appends another asterisk to the make and model titles.
		markRequiredFields();
		return view;
	}

	private void init(View view) {
		// The cast throws ClassCastException under any other host activity, and every method below
		// uses mActivity without a null check.
		mActivity = (StockDetailActivity) getActivity();
		mCheckBoxes = new ArrayList<>();
		mInputFields = new ArrayList<>();
		mDropDowns = new ArrayList<>();
		mRadioButtons = new ArrayList<>();
		mExportedAdsId = new ArrayList<>();
		mHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.horizontal_scroll);
		mLinearLayout = (LinearLayout) view.findViewById(R.id.content_container);
		mImagesViewFlipper = (ViewFlipper) view.findViewById(R.id.image_mode_flipper);
		mImageGalleryViewPager = (ViewPager) view.findViewById(R.id.image_gallery);
		mImageGalleryEditLayout = (LinearLayout) view.findViewById(R.id.image_gallery_edit_container);
		mSwitchExportedAdOlx = (Switch) view.findViewById(R.id.switch_exported_ad);
		mSwitchExportedAdStradia = (Switch) view.findViewById(R.id.switch_exported_ad_stradia);
		mTitleSubscriptions = (AppCompatTextView) view.findViewById(R.id.tv_exported_ad_subscription);
		mStatusExportedAdsOlx = (AppCompatTextView) view.findViewById(R.id.status_olx);
		mStatusExportedAdsStradia = (AppCompatTextView) view.findViewById(R.id.status_stradia);
		mPartnerLogo = (ImageView) view.findViewById(R.id.iv_partner_logo);
		rlContainerPartnerStradia = (RelativeLayout) view.findViewById(R.id.container_partner_stradia);
		// Attached before statusExportedAd runs, so switch states set from server data also reach
		// onCheckedChanged.
		mSwitchExportedAdStradia.setOnCheckedChangeListener(this);
		mSwitchExportedAdOlx.setOnCheckedChangeListener(this);
		setupViewPager();
		if (mActivity.isCreateMode()) {
			// In create mode the temp picture list is prepared from the current pictures, and
			// setupImageEditCard builds the edit strip from that temp list straight after.
			PictureManager.getInstance().createTempPictureList(PictureManager.getInstance().getPictures());
			setupImageEditCard(false);
		}
		// Page tracking needs the selected item's product id, so it is skipped when no item is
		// selected.
		if (mActivity.getSelectedStockCarItem() != null) {
			CrmCarsApplication.getInstance().getAppTrackers(getContext()).trackPage("stock_details",
					TrackingInfo.pageStockDetails("stock_details",
							AuthSharedPrefsManager.getAuthenticationEmail(CrmCarsApplication.getInstance().getSharedPreferences()),
							mActivity.getSelectedStockCarItem().getProductId()));
		}
	}

	/**
	 * Builds a new adapter from the picture manager's current list on each call, including every
	 * time edit mode is left. When there are no pictures or no selected item, it keeps the
	 * previous adapter.
	 */
	public void setupViewPager() {
		mImageGalleryViewPager.setOffscreenPageLimit(PAGE_OFFSET_LIMIT);
		if (PictureManager.getInstance().getPictures() != null && mActivity.getSelectedStockCarItem() != null) {
			mImageGalleryPagerAdapter = new ImageGalleryPagerAdapter(mActivity,
					mActivity.getSelectedStockCarItem().getProductId(),
					PictureManager.getInstance().getPictures(),
					mActivity.getSelectedStockCarItem().getMakeName(),
					false);
			mImageGalleryViewPager.setAdapter(mImageGalleryPagerAdapter);
		}
	}

	/**
	 * Fills the edit strip from the temp pictures. A first build maps each picture id to its list
	 * index, while a reorder keeps the map that onDrag has just swapped. createImages then adds
	 * the views in position order, and the activity appends its own item through createNewButton,
	 * which addGalleryEditImageView expects to stay the last child.
	 */
	public void setupImageEditCard(boolean isReorder) {
		if (PictureManager.getInstance().getTempPictures() != null) {
			// set initial mImagesViewsMap content
			if (!isReorder) {
				// Overwrites existing entries for the same id, so a repeated first build resets
				// positions to list order; e.g. temp ids [30, 12] give {30=0, 12=1}.
				for (int i = 0; i < PictureManager.getInstance().getTempPictures().size(); i++) {
					mImagesViewsMap.put(PictureManager.getInstance().getTempPictures().get(i).getImageId(), i);
				}
			}
			createImages(mImagesViewsMap);
		}
		mActivity.createNewButton(mImageGalleryEditLayout);
	}

	/**
	 * Adds a new image view to the gallery edit mode, given the parameters
	 *
	 * @param imageID           unique id for a picture
	 * @param galleryPosition   the position the image has on the picture gallery
	 * @param resizedImageWidth view's width (it's a square, so width == height)
	 */
	@NonNull
	public CustomImageView addGalleryEditImageView(boolean newInsert, int imageID, int galleryPosition, int resizedImageWidth) {
		CustomImageView customImageView = new CustomImageView(mActivity);
		LinearLayout.LayoutParams defaultLinearLayoutParams = new LinearLayout.LayoutParams(resizedImageWidth, resizedImageWidth);
		// Only a right margin, so the square images sit side by side with a gap in the horizontal
		// strip.
		defaultLinearLayoutParams.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin), 0);
		customImageView.setLayoutParams(defaultLinearLayoutParams);
		customImageView.setCustomTag(imageID);
		customImageView.setPictureOrder(galleryPosition);
		//Loading Progress Bar
		ProgressBar progressBar = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleLarge);
		// Padding is in pixels and shrinks the large spinner inside the square.
		progressBar.setPadding(60, 60, 60, 60);
		customImageView.addView(progressBar);
		// A new insert starts faded with its spinner showing. Rebuilt views hide the spinner and
		// are appended in map order.
		if (newInsert) {
			customImageView.setImageAlpha(IMAGE_LOADING_DEFAULT_ALPHA);
			if (mImageGalleryEditLayout != null) {
				// Inserted just before the last child, which keeps the item created by
				// createNewButton at the end of the strip; the strip scrolls there.
				mImageGalleryEditLayout.addView(customImageView, mImageGalleryEditLayout.getChildCount() - 1);
				mHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
			}
		} else {
			progressBar.setVisibility(View.INVISIBLE);
			if (mImageGalleryEditLayout != null) {
				mImageGalleryEditLayout.addView(customImageView);
			}
		}
		// Ids above zero get click, long-click and drop handling. Ids below zero only get a retry
		// click bound to the temp picture at galleryPosition, and an id of 0 gets no listener.
		if (imageID > 0) {
			customImageView.setOnLongClickListener(this);
			customImageView.setOnDragListener(this);
			customImageView.setOnClickListener(this);
		} else if (imageID < 0) {
			//Check that the position is inside the temporary picture list
			int size = PictureManager.getInstance().getTempPictures().size();
			if (galleryPosition >= 0 && galleryPosition < size) {
				customImageView.setOnClickListener(new OnFailedImageClickListener(mActivity, customImageView,
						PictureManager.getInstance().getTempPictures().get(galleryPosition).getPictureFile(),
						this, customImageView.getProgressView()));
			}
		}
		return customImageView;
	}

	/**
	 * Builds one card per category inside each definition group, skipping categories whose
	 * attribute category id is 0. Each field takes its data from the item's category with the same
	 * label, matching the field id to the data key while ignoring case; without a match an empty
	 * StockCarsData is used. The field type, ignoring case, picks check, input, radio or select,
	 * and any other type adds nothing.
	 */
	private void injectViewsFromDefinitions() {
		LinearLayout.LayoutParams defaultLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		defaultLayoutParams.setMargins((int) mActivity.getResources().getDimension(R.dimen.activity_horizontal_margin), 20,
				(int) mActivity.getResources().getDimension(R.dimen.activity_horizontal_margin), 26);
		List<StockCarsDefinitionsResource> definitionsList = mActivity.getCurrentDefinitions();
		StockCarsResource stockCarsResource = mActivity.getSelectedStockCarItem();
		Map<String, List<StockCarsData>> details = null;
		// If reading the attributes file throws IOException, details stays null and every field is
		// built from an empty data object.
		try {
			details = StockCarsItemHelper.getCommercialResourceFieldsGroupedByCategory(mActivity, stockCarsResource, FileHelper.readGeneralAttributesFromFile(mActivity, mActivity.getSelectedStockCarItem().getProductTypeId()), "en_US");
		} catch (IOException e) {
			LogHelper.e(TAG, e.toString());
		}
		for (int i = 0; i < definitionsList.size(); i++) {
			List<StockCarsDefinitionsResource> categoriesList = definitionsList.get(i).getFields();
			for (int j = 0; j < categoriesList.size(); j++) {
				List<StockCarsDefinitionsResource> fieldsList = categoriesList.get(j).getFields();
				if (categoriesList.get(j).getIdAttributeCategory() != 0) {
					CardView detailsCardView = InjectViewsHelper.addCardView(mActivity);
					detailsCardView.setLayoutParams(defaultLayoutParams);
					LinearLayout detailsCardRelativeLayout = InjectViewsHelper.addLinearLayout(mActivity);
					TextView titleTextView = InjectViewsHelper.injectTitleTextView(mActivity, categoriesList.get(j).getLabel(), 14);
					detailsCardRelativeLayout.addView(titleTextView);
					if (fieldsList != null) {
						for (int k = 0; k < fieldsList.size(); k++) {
							StockCarsDefinitionsResource field = fieldsList.get(k);
							StockCarsData currentStockData = new StockCarsData();
							if (details != null && details.containsKey(categoriesList.get(j).getLabel())) {
								for (StockCarsData data : details.get(categoriesList.get(j).getLabel())) {
									if (data.getKey().equalsIgnoreCase(field.getId())) {
										currentStockData = data;
										break;
									}
								}
							}
							if (field.getType() != null && field.getType().equalsIgnoreCase("check")) {
								CustomCheckBox customCheckBox = InjectViewsHelper.injectBetterCheckbox(mActivity, field, currentStockData, this);
								mCheckBoxes.add(customCheckBox);
								detailsCardRelativeLayout.addView(customCheckBox);
							} else if (field.getType() != null && field.getType().equalsIgnoreCase("input")) {
								CustomEditText customEditText = InjectViewsHelper.injectBetterEditText(mActivity, field, currentStockData, this);
								mInputFields.add(customEditText);
								detailsCardRelativeLayout.addView(customEditText);
							} else if (field.getType() != null && field.getType().equalsIgnoreCase("radio")) {
								mCustomRadioButton = new CustomRadioButton(mActivity);
								mCustomRadioButton.setRadioButtonTitle(field.getLabel());
								List<StockCarsDefinitionsResource> radioOptions = field.getOptions();
								int count = 0;
								for (StockCarsDefinitionsResource radioOption : radioOptions) {
									// An option starts checked when its label equals the stored
									// value's text, ignoring case.
									mCustomRadioButton.createRadioOption(
											radioOption.getLabel(),
											radioOption.getLabel().equalsIgnoreCase(currentStockData.getValue().toString()),
											count,
											radioOption.getId());
									// Each option's radio goes into mRadioButtons, so that list
									// spans every radio field, while mCustomRadioButton ends up as
									// the last group created.
									mRadioButtons.add(mCustomRadioButton.getRadio(count));
									count++;
								}
								detailsCardRelativeLayout.addView(mCustomRadioButton);
							} else if (field.getType() != null && field.getType().equalsIgnoreCase("select")) {
								List<StockCarsItemValues> listOptions = getDropdownValuesList(field.getId());
								// A list with exactly one option is chosen up front: the fuel
								// field takes its fuel name and fuel type id, the others the name
								// and option id. Lists of any other size keep the matched data.
								if (listOptions.size() == 1) {
									if (field.getId().equalsIgnoreCase("id_fuel_type")) {
										currentStockData.setValue(listOptions.get(0).getFuelName());
										currentStockData.setSelectedId(listOptions.get(0).getFuelTypeId());
									} else {
										currentStockData.setValue(listOptions.get(0).getName());
										currentStockData.setSelectedId(listOptions.get(0).getSelectedOptionId());
									}
								}
								CustomDropdown customDropdown = InjectViewsHelper.injectBetterCustomDropdown(mActivity, field, currentStockData, listOptions, this);
								mDataDropdown.put(field.getId(), customDropdown);
								mDropDowns.add(customDropdown);
								detailsCardRelativeLayout.addView(customDropdown);
							}
						}
						// Assigned for every category with a field list, so once any such category
						// exists the export ids go under this fixed key.
						exportedKey = "product_export_partner";
					}
					detailsCardView.addView(detailsCardRelativeLayout);
					mLinearLayout.addView(detailsCardView);
				}
			}
		}
	}

	/**
	 * This method takes the raw data and based on that data creates the detailed view.
	 */
	public void injectViews() {
		StockCarsResource stockCarsResource = mActivity.getSelectedStockCarItem();
		// Created even when no item is selected, so mCustomRadioButton is never null once this
		// method returns.
		mCustomRadioButton = new CustomRadioButton(mActivity);
		if (stockCarsResource == null) {
			LogHelper.e(TAG, "Stock details is null");
		} else {
			LinearLayout.LayoutParams defaultLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			defaultLayoutParams.setMargins((int) mActivity.getResources().getDimension(R.dimen.activity_horizontal_margin), 20,
					(int) mActivity.getResources().getDimension(R.dimen.activity_horizontal_margin), 26);
			Map<String, List<StockCarsData>> details = null;
			try {
				// On IOException details stays null and no card is built.
				details = StockCarsItemHelper.getResourceFieldsGroupedByCategory(mActivity, stockCarsResource, FileHelper.readGeneralAttributesFromFile(mActivity, stockCarsResource.getProductTypeId()), "en_US");
			} catch (IOException e) {
				LogHelper.e(TAG, e.toString());
			}
			if (details != null) {
				for (Map.Entry<String, List<StockCarsData>> detail : details.entrySet()) {
					CardView detailsCardView = InjectViewsHelper.addCardView(mActivity);
					detailsCardView.setLayoutParams(defaultLayoutParams);
					LinearLayout detailsCardRelativeLayout = InjectViewsHelper.addLinearLayout(mActivity);
					// Categories with no data get no card, and the card and layout made above are
					// not added.
					if (detail != null && !detail.getValue().isEmpty()) {
						TextView titleTextView = InjectViewsHelper.injectTitleTextView(mActivity, detail.getKey(), 14);
						detailsCardRelativeLayout.addView(titleTextView);
						List<StockCarsData> stockCarsData = detail.getValue();
						for (StockCarsData data : stockCarsData) {
							// Types are compared case-sensitively, and a type matching none of the
							// checks adds no widget.
							if (data.getType().equals("check")) {
								InjectViewsHelper.injectCheckbox(mActivity, detailsCardRelativeLayout, mCheckBoxes, data, this);
							}
							if (data.getType().equals("select")) {
								List<StockCarsItemValues> selectOptions = data.getOptions();
								// A select entry without options gets no dropdown, so it is
								// neither shown nor written back.
								if (selectOptions != null) {
									CustomDropdown customDropdown = InjectViewsHelper.addDetailsCustomDropdown(mActivity,
											data.getLabel(), data.getValue(), selectOptions, "idSelectOption" + data.getId(),
											mDataDropdown, false, this);
									customDropdown.setAttributeId((int) data.getId());
									customDropdown.setKey(data.getKey());
									customDropdown.setFieldType(data.getFieldType());
									customDropdown.setSelectedOptionId((int) data.getSelectedId());
									mDropDowns.add(customDropdown);
									detailsCardRelativeLayout.addView(customDropdown);
								}
							}
							if (data.getType().equals("user_input")) {
								CustomEditText customEditText = InjectViewsHelper.addEditText(mActivity, String.valueOf(data.getValue()),
										data.getMaxChars(), data.getVarType(), data.getLabel());
								mInputFields.add(customEditText);
								customEditText.setKey(data.getKey());
								customEditText.setFieldType(data.getFieldType());
								detailsCardRelativeLayout.addView(customEditText);
							}
							if (data.getType().equals("radio")) {
								// Any radio key other than 'tax_details' rebuilds the shared group
								// through InjectViewsHelper, places it in this card and takes its
								// items as mRadioButtons. A 'tax_details' entry with a non-empty
								// value instead checks every existing radio whose text contains
								// that value, ignoring case; e.g. the value 'corp' checks a button
								// labelled 'Corporate'.
								if (!data.getKey().equalsIgnoreCase("tax_details")) {
									// The shared group is taken out of this card first so it is
									// not added to it twice.
									detailsCardRelativeLayout.removeView(mCustomRadioButton);
									mCustomRadioButton = InjectViewsHelper.addRadioButton(mCustomRadioButton, data.getId(),
											mActivity.getString(R.string.stock_details_tax_details_key), data.getLabel(),
											String.valueOf(data.getValue()), data.getKey());
									mRadioButtons = mCustomRadioButton.getRadioItems();
									detailsCardRelativeLayout.addView(mCustomRadioButton);
								} else if (!data.getValue().toString().isEmpty()) {
									for (int i = 0; i < mRadioButtons.size(); i++) {
										if (mRadioButtons.get(i).getText().toString().toLowerCase().contains(data.getValue().toString().toLowerCase())) {
											mRadioButtons.get(i).setChecked(true);
										}
									}
								}
							}
							// No widget: the entry only records which product key receives the
							// partner ids.
							if (data.getType().equals("exported")) {
								exportedKey = data.getKey();
							}

							// Date fields reuse the dropdown widget with no option list and the
							// date flag passed as true.
							if (data.getType().equals("select_date")) {
								CustomDropdown customDropdown = InjectViewsHelper.addDetailsCustomDropdown(mActivity,
										data.getLabel(), String.valueOf(data.getValue()), null, "idSelectOption" + data.getId(),
										mDataDropdown, true, this);
								customDropdown.setAttributeId((int) data.getId());
								customDropdown.setKey(data.getKey());
								customDropdown.setFieldType(data.getFieldType());
								customDropdown.setSelectedOptionId((int) data.getSelectedId());
								mDropDowns.add(customDropdown);
								detailsCardRelativeLayout.addView(customDropdown);
							}
						}
						detailsCardView.addView(detailsCardRelativeLayout);
						mLinearLayout.addView(detailsCardView);
					}
				}
			}
		}
	}

	/**
	 * Applies the editable state to the widgets and the picture flipper. It copies widget values
	 * into the selected item whenever edit mode is left or the activity is in create mode;
	 * entering edit mode on an existing item writes nothing.
	 */
	public void changeEditMode(boolean isEditable) {
		if (mActivity.getSelectedStockCarItem() == null) {
			LogHelper.e(TAG, "changeEditMode(): Activity.getSelectedStockCarItem() is null.");
		} else {
			setUiEditableState(isEditable);
			changeImagesViewFlipperEditableState(isEditable);
			if (!isEditable || mActivity.isCreateMode()) {
				// The checkbox step must run first, because it creates the deal-type map that
				// updateStockEditModelDropdowns writes to without a null check.
				updateStockEditModelCheckbox();
				updateStockEditModelDropdowns();
				updateStockEditModelInputFields();
				updateStockEditModelRadioButtons();
				updateStockEditModelExported();
			}
		}
	}

	/**
	 * If the user is editing the Stock it sets the flipper to display the "edit pic" card, other wise it
	 * displays the image view pager and sets up its adapter
	 */
	private void changeImagesViewFlipperEditableState(boolean isEditable) {
		if (mImagesViewFlipper != null) {
			if (isEditable) {
				mImagesViewFlipper.setBackgroundColor(mActivity.getResources().getColor(R.color.DarkWhite));
				mImagesViewFlipper.setDisplayedChild(IMAGE_VIEW_FLIPPER_EDIT_CHILD_POSITION);
			} else {
				// The adapter is rebuilt before the gallery is shown, so the pager uses the
				// picture manager's list as it is at this moment.
				setupViewPager();
				mImagesViewFlipper.setBackgroundColor(mActivity.getResources().getColor(R.color.Line));
				mImagesViewFlipper.setDisplayedChild(IMAGE_VIEW_FLIPPER_GALLEY_CHILD_POSITION);
			}
		}
	}

	/**
	 * In create mode, appends '*' to the titles of the make and model dropdowns, found by key,
	 * when they have a title; other modes change nothing.
	 */
	private void markRequiredFields() {
		if (mActivity.isCreateMode() && mDropDowns != null && mDropDowns.size() > 0) {
			for (int i = 0; i < mDropDowns.size(); i++) {
				if (mDropDowns.get(i).getKey() != null && (mDropDowns.get(i).getKey().equalsIgnoreCase("id_stock_make") || mDropDowns.get(i).getKey().equalsIgnoreCase("id_stock_model"))) {
					String title = mDropDowns.get(i).getTitle();
					if (title != null && !title.isEmpty()) {
						mDropDowns.get(i).setTitle(mDropDowns.get(i).getTitle() + "*");
					}
				}
			}
		}
	}

	/**
	 * Sets the editable state (enabled/disabled) for each view based on the Activity current-mode
	 * (Edit/Creation), well as other factors.
	 *
	 * @param isEditable is TRUE if the fragment is in create or edit mode, or FALSE if not.
	 */
	private void setUiEditableState(boolean isEditable) {
		// check boxes loop
		if (mCheckBoxes != null) {
			for (int i = 0; i < mCheckBoxes.size(); i++) {
				UiUxUtils.setCheckboxEditableState(mCheckBoxes.get(i), isEditable);
			}
		}
		// Edit Text loop
		if (mInputFields != null) {
			for (int j = 0; j < mInputFields.size(); j++) {
				// Inputs keyed 'entry_date' stay locked even in edit mode.
				if (!mInputFields.get(j).getKey().equalsIgnoreCase("entry_date")) {
					UiUxUtils.setEditTextEditableState(null, mInputFields.get(j), isEditable);
				} else {
					UiUxUtils.setEditTextEditableState(null, mInputFields.get(j), false);
				}
			}
		}
		// dropdown loop
		if (mDropDowns != null) {
			for (int k = 0; k < mDropDowns.size(); k++) {
				UiUxUtils.setDropDownEditableState(mDropDowns.get(k), isEditable, this);
			}
		}
		// radio button loop
		if (mRadioButtons != null) {
			for (int j = 0; j < mRadioButtons.size(); j++) {
				// The state is set on the shared group once per list entry, so nothing is set when
				// mRadioButtons is empty.
				UiUxUtils.setRadioButtonEditableState(mCustomRadioButton, isEditable);
			}
		}
		// exported ads switches
		UiUxUtils.setSwitchEditableState(mSwitchExportedAdOlx, isEditable);
		UiUxUtils.setSwitchEditableState(mSwitchExportedAdStradia, isEditable);
	}

	/**
	 * Checkboxes whose field type has every bit of DEAL_TYPE_ATTRIBUTE set go into the deal-type
	 * map, and only when checked and keyed 'fixed_price' or 'accepts_swapping'; unchecking leaves
	 * any earlier entry in place. All other checkboxes go into the product map as 1 or 0 under
	 * their own key.
	 */
	public void updateStockEditModelCheckbox() {
		if (mActivity.getSelectedStockCarItem().getProduct() == null) {
			mActivity.getSelectedStockCarItem().setProduct(new HashMap<String, Object>());
		}
		if (mActivity.getSelectedStockCarItem().getDealTypeAttributes() == null) {
			mActivity.getSelectedStockCarItem().setDealTypeAttributes(new HashMap<String, Object>());
		}
		for (int i = 0; i < mCheckBoxes.size(); i++) {
			if ((mCheckBoxes.get(i).getFieldType() & StockFieldType.DEAL_TYPE_ATTRIBUTE.getValue()) == StockFieldType.DEAL_TYPE_ATTRIBUTE.getValue()) {
				if (mCheckBoxes.get(i).getKey().equalsIgnoreCase("fixed_price") && mCheckBoxes.get(i).isChecked()) {
					mActivity.getSelectedStockCarItem().getDealTypeAttributes().put("4", 1);
				} else if (mCheckBoxes.get(i).getKey().equalsIgnoreCase("accepts_swapping") && mCheckBoxes.get(i).isChecked()) {
					mActivity.getSelectedStockCarItem().getDealTypeAttributes().put("6", 1);
				}
			} else {
				mActivity.getSelectedStockCarItem().getProduct().put(mCheckBoxes.get(i).getKey(), mCheckBoxes.get(i).isChecked() ? 1 : 0);
			}
		}
	}

	/**
	 * Joins the year and month dropdowns into one registration date, in the order they appear in
	 * mDropDowns, preferring the option id and falling back to the shown value. E.g. year id 2015
	 * then month id 3 give '2015-03', while values '2015' and '7' with no ids give '2015-7'. Date
	 * keys store their text, and every other dropdown stores its selected option id under its key.
	 */
	public void updateStockEditModelDropdowns() {
		if (mActivity.getSelectedStockCarItem().getProduct() == null) {
			mActivity.getSelectedStockCarItem().setProduct(new HashMap<String, Object>());
		}
		String makeDate = "";
		for (int i = 0; i < mDropDowns.size(); i++) {
			LogHelper.e(TAG, "updating: " + mDropDowns.get(i).getValue());
			if (mDropDowns.get(i).getKey().equalsIgnoreCase("registration_date_year")) {
				if (mDropDowns.get(i).getSelectedOptionId() != 0) {
					makeDate = makeDate + mDropDowns.get(i).getSelectedOptionId();
				} else if (!mDropDowns.get(i).getValue().isEmpty()) {
					makeDate = makeDate + mDropDowns.get(i).getValue();
				}
			} else if (mDropDowns.get(i).getKey().equalsIgnoreCase("registration_date_month")) {
				if (mDropDowns.get(i).getSelectedOptionId() != 0) {
					makeDate = makeDate + "-" + String.format("%02d", mDropDowns.get(i).getSelectedOptionId());
				} else if (!mDropDowns.get(i).getValue().isEmpty()) {
					makeDate = makeDate + "-" + mDropDowns.get(i).getValue();
				}
			} else if (mDropDowns.get(i).getKey().equalsIgnoreCase("inspection_valid_thru") ||
					mDropDowns.get(i).getKey().equalsIgnoreCase("entry_date")) {
				mActivity.getSelectedStockCarItem().getProduct().put(mDropDowns.get(i).getKey(), mDropDowns.get(i).getValue());
			} else {
				mActivity.getSelectedStockCarItem().getProduct().put(mDropDowns.get(i).getKey(), mDropDowns.get(i).getSelectedOptionId());
			}
		}
		if (!makeDate.isEmpty()) {
			// Stored only if year or month added something. The deal-type map must already exist,
			// which updateStockEditModelCheckbox ensures when it runs first.
			mActivity.getSelectedStockCarItem().getDealTypeAttributes().put(String.valueOf(2), makeDate);
		}
	}

	/**
	 * Writes every input into the product map after UiUxUtils.removeInitialZeros; the 'price'
	 * input is also passed unchanged to setPrice.
	 */
	public void updateStockEditModelInputFields() {
		if (mActivity.getSelectedStockCarItem().getProduct() == null) {
			mActivity.getSelectedStockCarItem().setProduct(new HashMap<String, Object>());
		}
		for (int i = 0; i < mInputFields.size(); i++) {
			if (mInputFields.get(i).getKey().equals("price")) {
				mActivity.getSelectedStockCarItem().setPrice(mInputFields.get(i).getValue());
			}
			mActivity.getSelectedStockCarItem().getProduct().put(mInputFields.get(i).getKey(), UiUxUtils.removeInitialZeros(mInputFields.get(i).getValue()));
		}
	}

	/**
	 * Writes the partner ids only when isSubscriptionAvaliable returns true, and that check also
	 * rewrites the credits title and may show the subscription toast. The list object itself is
	 * stored, so later switch changes also show up in the map.
	 */
	public void updateStockEditModelExported() {
		if (isSubscriptionAvaliable()) {
			// set the hash map if is not already created
			if (mActivity.getSelectedStockCarItem().getProduct() == null) {
				mActivity.getSelectedStockCarItem().setProduct(new HashMap<String, Object>());
			}
			//Update the HashMap
			mActivity.getSelectedStockCarItem().getProduct().put(exportedKey, mExportedAdsId);
		}
	}

	/**
	 * Reloads mRadioButtons from the shared group and stores, under 'tax_details', the lowercased
	 * text of a checked button tagged 'tax_details_individual' or 'tax_details_corporate'. With
	 * neither checked, the product map keeps its previous value.
	 */
	public void updateStockEditModelRadioButtons() {
		if (mActivity.getSelectedStockCarItem().getProduct() == null) {
			mActivity.getSelectedStockCarItem().setProduct(new HashMap<String, Object>());
		}
		if (mCustomRadioButton != null) {
			mRadioButtons = mCustomRadioButton.getRadioItems();
			for (int i = 0; i < mRadioButtons.size(); i++) {
				if (mRadioButtons.get(i).getTag().toString().equalsIgnoreCase("tax_details_individual") && mRadioButtons.get(i).isChecked()) {
					mActivity.getSelectedStockCarItem().getProduct().put("tax_details", mRadioButtons.get(i).getText().toString().toLowerCase());
				} else if (mRadioButtons.get(i).getTag().toString().equalsIgnoreCase("tax_details_corporate") && mRadioButtons.get(i).isChecked()) {
					mActivity.getSelectedStockCarItem().getProduct().put("tax_details", mRadioButtons.get(i).getText().toString().toLowerCase());
				}
			}
		}
	}

	/**
	 * Colours the dropdowns at index 0 and 1 by whether their values are empty, relying on the
	 * build order. The result looks only at index 1: true when its value is empty.
	 */
	public boolean checkRequiredFields() {
		if (mDropDowns.get(0).getValue().isEmpty()) {
			mDropDowns.get(0).setWidgetTextColor(ContextCompat.getColor(mActivity, R.color.Notification));
		} else {
			mDropDowns.get(0).setWidgetTextColor(ContextCompat.getColor(mActivity, R.color.LightGrey));
		}
		if (mDropDowns.get(1).getValue().isEmpty()) {
			mDropDowns.get(1).setWidgetTextColor(ContextCompat.getColor(mActivity, R.color.Notification));
		} else {
			mDropDowns.get(1).setWidgetTextColor(ContextCompat.getColor(mActivity, R.color.LightGrey));
		}
		return mDropDowns.get(1).getValue().isEmpty();
	}

	/**
	 * Handles taps on edit-strip images and on dropdowns; views with a null tag are ignored.
	 */
	@Override
	public void onClick(View v) {
		if (v.getTag() != null) {
			// Positive Integer tags other than 999 open the full screen viewer at the matching
			// picture's index among the uploaded temp pictures, the ones the viewer shows.
			if (v.getTag() instanceof Integer && (Integer) v.getTag() > 0 && !v.getTag().equals(StockDetailActivity.LOADING_IMAGE_ID)) {
				PictureManager.getInstance().setShowButtons(true);
				PictureManager.getInstance().setMake(mActivity.getSelectedStockCarItem().getMakeName());
				PictureManager.getInstance().setStockId(mActivity.getSelectedStockCarItem().getProductId());
				// Counts only positive ids before the match, so the position skips pictures with
				// ids of 0 or below; e.g. temp ids [5, -2, 9] with tag 9 set position 1.
				int uploaded = 0;
				for (int i = 0; i < PictureManager.getInstance().getTempPictures().size(); i++) {
					if (PictureManager.getInstance().getTempPictures().get(i).getImageId() == (Integer) v.getTag()) {
						PictureManager.getInstance().setPosition(uploaded);
					}
					if (PictureManager.getInstance().getTempPictures().get(i).getImageId() > 0) {
						uploaded++;
					}
				}

				// Started from the activity, so the activity receives the result for this request
				// code.
				mActivity.startActivityForResult(new Intent(mActivity, FullScreenViewActivity.class), 7461);
			} else {
				// Product type id 3 goes through the per-key label rules of
				// handleClickForCommercials; other types list option names here.
				if (mActivity.getSelectedStockCarItem().getProductTypeId() == 3) {
					handleClickForCommercials(v);
				} else {
					// A tag with no dropdown does nothing.
					mCustomDropdown = mDataDropdown.get(v.getTag());
					if (mCustomDropdown != null) {
						if (!mCustomDropdown.getIsDatePicker()) {
							mLabels = new ArrayList<>();
							for (StockCarsItemValues values : mCustomDropdown.getDetailsListValues()) {
								// A blank label stands for an option without a name, so the labels
								// stay in line with the values the dialog callback indexes.
								if (values.getName() != null) {
									mLabels.add(values.getName());
								} else {
									mLabels.add("");
								}
							}
							// For model and version, the activity's lists replace both the labels
							// and the option list, or empty the labels and show an error.
							if (mCustomDropdown.getKey().equals("id_stock_model")) {
								getModelList();
							}
							if (mCustomDropdown.getKey().equals("id_stock_version")) {
								getVariantList();
							}
							// Before the first choice mIndexSelectedItem is 0, so the option
							// flagged as selected becomes the dropdown's selection.
							for (int j = 0; j < mCustomDropdown.getDetailsListValues().size(); j++) {
								if (mCustomDropdown.getDetailsListValues().get(j).isSelected() && mIndexSelectedItem == 0) {
									mCustomDropdown.setSelected(j);
								} else if (!mCustomDropdown.getDetailsListValues().get(j).isSelected() && mIndexSelectedItem != 0) {
									mCustomDropdown.getSelected();
								}
							}
							if (mLabels.size() > 0) {
								// Starts the dialog at the last label equal to the current value,
								// ignoring case, either as is or with leading zeros removed;
								// without a match it starts at 0.
								int finalPosition = 0;
								for (int i = 0; i < mLabels.size(); i++) {
									if (mLabels.get(i).equalsIgnoreCase(mCustomDropdown.getValue()) || mLabels.get(i).equalsIgnoreCase(UiUxUtils.removeInitialZeros(mCustomDropdown.getValue()))) {
										finalPosition = i;
									}
								}
								UiUxUtils.createDropdownDialog(mActivity, mCustomDropdown.getTitle(), finalPosition, mLabels, this);
							}
						} else {
							// Date dropdowns open the date dialog instead of a list.
							UiUxUtils.createDateDialog(mActivity, mCustomDropdown);
						}
					}
				}
			}
		}
	}

	/**
	 * Replaces the open dropdown's options and the labels with the activity's model list. A list
	 * with one entry or none leaves the labels empty and shows an error dialog, so the caller
	 * opens no choice dialog.
	 */
	private void getModelList() {
		if (mActivity.getModelList() != null && mActivity.getModelList().size() > 0) {
			mLabels = new ArrayList<>();
			for (int i = 0; i < mActivity.getModelList().size(); i++) {
				mCustomDropdown.setDetailsListValues(mActivity.getModelList());
				mLabels.add(mActivity.getModelList().get(i).getName());
			}
			if (mLabels.size() == 1) {
				mLabels.clear();
				UiUxUtils.showDialog(mActivity, null, mActivity.getString(R.string.error_model_list), null, null, null).show();
			}
		} else if (mActivity.getModelList() == null || mActivity.getModelList().size() == 0) {
			mLabels.clear();
			UiUxUtils.showDialog(mActivity, null, mActivity.getString(R.string.error_model_list), null, null, null).show();
		}
	}

	/**
	 * Does the same as getModelList with the activity's variant list and the variant error
	 * message.
	 */
	private void getVariantList() {
		if (mActivity.getVariantList() != null && mActivity.getVariantList().size() > 0) {
			mLabels = new ArrayList<>();
			for (int k = 0; k < mActivity.getVariantList().size(); k++) {
				mCustomDropdown.setDetailsListValues(mActivity.getVariantList());
				mLabels.add(mActivity.getVariantList().get(k).getName());
			}
			if (mLabels.size() == 1) {
				mLabels.clear();
				UiUxUtils.showDialog(mActivity, null, mActivity.getString(R.string.error_variant_list), null, null, null).show();
			}
		} else if (mActivity.getVariantList() == null || mActivity.getVariantList().size() == 0) {
			mLabels.clear();
			UiUxUtils.showDialog(mActivity, null, mActivity.getString(R.string.error_variant_list), null, null, null).show();
		}
	}

	/**
	 * Runs on every resume. In create or edit mode it re-enters edit mode, which in create mode
	 * also writes the widget values back into the item.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mActivity.isCreateMode() || mActivity.isEditMode()) {
			changeEditMode(true);
		}
		// For product types other than 1, the loading bar is hidden once an item is selected and
		// the activity refreshes the toolbar.
		if (mActivity.getCurrentStockProductType() != 1) {
			if (mActivity.getSelectedStockCarItem() != null) {
				UiUxUtils.hideProgressBar(mActivity, mActivity.getLoadingProgressBar());
			}
			mActivity.handleToolbarStatus();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Uses the same type test as onResume, which calls handleToolbarStatus on return.
		if (mActivity.getCurrentStockProductType() != 1) {
			UiUxUtils.setMenuItemVisibility(mActivity.getMenu(), R.id.action_edit, false);
			UiUxUtils.setMenuItemVisibility(mActivity.getMenu(), R.id.action_save, false);
			UiUxUtils.setMenuItemVisibility(mActivity.getMenu(), R.id.action_archive_item, false);
			UiUxUtils.setMenuItemVisibility(mActivity.getMenu(), R.id.action_unarchive_item, false);
		}
	}

	/**
	 * Handles a choice in the dialog opened for mCustomDropdown: which indexes its option list, so
	 * mLabels must follow that order. It sets the chosen name, looks the option id up by that name
	 * through StockCarsItemHelper, stores the checked position, and then lets getList clear the
	 * dependent dropdowns.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String selectedOption = String.valueOf(mCustomDropdown.getDetailsListValues()
				.get(which)
				.getName());
		mCustomDropdown.setValue(selectedOption);
		mCustomDropdown.setSelectedOptionId((int) StockCarsItemHelper.getDetailSelecedDropdowItemIdByName(mCustomDropdown.getDetailsListValues(), mCustomDropdown.getKey(), selectedOption));
		mCustomDropdown.setValue(
				String.valueOf(mCustomDropdown.getDetailsListValues()
						.get(which)
						.getName()));
		// The cast needs the dialog from createDropdownDialog to be an AlertDialog, and its list
		// view gives the checked position kept for the next opening.
		mIndexSelectedItem = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
		mCustomDropdown.setSelected(mIndexSelectedItem);
		getList();
		dialog.dismiss();
	}

	/**
	 * Runs after a choice. A make choice requests models for the chosen make id and the item's
	 * product type, unlocks index 1 and clears indexes 1 and 2. A model choice zeroes the item's
	 * version id, requests variants and clears index 2. It assumes make, model and version are the
	 * first three entries of mDropDowns.
	 */
	public void getList() {
		if (mCustomDropdown.getKey().equals("id_stock_make")) {
			mActivity.requestModelList(mCustomDropdown.getSelectedOptionId(), mActivity.getSelectedStockCarItem().getProductTypeId());
			UiUxUtils.setDropDownEditableState(mDropDowns.get(1), true, this);
			mDropDowns.get(1).setValue("");
			mDropDowns.get(1).setSelectedOptionId(0);
			mDropDowns.get(2).setValue("");
			mDropDowns.get(2).setSelectedOptionId(0);
		} else if (mCustomDropdown.getKey().equals("id_stock_model")) {
			mActivity.getSelectedStockCarItem().setStockVersionId(0);
			mActivity.requestVariantList(mCustomDropdown.getSelectedOptionId());
			UiUxUtils.setDropDownEditableState(mDropDowns.get(2), true, this);
			mDropDowns.get(2).setValue("");
			mDropDowns.get(2).setSelectedOptionId(0);
		}
	}

	public HorizontalScrollView getHorizontalScrollView() {
		return mHorizontalScrollView;
	}

	/**
	 * Resets error marks and both switches, then sets each switch and its status text from the
	 * item's export partners, chosen by the prefix of the partner name, and highlights the widget
	 * named by each partner error. With no item or an empty partner list it returns before
	 * resetting anything.
	 */
	public void statusExportedAd() {
		if (mActivity.getSelectedStockCarItem() == null) {
			LogHelper.e(TAG, "statusExportedAd(): SelectedStockItem is null.");
			return;
		}
		List<StockCarsExportPartnersResource> exporteds = mActivity.getSelectedStockCarItem().getExportPartners();
		if (exporteds == null || exporteds.isEmpty()) {
			LogHelper.e(TAG, "showExportedAdsStatus(): The export partners list is null");
			return;
		}
		for (int i = 0; i < mInputFields.size(); i++) {
			mInputFields.get(i).clearError();
			mInputFields.get(i).getViewLabel().setTextColor(ContextCompat.getColor(mActivity, R.color.LightGrey));
		}
		for (int i = 0; i < mDropDowns.size(); i++) {
			mDropDowns.get(i).getViewValue().setError(null);
			mDropDowns.get(i).getViewTitle().setTextColor(ContextCompat.getColor(mActivity, R.color.LightGrey));
		}
		// Marks the switch changes below as coming from server data for onCheckedChanged, until a
		// change of the second switch clears the flag.
		mIsCheckedByApi = true;
		mSwitchExportedAdOlx.setChecked(false);
		mSwitchExportedAdStradia.setChecked(false);
		for (int i = 0; i < mInputFields.size(); i++) {
			mInputFields.get(i).clearError();
			mInputFields.get(i).getViewLabel().setTextColor(ContextCompat.getColor(mActivity, R.color.LightGrey));
		}
		for (int i = 0; i < mDropDowns.size(); i++) {
			mDropDowns.get(i).getViewValue().setError(null);
			mDropDowns.get(i).getViewTitle().setTextColor(ContextCompat.getColor(mActivity, R.color.LightGrey));
		}
		// A partner name with neither prefix binds no switch, but its errors still mark widgets.
		for (StockCarsExportPartnersResource export : exporteds) {
			if (export.getPartnerName().startsWith("olx")) {
				bindExportedStatus(mSwitchExportedAdOlx, mStatusExportedAdsOlx, export);
			} else if (export.getPartnerName().startsWith("stradia")) {
				bindExportedStatus(mSwitchExportedAdStradia, mStatusExportedAdsStradia, export);
			}
			if (export.getError() != null) {
				for (String error : export.getError()) {
					if (error != null && !error.isEmpty()) {
						checkExportedAdsErrors(error);
					}
				}
			}
		}
	}

	/**
	 * Shows a switch as checked when the run succeeded and was not deleted, or when it ended in
	 * error. ExportTextViewBinder gives the status text the partner's name, link and error,
	 * coloured TagGreen on success and Notification otherwise, so an error run shows a checked
	 * switch with Notification text.
	 */
	private void bindExportedStatus(CompoundButton checkView, TextView textView, StockCarsExportPartnersResource partner) {
		final boolean success = ExportStatus.isSuccess(partner.getExportRunStatus());
		// status 3 means the export was deleted
		final boolean deleted = partner.getExportRunStatus() == ExportStatus.DELETED_SUCCESSFULLY;
		final boolean error = ExportStatus.isError(partner.getExportRunStatus());
		checkView.setChecked((success && !deleted) || error);
		new ExportTextViewBinder(partner)
				.addName()
				.addLink()
				.addError()
				.bindTo(textView);
		if (success) {
			textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.TagGreen));
		} else {
			textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.Notification));
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only in edit mode: checking either switch with a subscription amount of 0 unchecks both
		// and shows the subscription toast. The setChecked(false) calls re-enter this method for a
		// switch that was on, which removes its ids.
		if (isChecked && mActivity.isEditMode() && mActivity.getSubscriptionAmount() == 0) {
			mSwitchExportedAdOlx.setChecked(false);
			mSwitchExportedAdStradia.setChecked(false);
			Toast.makeText(mActivity, mActivity.getString(R.string.subscription_error), Toast.LENGTH_LONG).show();
		} else if (buttonView.equals(mSwitchExportedAdOlx)) {
			if (isChecked) {
				mExportedAdsId.add(CarsExportPartners.EXPORT_TO_OLX.getValue());
				mStatusExportedAdsOlx.setText(mActivity.getString(R.string.stock_mark_as_exported));
				// Checking the first switch by hand also checks the second, except for product
				// type id 3 or when the change comes from server data.
				if (!mIsCheckedByApi && mActivity.getSelectedStockCarItem() != null
						&& mActivity.getSelectedStockCarItem().getProductTypeId() != 3) {
					mSwitchExportedAdStradia.setChecked(true);
				}
				mStatusExportedAdsOlx.setContentDescription(null);
				mStatusExportedAdsStradia.setContentDescription(null);
			} else {
				// Unchecking either switch unchecks the other and removes both ids, showing 'Mark
				// to Delete' for each one that was present.
				mSwitchExportedAdStradia.setChecked(false);
				if (mExportedAdsId.contains(CarsExportPartners.EXPORT_TO_OLX.getValue())) {
					mExportedAdsId.remove(mExportedAdsId.indexOf(CarsExportPartners.EXPORT_TO_OLX.getValue()));
					mStatusExportedAdsOlx.setText("Mark to Delete");
				}
				if (mExportedAdsId.contains(CarsExportPartners.EXPORT_TO_STRADIA.getValue())) {
					mExportedAdsId.remove(mExportedAdsId.indexOf(CarsExportPartners.EXPORT_TO_STRADIA.getValue()));
					mStatusExportedAdsStradia.setText("Mark to Delete");
				}
			}
		} else {
			if (buttonView.equals(mSwitchExportedAdStradia)) {
				if (isChecked) {
					mExportedAdsId.add(CarsExportPartners.EXPORT_TO_STRADIA.getValue());
					mStatusExportedAdsStradia.setText(mActivity.getString(R.string.stock_mark_as_exported));
					// Checking the second switch by hand also checks the first, with no product
					// type test.
					if (!mIsCheckedByApi) {
						mSwitchExportedAdOlx.setChecked(true);
					}
				} else {
					mSwitchExportedAdOlx.setChecked(false);
					if (mExportedAdsId.contains(CarsExportPartners.EXPORT_TO_STRADIA.getValue())) {
						mExportedAdsId.remove(mExportedAdsId.indexOf(CarsExportPartners.EXPORT_TO_STRADIA.getValue()));
						mStatusExportedAdsStradia.setText("Mark to Delete");
					}
					if (mExportedAdsId.contains(CarsExportPartners.EXPORT_TO_OLX.getValue())) {
						mExportedAdsId.remove(mExportedAdsId.indexOf(CarsExportPartners.EXPORT_TO_OLX.getValue()));
						mStatusExportedAdsOlx.setText("Mark to Delete");
					}
				}
			}
			// Clears the server-data flag after any change of the second switch that passes the
			// zero-amount test; changes of the first switch leave it set.
			mIsCheckedByApi = false;
		}
	}

	public ImageGalleryPagerAdapter getImageGalleryPagerAdapter() {
		return mImageGalleryPagerAdapter;
	}

	/**
	 * Starts a drag for views whose tag is above -1 and hides the view during the drag. It passes
	 * the view itself as local state so onDrag can find the dragged image. Only strip images with
	 * ids above zero get this listener, and returning false leaves the long click unconsumed.
	 */
	@Override
	public boolean onLongClick(View v) {
		if (v.getTag() != null && (int) v.getTag() > -1) {
			// drag and drop
			// Create a new ClipData.
			ClipData data = ClipData.newPlainText("", "");
			// Instantiate the drag shadow builder.
			View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
			// Start the drag.
			v.startDrag(data,
					shadowBuilder,
					v,
					0);
			// Hide the view.
			v.setVisibility(View.INVISIBLE);
			v.invalidate();
		}
		return false;
	}

	/**
	 * Maps one error text to one widget by keyword, testing price, year, fuel and mileage in that
	 * order and ignoring case. Only the first keyword found counts; e.g. 'Invalid year and price'
	 * marks the price input. The widget's label or title turns the Notification colour, its error
	 * text is cleared, and the search stops at the first widget with the matching key.
	 */
	private void checkExportedAdsErrors(String error) {
		if (error != null && !error.isEmpty()) {
			String lowerCaseError = error.toLowerCase();
			if (lowerCaseError.contains("price")) {
				for (int j = 0; j < mInputFields.size(); j++) {
					if (mInputFields.get(j).getKey().equals("price")) {
						mInputFields.get(j).getViewText().setError(null);
						mInputFields.get(j).getViewLabel().setTextColor(ContextCompat.getColor(mActivity, R.color.Notification));
						return;
					}
				}
			} else if (lowerCaseError.contains("year")) {
				for (int j = 0; j < mDropDowns.size(); j++) {
					if (mDropDowns.get(j).getKey().equals("registration_date_year")) {
						mDropDowns.get(j).getViewValue().setError(null);
						mDropDowns.get(j).getViewTitle().setTextColor(ContextCompat.getColor(mActivity, R.color.Notification));
						return;
					}
				}
			} else if (lowerCaseError.contains("fuel")) {
				for (int j = 0; j < mDropDowns.size(); j++) {
					if (mDropDowns.get(j).getKey().equals("id_fuel_type")) {
						mDropDowns.get(j).getViewValue().setError(null);
						mDropDowns.get(j).getViewTitle().setTextColor(ContextCompat.getColor(mActivity, R.color.Notification));
						return;
					}
				}
			} else if (lowerCaseError.contains("mileage")) {
				for (int j = 0; j < mInputFields.size(); j++) {
					if (mInputFields.get(j).getKey().equals("mileage")) {
						mInputFields.get(j).getViewText().setError(null);
						mInputFields.get(j).getViewLabel().setTextColor(ContextCompat.getColor(mActivity, R.color.Notification));
						return;
					}
				}
			}
		}
	}

	/**
	 * Returns true for every event so this view keeps receiving the drag. Drag end makes the
	 * dragged view visible again, posted to its queue. A drop on an image whose tag is above -1
	 * swaps both positions and rebuilds the strip.
	 */
	@Override
	public boolean onDrag(View v, DragEvent event) {
		// Handles each of the expected events.
		switch (event.getAction()) {
			case DragEvent.ACTION_DRAG_ENDED:
				// Gets the item containing the dragged data
				View view = (View) event.getLocalState();
				// Shows the dragged view, now blank.
				view.post(new Runnable() {
					@Override
					public void run() {
						view.setVisibility(View.VISIBLE);
					}
				});
				break;
			case DragEvent.ACTION_DROP:
				// Gets the item containing the dragged data
				if (event.getLocalState() instanceof View) {
					View draggedView = (View) event.getLocalState();
					FrameLayout container = (FrameLayout) v;
					// -1 marks a tag with no entry in the map, and the bounds check below then
					// skips the list swap.
					int dragge_prev_position = -1;
					int below_prev_position = -1;
					// Get previous position of both Views
					for (Map.Entry<Integer, Integer> entry : mImagesViewsMap.entrySet()) {
						if (draggedView.getTag() != null && entry.getKey().toString().equals(draggedView.getTag().toString())) {
							dragge_prev_position = entry.getValue();
							// Skips the drop-target test for the dragged entry. Dropping an image
							// onto itself leaves below_prev_position at -1: the map first gets -1,
							// the second put restores the old position, the list swap is skipped
							// with a log line, and the strip is still rebuilt.
							continue;
						}
						if (container.getTag() != null && entry.getKey().toString().equals(container.getTag().toString())) {
							below_prev_position = entry.getValue();
						}
					}
					//Check if below view is valid
					if (container.getTag() != null && (int) container.getTag() > -1) {
						//Swap Views positions on the map
						mImagesViewsMap.put(Integer.valueOf(draggedView.getTag().toString()), below_prev_position);
						// E.g. with {5=0, 9=1}, dragging 5 onto 9 gives {5=1, 9=0}, and temp list
						// indexes 1 and 0 are swapped to match.
						mImagesViewsMap.put(Integer.valueOf(v.getTag().toString()), dragge_prev_position);
						//If no error, swap the picture list
						if (below_prev_position >= 0 && dragge_prev_position >= 0 && below_prev_position < PictureManager.getInstance().getTempPictures().size() && dragge_prev_position < PictureManager.getInstance().getTempPictures().size()) {
							Collections.swap(PictureManager.getInstance().getTempPictures(), below_prev_position, dragge_prev_position);
						} else {
							LogHelper.e(TAG, "OnDrag: There was an error with List swapping.");
						}
						// Clearing all children also removes the activity's extra item, which
						// setupImageEditCard adds back at the end.
						mImageGalleryEditLayout.removeAllViews();
						setupImageEditCard(true);
					} else {
						// Shows the dragged view, now blank.
						v.setVisibility(View.VISIBLE);
					}
				}
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * Adds one edit view per entry in ascending position and loads each picture from its uri for
	 * ids above zero, or from its file otherwise. Ids below zero get a retry overlay and faded
	 * alpha. It also hands the activity the ids in that order as a comma list, e.g. {9=1, 5=0,
	 * -2=2} gives '5,9,-2', and an empty map gives an empty string.
	 */
	private void createImages(HashMap<Integer, Integer> imagesMap) {
		HashMap<Integer, Integer> sortedMap = sortByValues(imagesMap);
		String stockPicturesOrder = "";
		int imageSize = getResources().getDimensionPixelSize(R.dimen.stock_image_size);
		for (Map.Entry<Integer, Integer> entry : sortedMap.entrySet()) {
			CustomImageView imageView = addGalleryEditImageView(false, entry.getKey(), entry.getValue(), imageSize);
			// Out-of-memory and illegal-argument failures are logged, the view keeps no picture,
			// and the loop goes on with the next entry.
			try {
				ImageLoader.load(entry.getKey() > 0 ? getImageUriById(entry.getKey()) : getImageFileById(entry.getKey()),
						imageSize, imageSize, imageView.getImageView());
			} catch (OutOfMemoryError e) {
				LogHelper.e(TAG, "There was a problem loading the image to the edit gallery (OOM), " + e.getMessage());
			} catch (IllegalArgumentException e) {
				LogHelper.e(TAG, "There was a problem loading the image to the edit gallery (Path must not be empty), " + e.getMessage());
			}
			if (entry.getKey() < 0) {
				imageView.setRetryMode(R.drawable.ic_retry, mActivity.getString(R.string.action_retry), R.color.BlackStockImages);
				imageView.setImageAlpha(IMAGE_LOADING_DEFAULT_ALPHA);
			}
			stockPicturesOrder = stockPicturesOrder + String.valueOf(entry.getKey()) + ",";
		}
		// Drops the trailing comma left by the loop.
		if (!stockPicturesOrder.isEmpty()) {
			StringBuilder sb = new StringBuilder(stockPicturesOrder);
			sb.deleteCharAt(stockPicturesOrder.length() - 1);
			mActivity.setStockPicturesOrder(sb.toString());
		} else {
			mActivity.setStockPicturesOrder(stockPicturesOrder);
		}
	}

	/**
	 * Linear search of the temp list; an id that is not found gives an empty string.
	 */
	private String getImageUriById(int imageId) {
		for (int i = 0; i < PictureManager.getInstance().getTempPictures().size(); i++) {
			if (imageId == PictureManager.getInstance().getTempPictures().get(i).getImageId()) {
				return PictureManager.getInstance().getTempPictures().get(i).getUri();
			}
		}
		return "";
	}

	/**
	 * Same search, returning the local file; an id that is not found gives null.
	 */
	private File getImageFileById(int imageId) {
		for (int i = 0; i < PictureManager.getInstance().getTempPictures().size(); i++) {
			if (imageId == PictureManager.getInstance().getTempPictures().get(i).getImageId()) {
				return PictureManager.getInstance().getTempPictures().get(i).getPictureFile();
			}
		}
		return null;
	}

	/**
	 * Returns a LinkedHashMap that iterates in ascending value order. Values must be non-null and
	 * comparable with each other, or the sort throws. Collections.sort is stable, so equal
	 * positions keep the source map's iteration order.
	 */
	private HashMap sortByValues(HashMap map) {
		List list = new LinkedList(map.entrySet());
		// Defined Custom Comparator here
		Collections.sort(list, new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((Comparable) ((Map.Entry) (o1)).getValue())
						.compareTo(((Map.Entry) (o2)).getValue());
			}
		});

		// Here I am copying the sorted list in HashMap
		// using LinkedHashMap to preserve the insertion order
		HashMap sortedHashMap = new LinkedHashMap();
		for (Iterator it = list.iterator(); it.hasNext(); ) {
			Map.Entry entry = (Map.Entry) it.next();
			sortedHashMap.put(entry.getKey(), entry.getValue());
		}
		return sortedHashMap;
	}

	public LinearLayout getImageGalleryEditLayout() {
		return mImageGalleryEditLayout;
	}

	public HashMap<Integer, Integer> getImagesViewsMap() {
		return mImagesViewsMap;
	}

	/**
	 * @return true if the stock was already exported or there are available subscriptions
	 */
	public boolean isSubscriptionAvaliable() {
		// Any partner with isExportSuccess counts the stock as exported, which lets it pass even
		// with a subscription amount of 0.
		boolean wasEverExported = false;
		if (mActivity.getSelectedStockCarItem().getExportPartners() != null) {
			for (int i = 0; i < mActivity.getSelectedStockCarItem().getExportPartners().size(); i++) {
				if (mActivity.getSelectedStockCarItem().getExportPartners().get(i).isExportSuccess()) {
					wasEverExported = true;
				}
			}
		}
		if (!wasEverExported && mActivity.getSubscriptionAmount() == 0) {
			Toast.makeText(mActivity, mActivity.getString(R.string.subscription_error), Toast.LENGTH_LONG).show();
			return false;
		} else {
			// A stock never exported with a switch on shows one credit less, e.g. an amount of 5
			// is shown as 4; otherwise the amount is shown as is.
			if (!wasEverExported && (mSwitchExportedAdOlx.isChecked() || mSwitchExportedAdStradia.isChecked())) {
				mTitleSubscriptions.setText(mActivity.getString(R.string.subscription_title));
				mTitleSubscriptions.append(mActivity.getString(R.string.space_string) + (mActivity.getSubscriptionAmount() - 1));
			} else {
				mTitleSubscriptions.setText(mActivity.getString(R.string.subscription_title));
				mTitleSubscriptions.append(mActivity.getString(R.string.space_string) + mActivity.getSubscriptionAmount());
			}
			return true;
		}
	}

	/**
	 * Writes the title with the current amount, then manageLayout either writes it again or
	 * replaces it with the not-available text.
	 */
	public void populateSubscriptionsInfo() {
		mTitleSubscriptions.setText(mActivity.getString(R.string.subscription_title));
		mTitleSubscriptions.append(mActivity.getString(R.string.space_string) + mActivity.getSubscriptionAmount());
		manageLayout(mActivity.getHasSubscriptions());
	}

	/**
	 * Shows the first partner's logo, switch and status only when the activity reports
	 * subscriptions. The second partner's container also needs a product type id other than 3.
	 */
	private void manageLayout(boolean isSubscription) {
		if (isSubscription) {
			mTitleSubscriptions.setText(mActivity.getString(R.string.subscription_title));
			mTitleSubscriptions.append(mActivity.getString(R.string.space_string) + mActivity.getSubscriptionAmount());
			mPartnerLogo.setVisibility(View.VISIBLE);
			mSwitchExportedAdOlx.setVisibility(View.VISIBLE);
			mStatusExportedAdsOlx.setVisibility(View.VISIBLE);
		} else {
			mTitleSubscriptions.setText(mActivity.getString(R.string.subscriptions_not_available));
			mPartnerLogo.setVisibility(View.GONE);
			mSwitchExportedAdOlx.setVisibility(View.GONE);
			mStatusExportedAdsOlx.setVisibility(View.GONE);
		}
		if (isSubscription && mActivity.getSelectedStockCarItem().getProductTypeId() != 3) {
			rlContainerPartnerStradia.setVisibility(View.VISIBLE);
		} else {
			rlContainerPartnerStradia.setVisibility(View.GONE);
		}
	}

	/**
	 * Dropdown handling for product type id 3. Labels come from a property chosen per key (name,
	 * year, month, number or fuel name), and StockCarsItemHelper sets each option's name and id
	 * for that key. Dropdowns keyed 'entry_date' never open.
	 */
	private void handleClickForCommercials(View v) {
		if (v.getTag() != null) {
			mCustomDropdown = mDataDropdown.get(v.getTag());
		}
		if (mCustomDropdown != null && !mCustomDropdown.getKey().equalsIgnoreCase("entry_date")) {
			if (!mCustomDropdown.getIsDatePicker()) {
				mLabels = new ArrayList<>();
				for (StockCarsItemValues values : mCustomDropdown.getDetailsListValues()) {
					// A key outside these checks adds no label, so its dropdown opens no dialog.
					if (mCustomDropdown.getKey().equalsIgnoreCase("id_stock_make")) {
						// String.valueOf turns a missing name into the text 'null' for these keys,
						// keeping one label per option.
						mLabels.add(String.valueOf(values.getName()));
						StockCarsItemHelper.setSelectOptionNameAndId(values, "id_stock_make");
					}
					if (mCustomDropdown.getKey().equalsIgnoreCase("id_stock_model")) {
						mLabels.add(String.valueOf(values.getName()));
						StockCarsItemHelper.setSelectOptionNameAndId(values, "id_stock_model");
					}
					if (mCustomDropdown.getKey().equalsIgnoreCase("id_stock_version")) {
						mLabels.add(String.valueOf(values.getName()));
						StockCarsItemHelper.setSelectOptionNameAndId(values, "id_stock_version");
					}
					if (mCustomDropdown.getKey().equalsIgnoreCase("registration_date_year")) {
						mLabels.add(values.getYear());
						StockCarsItemHelper.setSelectOptionNameAndId(values, "registration_date_year");
					}
					if (mCustomDropdown.getKey().equalsIgnoreCase("insurance_year")) {
						mLabels.add(values.getYear());
						StockCarsItemHelper.setSelectOptionNameAndId(values, "insurance_year");
					}
					if (mCustomDropdown.getKey().equalsIgnoreCase("registration_date_month")) {
						mLabels.add(values.getMonth());
						StockCarsItemHelper.setSelectOptionNameAndId(values, "registration_date_month");
					}
					if (mCustomDropdown.getKey().equalsIgnoreCase("insurance_month")) {
						mLabels.add(values.getMonth());
						StockCarsItemHelper.setSelectOptionNameAndId(values, "insurance_month");
					}
					// An option without a number gets a blank label, so label positions still
					// match the option list.
					if (mCustomDropdown.getKey().equalsIgnoreCase("previous_registrations")) {
						if (values.getNumber() != null) {
							mLabels.add(values.getNumber());
						} else {
							mLabels.add("");
						}
						StockCarsItemHelper.setSelectOptionNameAndId(values, "previous_registrations");
					}
					if (mCustomDropdown.getKey().equalsIgnoreCase("transmission_type")) {
						mLabels.add(values.getName());
						StockCarsItemHelper.setSelectOptionNameAndId(values, "transmission_type");
					}
					if (mCustomDropdown.getKey().equalsIgnoreCase("id_fuel_type")) {
						mLabels.add(values.getFuelName());
						StockCarsItemHelper.setSelectOptionNameAndId(values, "id_fuel_type");
					}
					if (mCustomDropdown.getKey().equalsIgnoreCase("condition")) {
						mLabels.add(values.getName());
						StockCarsItemHelper.setSelectOptionNameAndId(values, "condition");
					}
					if (mCustomDropdown.getKey().equalsIgnoreCase("id_color")) {
						mLabels.add(String.valueOf(values.getName()));
						StockCarsItemHelper.setSelectOptionNameAndId(values, "id_color");
					}
					if (mCustomDropdown.getKey().equalsIgnoreCase("id_category")) {
						mLabels.add(String.valueOf(values.getName()));
						StockCarsItemHelper.setSelectOptionNameAndId(values, "id_category");
					}
					if (mCustomDropdown.getKey().equalsIgnoreCase("registration_number")) {
						mLabels.add(values.getName());
						StockCarsItemHelper.setSelectOptionNameAndId(values, "registration_number");
					}
					if (mCustomDropdown.getKey().equalsIgnoreCase("insurance")) {
						mLabels.add(values.getName());
						StockCarsItemHelper.setSelectOptionNameAndId(values, "insurance");
					}
					if (mCustomDropdown.getKey().equalsIgnoreCase("warranty_type")) {
						mLabels.add(values.getName());
						StockCarsItemHelper.setSelectOptionNameAndId(values, "warranty_type");
					}
					if (mCustomDropdown.getKey().equalsIgnoreCase("warranty_duration")) {
						mLabels.add(values.getName());
						StockCarsItemHelper.setSelectOptionNameAndId(values, "warranty_duration");
					}
				}
				if (mCustomDropdown.getKey().equalsIgnoreCase("id_stock_model")) {
					getModelList();
				}
				if (mCustomDropdown.getKey().equalsIgnoreCase("id_stock_version")) {
					getVariantList();
				}
				// Same preselection and starting-position rules as the dropdown branch of onClick.
				for (int j = 0; j < mCustomDropdown.getDetailsListValues().size(); j++) {
					if (mCustomDropdown.getDetailsListValues().get(j).isSelected() && mIndexSelectedItem == 0) {
						mCustomDropdown.setSelected(j);
					} else if (!mCustomDropdown.getDetailsListValues().get(j).isSelected() && mIndexSelectedItem != 0) {
						mCustomDropdown.getSelected();
					}
				}
				if (mLabels.size() > 0) {
					int finalPosition = 0;
					for (int i = 0; i < mLabels.size(); i++) {
						if (mLabels.get(i).equalsIgnoreCase(mCustomDropdown.getValue()) ||
								mLabels.get(i).equalsIgnoreCase(UiUxUtils.removeInitialZeros(mCustomDropdown.getValue()))) {
							finalPosition = i;
						}
					}
					UiUxUtils.createDropdownDialog(mActivity, mCustomDropdown.getTitle(), finalPosition, mLabels, this);
				}
			} else {
				UiUxUtils.createDateDialog(mActivity, mCustomDropdown);
			}
		} else {
			// Reached both when no dropdown matches the tag and for 'entry_date'.
			LogHelper.e(TAG, "handleClickForCommercials(): mCustomDropdown is null.");
		}
	}

	/**
	 * Reads the attributes file for the item's product type on every call and picks the list for
	 * the key; an unknown key, a read failure or a null list gives an empty list. For
	 * 'id_category' the categories list replaces the interior colour list when both exist, since
	 * it is checked later.
	 */
	private List<StockCarsItemValues> getDropdownValuesList(String key) {
		List<StockCarsItemValues> labels = new ArrayList<>();
		StockCarsGeneralAttributesResource stockCarsGeneralAttributesResource = null;
		try {
			stockCarsGeneralAttributesResource = FileHelper.readGeneralAttributesFromFile(mActivity, mActivity.getSelectedStockCarItem().getProductTypeId());
		} catch (IOException e) {
			LogHelper.e(TAG, e.toString());
		}
		if (stockCarsGeneralAttributesResource != null) {
			if (key.equalsIgnoreCase("id_stock_make") && stockCarsGeneralAttributesResource.getMakeList() != null) {
				labels = stockCarsGeneralAttributesResource.getMakeList();
			}
			if ((key.equalsIgnoreCase("registration_date_year") || key.equalsIgnoreCase("insurance_year")) && stockCarsGeneralAttributesResource.getYearList() != null) {
				labels = stockCarsGeneralAttributesResource.getYearList();
			}
			if ((key.equalsIgnoreCase("registration_date_month") || key.equalsIgnoreCase("insurance_month")) && stockCarsGeneralAttributesResource.getMonthList() != null) {
				labels = stockCarsGeneralAttributesResource.getMonthList();
			}
			if (key.equalsIgnoreCase("previous_registrations") && stockCarsGeneralAttributesResource.getPreviousRegistrationList() != null) {
				labels = stockCarsGeneralAttributesResource.getPreviousRegistrationList();
			}
			if (key.equalsIgnoreCase("transmission_type") && stockCarsGeneralAttributesResource.getGearboxTypeList() != null) {
				labels = stockCarsGeneralAttributesResource.getGearboxTypeList();
			}
			if (key.equalsIgnoreCase("id_fuel_type") && stockCarsGeneralAttributesResource.getFuelTypeList() != null) {
				labels = stockCarsGeneralAttributesResource.getFuelTypeList();
			}
			if (key.equalsIgnoreCase("condition") && stockCarsGeneralAttributesResource.getVehicleConditionList() != null) {
				labels = stockCarsGeneralAttributesResource.getVehicleConditionList();
			}
			if (key.equalsIgnoreCase("id_color") && stockCarsGeneralAttributesResource.getColorList() != null) {
				labels = stockCarsGeneralAttributesResource.getColorList();
			}
			if (key.equalsIgnoreCase("id_category") && stockCarsGeneralAttributesResource.getInteriorColorList() != null) {
				labels = stockCarsGeneralAttributesResource.getInteriorColorList();
			}
			if (key.equalsIgnoreCase("id_category") && stockCarsGeneralAttributesResource.getCategoriesList() != null) {
				labels = stockCarsGeneralAttributesResource.getCategoriesList();
			}
			if (key.equalsIgnoreCase("registration_number") && stockCarsGeneralAttributesResource.getRegistrationNumberList() != null) {
				labels = stockCarsGeneralAttributesResource.getRegistrationNumberList();
			}
			if (key.equalsIgnoreCase("insurance") && stockCarsGeneralAttributesResource.getInsuranceList() != null) {
				labels = stockCarsGeneralAttributesResource.getInsuranceList();
			}
			if (key.equalsIgnoreCase("warranty_type") && stockCarsGeneralAttributesResource.getWarrantyTypesList() != null) {
				labels = stockCarsGeneralAttributesResource.getWarrantyTypesList();
			}
			if (key.equalsIgnoreCase("warranty_duration") && stockCarsGeneralAttributesResource.getWarrantyDurationList() != null) {
				labels = stockCarsGeneralAttributesResource.getWarrantyDurationList();
			}
		}
		return labels;
	}
}
