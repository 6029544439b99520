/*
 * Shows the stock list of a StockActivity in a RecyclerView and loads it from the activity page by
 * page. init wires the views, picks the list filter from the activity's navigation state and calls
 * resetRecyclerView, which asks the activity for the first page. The handle methods take each
 * outcome and either add items, show the empty view or show an error. The endless-scroll listener
 * is attached only after a page is added and is detached when the next page is requested, so
 * scrolling cannot request another page until one succeeds. mItemsList mirrors the adapter rows,
 * and item clicks index into it; a floating button menu starts creating a car or commercial item.
 */
package com.solvora.fragments;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.belvibex.crm.core.helpers.LogHelper;
import com.belvibex.crm.core.models.response.stock.cars.StockCarsResource;
import com.belvibex.crm.core.models.response.stock.cars.item.StockCarsExportPartnersResource;
import com.belvibex.crm.core.persistence.AuthSharedPrefsManager;
import com.belvibex.crm.core.webservices.enums.ApiCarsStockFilters;
import com.belvibex.crm.core.webservices.enums.ExportStatus;
import com.solvora.CrmCarsApplication;
import com.solvora.R;
import com.solvora.activities.StockActivity;
import com.solvora.adapters.base.BinderSection;
import com.solvora.adapters.base.BinderViewType;
import com.solvora.adapters.binders.StockDataBinder;
import com.solvora.adapters.recycler.RecyclerBinderAdapter;
import com.solvora.bi.TrackingInfo;
import com.solvora.helpers.PictureManager;
import com.solvora.listeners.EndlessRecyclerOnScrollListener;
import com.solvora.listeners.RecyclerItemClickListener;
import com.solvora.ui.UiUxUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own refresh, click and item-click listener, so the swipe layout, the three buttons
 * and the RecyclerView all call back into this instance.
 */
public class StockListFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RecyclerItemClickListener.OnItemClickListener {

	public static final String TAG = StockListFragment.class.getSimpleName();

	/**
	 * Host activity, cast in init; it holds the filters, sort, progress bar, toolbar and menu, and
	 * is asked for every page.
	 */
	private StockActivity mActivity;

	private View mEmptyListView;

	/**
	 * Items shown so far, in adapter order; used to drop duplicates across pages and to map a
	 * clicked position back to an item. Each reset replaces it with an empty list.
	 */
	private ArrayList<StockCarsResource> mItemsList;

	/**
	 * Main button; it toggles the add menu when more than one product type is configured, and
	 * otherwise creates a type 1 item directly.
	 */
	FloatingActionButton mFab;

	/**
	 * The visibility of mFabAddCar is the open or closed state of the menu, as read by
	 * isFabMenuOpened.
	 */
	private FloatingActionButton mFabAddCar;
	private FloatingActionButton mFabAddCommercial;

	private RecyclerBinderAdapter<BinderSection, BinderViewType> mRecyclerViewAdapter;

	private RecyclerView mRecyclerView;

	private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;
	private SwipeRefreshLayout mSwipeToRefreshLayout;

	/**
	 * Either PUBLISHED_ALL or CARS, set once in init and sent with every page request.
	 */
	private ApiCarsStockFilters mRequestListFilter;

	/**
	 * View type given to every item binder; nothing here changes it from LIST.
	 */
	private BinderViewType mBinderViewType = BinderViewType.LIST;

	/**
	 * True while a LOADING_VIEW row sits at the end of the list; stops onListEndReached from
	 * adding a second one and tells removeLoadingView there is one to remove.
	 */
	private boolean mIsLoadingViewShowing = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_stock_list, container, false);
		init(view);

		return view;
	}

	private void init(View view) {
		// Must come first, because every later step reads the activity.
		mActivity = (StockActivity) getActivity();

		UiUxUtils.hideSoftKeyboard(mActivity);

		// Clears the selection; onItemClick sets it again when an item is tapped.
		mActivity.setSelectedStockCarItem(null);

		// Must run before resetRecyclerView, which sends mRequestListFilter with the first
		// request.
		setupListFilter();

		mFab = (FloatingActionButton) view.findViewById(R.id.fab);
		mFabAddCar = (FloatingActionButton) view.findViewById(R.id.fab_add_car);
		mFabAddCar.setOnClickListener(this);
		mFabAddCommercial = (FloatingActionButton) view.findViewById(R.id.fab_add_commercial);
		mFabAddCommercial.setOnClickListener(this);
		mFab.setOnClickListener(this);

		setupSwipeToRefreshLayout(view);

		mEmptyListView = view.findViewById(R.id.rv_stock_empty);
		// Stays hidden until a response shows that nothing was loaded.
		mEmptyListView.setVisibility(View.INVISIBLE);

		mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_stock_list);
		mRecyclerView.setHasFixedSize(true);
		// Taps are delivered to onItemClick with the adapter position.
		mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(mActivity, mRecyclerView, this));

		// With true, the progress bar is shown, the layout manager and adapter are installed, and
		// the first page is requested.
		resetRecyclerView(true);

		if (mActivity.getToolbar() != null) {
			mActivity.getToolbar().setBackgroundColor(ContextCompat.getColor(mActivity, R.color.PrimaryColor));
		}

		// Reports a page view together with the signed-in email read from shared preferences.
		CrmCarsApplication.getInstance().getAppTrackers(getContext()).trackPage
				(
						"stock_list",
						TrackingInfo.pageBaseInfo
								(
										"stock_list",
										AuthSharedPrefsManager.getAuthenticationEmail(CrmCarsApplication.getInstance().getSharedPreferences())
								)
				);
	}

	private void setupListFilter() {
		if (mActivity.isNavigationStockPublished()) {
			mRequestListFilter = ApiCarsStockFilters.PUBLISHED_ALL;
		} else {
			mRequestListFilter = ApiCarsStockFilters.CARS;
		}
	}

	/**
	 * Starts the list over with a new adapter, an empty mItemsList, a new endless-scroll listener
	 * and a request for FIRST_PAGE. The progress bar, layout manager and adapter are installed
	 * only when first is true.
	 */
	public void resetRecyclerView(boolean first) {

		mRecyclerViewAdapter = new RecyclerBinderAdapter<>(mRecyclerView);

		mItemsList = new ArrayList<>();

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		if (first) {
			UiUxUtils.showLoadingProgressBar(mActivity, mActivity.getLoadingProgressBar());
			mRecyclerView.setLayoutManager(linearLayoutManager);
			mRecyclerView.setAdapter(mRecyclerViewAdapter);
			// Detaches the listener that belongs to the previous list.
			mRecyclerView.removeOnScrollListener(mEndlessRecyclerOnScrollListener);
		}

		// The new listener is attached once the first page arrives (handleSuccessListPageRequest).
		initEndlessRecyclerOnScrollListener(linearLayoutManager);

		// There are four request variants. The outer test is whether a sort is set and differs
		// from mRequestListFilter; the inner test is whether a make is filtered (make id not 0).
		// Without a make filter, NO_DRAFTS is added to the request.
		if (mActivity.getStockResourceSort() != null && !mRequestListFilter.equals(mActivity.getStockResourceSort())) {
			if (mActivity.getStockResourceFilter() != null && mActivity.getStockResourceFilter().getStockMakeId() != 0) {
				mActivity.requestStockListPage(StockActivity.PAGE_LIMIT,
						StockActivity.FIRST_PAGE, mActivity.getStockResourceFilter(),
						mActivity.getStatusFilter(), mActivity.getAgeFilter(), mRequestListFilter,
						mActivity.getStockResourceSort(), mActivity.getProductTypeFilter());
			} else {
				mActivity.requestStockListPage(StockActivity.PAGE_LIMIT,
						StockActivity.FIRST_PAGE, mActivity.getStockResourceFilter(),
						mActivity.getStatusFilter(), mActivity.getAgeFilter(), ApiCarsStockFilters.NO_DRAFTS,
						mRequestListFilter, mActivity.getStockResourceSort(), mActivity.getProductTypeFilter());
			}
		} else {
			if (mActivity.getStockResourceFilter() != null && mActivity.getStockResourceFilter().getStockMakeId() != 0) {
				mActivity.requestStockListPage(StockActivity.PAGE_LIMIT,
						StockActivity.FIRST_PAGE, mActivity.getStockResourceFilter(),
						mActivity.getStatusFilter(), mActivity.getAgeFilter(), mActivity.getProductTypeFilter(),
						mRequestListFilter);
			} else {
				mActivity.requestStockListPage(StockActivity.PAGE_LIMIT,
						StockActivity.FIRST_PAGE, mActivity.getStockResourceFilter(),
						mActivity.getStatusFilter(), mActivity.getAgeFilter(), mActivity.getProductTypeFilter(),
						ApiCarsStockFilters.NO_DRAFTS, mRequestListFilter);
			}
		}
	}

	/**
	 * Builds the paging listener on linearLayoutManager but does not attach it.
	 */
	private void initEndlessRecyclerOnScrollListener(final LinearLayoutManager linearLayoutManager) {
		mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(
				linearLayoutManager) {

			@Override
			public void onScrolled(int lastVisibleItem, int totalItemCount) {
			}

			@Override
			public void onLoadMore(int count, int page) {
				// Detached before requesting, so further scrolling cannot ask for more pages;
				// handleSuccessListPageRequest attaches it again.
				mRecyclerView.removeOnScrollListener(mEndlessRecyclerOnScrollListener);

				// Uses the same make test as resetRecyclerView, but the page number comes from the
				// listener and the sort is always passed.
				if (mActivity.getStockResourceFilter() != null && mActivity.getStockResourceFilter().getStockMakeId() != 0) {
					mActivity.requestStockListPage(StockActivity.PAGE_LIMIT, page,
							mActivity.getStockResourceFilter(),
							mActivity.getStatusFilter(), mActivity.getAgeFilter(), mActivity.getProductTypeFilter(),
							mRequestListFilter, mActivity.getStockResourceSort());
				} else {
					mActivity.requestStockListPage(StockActivity.PAGE_LIMIT, page,
							mActivity.getStockResourceFilter(),
							mActivity.getStatusFilter(), mActivity.getAgeFilter(), ApiCarsStockFilters.NO_DRAFTS,
							mActivity.getProductTypeFilter(), mRequestListFilter, mActivity.getStockResourceSort());
				}
			}

			@Override
			public void onScrollStateChanged(int state) {
				// Rebinds all rows when scrolling stops or settles.
				switch (state) {
					case RecyclerView.SCROLL_STATE_IDLE:
					case RecyclerView.SCROLL_STATE_SETTLING:
						mRecyclerViewAdapter.notifyDataSetChanged();
						break;
				}
			}

			// Appends a single loading row at the end; the flag blocks repeats until
			// removeLoadingView clears it.
			@Override public void onListEndReached(int totalItemCount) {
				if (!mIsLoadingViewShowing) {
					mRecyclerViewAdapter.add(BinderSection.SECTION_1,
							new StockDataBinder(mActivity, null, BinderViewType.LOADING_VIEW));
					mIsLoadingViewShowing = true;
				}
			}
		};
	}

	@Override
	public void onRefresh() {
		refreshList();
	}

	public void refreshList() {
		// Stops the swipe spinner at once, because resetRecyclerView(true) shows the progress bar
		// instead.
		mSwipeToRefreshLayout.setRefreshing(false);
		mRecyclerView.removeOnScrollListener(mEndlessRecyclerOnScrollListener);
		resetRecyclerView(true);
	}

	/**
	 * Removes the last row only when the flag is set and that row is a LOADING_VIEW, so a data row
	 * is never removed. For example, with 20 items plus the loading row, getItemCount is 21 and
	 * the row at index 20 is removed.
	 */
	private void removeLoadingView() {
		if (mIsLoadingViewShowing && mRecyclerViewAdapter.getItemCount() > 0 &&
				 mRecyclerViewAdapter.getItem(BinderSection.SECTION_1, mRecyclerViewAdapter.getItemCount() - 1) != null &&
				mRecyclerViewAdapter.getItem(BinderSection.SECTION_1, mRecyclerViewAdapter.getItemCount() - 1).getViewType().equals
				(BinderViewType.LOADING_VIEW)) {
			mRecyclerViewAdapter.remove(BinderSection.SECTION_1, mRecyclerViewAdapter.getItem(
					BinderSection.SECTION_1, mRecyclerViewAdapter.getItemCount() - 1));
			mIsLoadingViewShowing = false;
		}
	}

	/**
	 * Adds a page. The loading row is removed first so new items follow the real ones; items
	 * already in mItemsList (by equals) are skipped; export flags are set, and one binder is
	 * appended per new item. An empty page adds nothing but still hides the empty view and
	 * attaches the scroll listener again.
	 */
	public void handleSuccessListPageRequest(List<StockCarsResource> itemsList) {
		removeLoadingView();
		mEmptyListView.setVisibility(View.GONE);

		for (StockCarsResource stockResource : itemsList) {

			// Keeps items repeated by overlapping pages out of both lists, so list and adapter
			// positions stay aligned.
			if (!mItemsList.contains(stockResource)) {
				setState(stockResource);
				mItemsList.add(stockResource);
				mRecyclerViewAdapter.add(BinderSection.SECTION_1, new StockDataBinder(mActivity, stockResource, mBinderViewType));
			}
		}

		UiUxUtils.hideProgressBar(mActivity, mActivity.getLoadingProgressBar());

		// Turns paging back on after onLoadMore or a reset detached it.
		mRecyclerView.addOnScrollListener(mEndlessRecyclerOnScrollListener);
	}

	/**
	 * Ends a load without adding items; the empty view appears only if nothing has been loaded
	 * yet.
	 */
	public void handleSingleResponse() {
		removeLoadingView();
		UiUxUtils.hideProgressBar(mActivity, mActivity.getLoadingProgressBar());
		if (mItemsList.isEmpty()) {
			mEmptyListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Earlier pages stay on screen, and the empty view appears when either the item list or the
	 * adapter is empty. The log entry and the short toast happen only while mActivity is set.
	 */
	public void handleFailureListPageRequest(Throwable error) {
		removeLoadingView();

		UiUxUtils.setSwipeToRefreshRefreshing(mSwipeToRefreshLayout, false);

		if (mItemsList.size() == 0 || mRecyclerViewAdapter.getItemCount() == 0) {
			mEmptyListView.setVisibility(View.VISIBLE);
		}

		if (mActivity != null) {
			UiUxUtils.hideProgressBar(mActivity, mActivity.getLoadingProgressBar());
			if (error != null) {
				LogHelper.e(TAG, error.toString());
			}
			Toast.makeText(mActivity, mActivity.getString(R.string.error_could_not_get_stock_list), Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * When no colour ids are given, as from init, the spinner cycles through the accent, primary
	 * and primary-light colours; pulls are routed to onRefresh.
	 */
	private void setupSwipeToRefreshLayout(View root, int... colorResIds) {
		mSwipeToRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh);
		if (colorResIds == null || colorResIds.length == 0) {
			mSwipeToRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mActivity, R.color.AccentColor),
					ContextCompat.getColor(mActivity, R.color.PrimaryColor),
					ContextCompat.getColor(mActivity, R.color.PrimaryLightColor));
		}
		mSwipeToRefreshLayout.setOnRefreshListener(this);
	}


	// Sets the OLX/Stradia export flags and visibility from the item's export partners.
	private void setState(StockCarsResource stockResource) {
		List<StockCarsExportPartnersResource> exported = stockResource.getExportPartners();
		// Defaults are not exported and both markers visible; an item with no partners keeps them.
		stockResource.setIsOlxExport(false);
		stockResource.setIsStradiaExport(false);
		stockResource.setIsStockOlxExportVisible(true);
		stockResource.setIsStockStradiaExportVisible(true);
		boolean success;
		boolean deleted;
		if (exported != null && !exported.isEmpty()) {
			// Each partner whose name starts with one of the two prefixes overwrites that prefix's
			// flags, so the last matching partner in list order wins. A DELETED_SUCCESSFULLY
			// status hides the marker, and the export flag is whatever ExportStatus.isSuccess
			// returns for the status.
			for (StockCarsExportPartnersResource partner : exported) {
				success = ExportStatus.isSuccess(partner.getExportRunStatus());
				deleted = partner.getExportRunStatus() == ExportStatus.DELETED_SUCCESSFULLY;

				if (partner.getPartnerName() != null && partner.getPartnerName().startsWith("olx")) {
					stockResource.setIsOlxExport(success);
					stockResource.setIsStockOlxExportVisible(!deleted);
				}
				if (partner.getPartnerName() != null && partner.getPartnerName().startsWith("stradia")) {
					stockResource.setIsStradiaExport(success);
					stockResource.setIsStockStradiaExportVisible(!deleted);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (mActivity.getToolbar() != null) {
			mActivity.getToolbar().setTitle(mActivity.getString(R.string.stock_title_list));
		}

		// Sort and search are shown only while this fragment is resumed; onPause hides them.
		UiUxUtils.setMenuItemVisibility(mActivity.getMenu(), R.id.action_sort, true);
		UiUxUtils.setMenuItemVisibility(mActivity.getMenu(), R.id.action_search, true);

		// Copies the make and model ids held by the activity into its filter once, then leaves
		// filter mode.
		if (mActivity.isFilterMode()) {
			mActivity.getStockResourceFilter().setStockModelId(mActivity.getModelFilterId());
			mActivity.getStockResourceFilter().setStockMakeId(mActivity.getMakeFilterId());
			mActivity.setFilterMode(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		UiUxUtils.setMenuItemVisibility(mActivity.getMenu(), R.id.action_sort, false);
		UiUxUtils.setMenuItemVisibility(mActivity.getMenu(), R.id.action_search, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fab:
				// With more than one configured product type the button toggles the menu; with
				// one, it creates a type 1 item directly.
				String[] productOptions = mActivity.getResources().getStringArray(R.array.product_type_options_array);
				if(productOptions.length > 1) {
					fabMenuClick();
				} else {
					mActivity.setCurrentStockProductType(1);
					mActivity.createStockItem();
				}
				break;
			case R.id.fab_add_car:
				// Each menu choice sets the product type (1 for car, 3 for commercial), starts
				// creation and then toggles the menu, which closes it while it is open.
				mActivity.setCurrentStockProductType(1);
				mActivity.createStockItem();
				fabMenuClick();
				break;
			case R.id.fab_add_commercial:
				mActivity.setCurrentStockProductType(3);
				mActivity.createStockItem();
				fabMenuClick();
				break;
			default:
				mFabAddCar.setVisibility(View.INVISIBLE);
				mFabAddCommercial.setVisibility(View.INVISIBLE);
				break;
		}
	}

	/**
	 * Reads the state from the car button alone; fabMenuClick keeps the commercial button in step
	 * with it.
	 */
	private boolean isFabMenuOpened() {
		return mFabAddCar.getVisibility() == View.VISIBLE;
	}

	/**
	 * Toggles the menu by animating the main button, then showing or hiding both menu buttons and
	 * setting their clickability to match.
	 */
	private void fabMenuClick() {
		Animation fabShow = AnimationUtils.loadAnimation(getContext(), R.anim.fab_show);
		Animation fabHide = AnimationUtils.loadAnimation(getContext(), R.anim.fab_hide);
		Animation rotateForward = AnimationUtils.loadAnimation(getContext(), R.anim.fab_rotate_forward);
		Animation rotateBackward = AnimationUtils.loadAnimation(getContext(), R.anim.fab_rotate_backward);

		if (isFabMenuOpened()) {
			mFab.startAnimation(rotateBackward);
			mFabAddCar.startAnimation(fabHide);
			mFabAddCommercial.startAnimation(fabHide);
			mFabAddCar.setVisibility(View.INVISIBLE);
			mFabAddCommercial.setVisibility(View.INVISIBLE);
			mFabAddCar.setClickable(false);
			mFabAddCommercial.setClickable(false);

		} else {
			mFab.startAnimation(rotateForward);
			mFabAddCar.startAnimation(fabShow);
			mFabAddCommercial.startAnimation(fabShow);
			mFabAddCar.setVisibility(View.VISIBLE);
			mFabAddCommercial.setVisibility(View.VISIBLE);
			mFabAddCar.setClickable(true);
			mFabAddCommercial.setClickable(true);
		}
	}

	@Override
	public void onItemClick(final View view, final int position) {
		// A tap on the list first closes an open menu.
		if (isFabMenuOpened()) {
			fabMenuClick();
		}

		// The position must index mItemsList. A value of -1 (no row under the touch) or the
		// trailing loading row, whose position equals the list size, falls to the log branch. The
		// selected item and its pictures go to the activity and PictureManager.
		if (mItemsList != null && mItemsList.size() > 0 && position != -1 && mItemsList.size() > position) {
			mActivity.setSelectedStockCarItem(mItemsList.get(position));
			PictureManager.getInstance().setPictures(mItemsList.get(position).getPictures());
		} else {
			LogHelper.e(TAG, "Items list is null or size is 0");
		}
	}

	@Override public void onItemLongPress(View view, int position) {}

	public SwipeRefreshLayout getSwipeToRefreshLayout() {
		return mSwipeToRefreshLayout;
	}
}
