/*
 * Shows a stock item's detail pages in a ViewPager with tabs, plus a row of quick share actions,
 * inside a StockDetailActivity. newInstance stores a product type in the arguments, and onCreate
 * reads it back with a default of 1. setupViewPager gives type 3 a single page without tabs and
 * any other type two pages. The share buttons pass the activity's selected item, and for two of
 * them its progress bar, to ShareHelper; the edit, save, archive and unarchive menu items are
 * hidden on pause.
 */
package com.solvora.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvibex.crm.core.helpers.LogHelper;
import com.belvibex.crm.core.utils.General;
import com.solvora.R;
import com.solvora.activities.StockDetailActivity;
import com.solvora.adapters.ViewPagerAdapter;
import com.solvora.helpers.ShareHelper;
import com.solvora.ui.UiUxUtils;

/**
 * Main fragment displayed when a stock item is being displayed. Holds the pager adapter.
 */
public class StockProfileFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = StockProfileFragment.class.getSimpleName();

    /**
     * Page counts passed to ViewPagerAdapter: two for type 3's counterpart and any other type, one
     * for type 3.
     */
    private static final int CARS_PAGE_COUNT = 2;
    private static final int COMMERCIALS_PAGE_COUNT = 1;

    private static final String PRODUCT_TYPE_ARG = "arg_product_type";

    private ViewPager viewPager;

	private StockDetailActivity mActivity;

	private TabLayout mTabs;
	private ViewPagerAdapter mViewPagerAdapter;

	private View mQuickActionsContainer;

    /**
     * Defaults to 1 when no arguments are set; onCreate reads it, and it runs before onCreateView
     * uses the value.
     */
    private long mProductType = 1;

    public static StockProfileFragment newInstance(long productType) {
        Bundle args = new Bundle();
        args.putLong(PRODUCT_TYPE_ARG, productType);
        StockProfileFragment fragment = new StockProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mProductType = getArguments().getLong(PRODUCT_TYPE_ARG, 1);
        }
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_stock_profile, container, false);

		init(view);

		// Runs after init, which sets mActivity.
		mActivity.handleToolbarStatus();

		return view;
	}

	private void init(View view) {
		mActivity = (StockDetailActivity) getActivity();

		UiUxUtils.showLoadingProgressBar(mActivity, mActivity.getLoadingProgressBar());

		setupViewPager(view);

		mQuickActionsContainer = view.findViewById(R.id.quick_actions_stock_details);
		// The quick actions row shows only when the activity allows sharing.
		if (mActivity.showShareOptions()) {
			mQuickActionsContainer.setVisibility(View.VISIBLE);
		} else {
			mQuickActionsContainer.setVisibility(View.GONE);
		}

		view.findViewById(R.id.quick_action_sms_container).setOnClickListener(this);

		// The messaging-app action is hidden when that package is not installed and an SMS sending
		// intent resolves; otherwise it gets a click handler.
		if (!General.hasAppInstalled(mActivity, "com.whatsapp")
				&& General.isIntentAvailable(mActivity, android.content.Intent.ACTION_SENDTO, Uri.parse("smsto:"))) {

			view.findViewById(R.id.quick_action_whatsapp_container).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.quick_action_whatsapp_container).setOnClickListener(this);
		}
		view.findViewById(R.id.quick_action_mail_container).setOnClickListener(this);
	}

	private void setupViewPager(View root) {
        int pagesCount = CARS_PAGE_COUNT;
        // Product type 3 is a commercial vehicle
        if(3 == mProductType) {
            pagesCount = COMMERCIALS_PAGE_COUNT;
        }

		mViewPagerAdapter = new ViewPagerAdapter(mActivity, getChildFragmentManager(), pagesCount);

		viewPager = (ViewPager) root.findViewById(R.id.pager);
		viewPager.setCurrentItem(mViewPagerAdapter.getCount() - 1, true);

		// The adapter uses this fragment's child fragment manager, so its pages belong to this
		// fragment and are restored with it.
		viewPager.setAdapter(mViewPagerAdapter);

		mTabs = (TabLayout) root.findViewById(R.id.tabs);
        // Type 3 has a single page, so its tabs are hidden.
        if (3 == mProductType) {
            mTabs.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.quick_action_sms_container:
				// The SMS and messaging-app actions show the progress bar and pass it to
				// ShareHelper; the mail action dismisses it itself right after its call returns.
				mActivity.getLoadingProgressBar().show();
				ShareHelper.sendSms(mActivity, mActivity.getSelectedStockCarItem(), mActivity.getLoadingProgressBar());
				break;
			case R.id.quick_action_whatsapp_container:
				mActivity.getLoadingProgressBar().show();
				ShareHelper.sendSmsWhatsApp(mActivity, mActivity.getSelectedStockCarItem(),
						mActivity.getLoadingProgressBar());
				break;
			case R.id.quick_action_mail_container:
				mActivity.getLoadingProgressBar().show();
				ShareHelper.createEmailIntent(mActivity, mActivity.getSelectedStockCarItem());
				mActivity.getLoadingProgressBar().dismiss();
				break;
			default:
				LogHelper.e(TAG, "onClick(): Invalid option.");
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mActivity.handleToolbarStatus();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides edit, save, archive and unarchive whenever this fragment pauses.
		UiUxUtils.setMenuItemVisibility(mActivity.getMenu(), R.id.action_edit, false);
		UiUxUtils.setMenuItemVisibility(mActivity.getMenu(), R.id.action_save, false);
		UiUxUtils.setMenuItemVisibility(mActivity.getMenu(), R.id.action_archive_item, false);
		UiUxUtils.setMenuItemVisibility(mActivity.getMenu(), R.id.action_unarchive_item, false);
	}

	public ViewPagerAdapter getViewPagerAdapter() {
		return mViewPagerAdapter;
	}

	public TabLayout getTabs() {
		return mTabs;
	}
}
