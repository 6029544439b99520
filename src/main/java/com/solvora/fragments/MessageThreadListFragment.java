/*
 * Shows the user's message threads as a paged, filterable list and opens one on tap. Pages are
 * asked for through MessagesActivity, and the public handle methods take the results, replacing
 * the list for the first page and appending later ones, then toggling the empty view. The current
 * filter is shared state: the options menu sets it, requestList sends it, and handleSuccessRequest
 * uses it to drop answers for a filter no longer chosen. mActivity must be set by onAttach before
 * init or any request runs, and tapping a thread stores it on the activity before
 * MessageListFragment replaces this one.
 */
package com.solvora.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.belvibex.crm.core.helpers.ConnectionHelper;
import com.belvibex.crm.core.models.response.message.cars.item.MessageThreadCarsResource;
import com.belvibex.crm.core.persistence.AuthSharedPrefsManager;
import com.belvibex.crm.core.webservices.manager.ApiCarsMessageThreadFilters;
import com.solvora.CrmCarsApplication;
import com.solvora.R;
import com.solvora.activities.MessagesActivity;
import com.solvora.adapters.MessageThreadRecyclerAdapter;
import com.solvora.adapters.base.ArrayListRecyclerAdapter;
import com.solvora.bi.TrackingInfo;
import com.solvora.helpers.TransactionHelper;
import com.solvora.listeners.EndlessRecyclerViewOnScrollListener;
import com.solvora.ui.UiUxUtils;

import java.util.List;

/**
 * Message app - message thread Fragment
 */
public class MessageThreadListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
                                                                   ArrayListRecyclerAdapter.OnItemClickListener<MessageThreadCarsResource> {

    //--------------------------------------------------------------------------------------------
    // Variables
    //--------------------------------------------------------------------------------------------
    public static final String TAG = MessageThreadListFragment.class.getSimpleName();

    /**
     * Set in onAttach and cleared in onDetach; the success and failure handlers check it for null,
     * so results that land after detach are ignored.
     */
    private MessagesActivity mActivity;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Kept so cancelSwipeRefreshing can remove the pre-draw listener if it has not fired yet.
     */
    private ViewTreeObserver.OnPreDrawListener mSwipeRefreshListener;
    private RecyclerView mRecyclerView;

    private MessageThreadRecyclerAdapter mRecyclerViewAdapter;
    /**
     * Null means no filter, that is all threads; requestList then uses the request form without a
     * filter argument.
     */
    private ApiCarsMessageThreadFilters mCurrentFilter;

    private View mEmptyListView;

    /**
     * Held so filter changes and refresh can reset paging, and onDestroyView can detach it.
     */
    private EndlessRecyclerViewOnScrollListener mEndlessRecyclerOnScrollListener;

    public android.support.v4.widget.SwipeRefreshLayout getSwipeToRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MessagesActivity, or this cast throws ClassCastException.
        mActivity = (MessagesActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_messages, menu);
    }

    /**
     * Each filter entry stores the new filter, then resetRecyclerView clears the list and asks for
     * the first page with it. With no connection, nothing changes and the old list stays.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Check for internet connection
        if (!ConnectionHelper.hasInternetConnection(mActivity)) {
            // No internet connection, show error message
            Toast.makeText(mActivity, R.string.error_no_internet_connection, Toast.LENGTH_SHORT).show();
            return super.onOptionsItemSelected(item);
        }
        switch (item.getItemId()) {
            case R.id.action_message_filter_all: {
                // A null filter is the "all" choice.
                setCurrentFilter(null);
                resetRecyclerView();
                Toast.makeText(mActivity, getString(R.string.sorting_by) + getString(R.string.action_messages_filter_all),
                               Toast.LENGTH_SHORT).show();
                break;
            }
            case R.id.action_messages_filter_read: {
                setCurrentFilter(ApiCarsMessageThreadFilters.STATUS_READ);
                resetRecyclerView();
                Toast.makeText(mActivity, getString(R.string.sorting_by) + getString(R.string.action_messages_filter_read),
                               Toast.LENGTH_SHORT).show();
                break;
            }
            case R.id.action_messages_filter_unread: {
                setCurrentFilter(ApiCarsMessageThreadFilters.STATUS_UNREAD);
                resetRecyclerView();
                Toast.makeText(mActivity, getString(R.string.sorting_by) + getString(R.string.action_messages_filter_unread),
                               Toast.LENGTH_SHORT).show();
                break;
            }
            case R.id.action_messages_filter_archive: {
                setCurrentFilter(ApiCarsMessageThreadFilters.STATUS_ARCHIVED);
                resetRecyclerView();
                Toast.makeText(mActivity, getString(R.string.sorting_by) + getString(R.string.action_messages_filter_archive),
                               Toast.LENGTH_SHORT).show();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_message_thread_list, container, false);

        init(rootView);

        return rootView;
    }

    private void init(View rootView) {

        setUpToolbar();

        setupSwipeToRefreshLayout(rootView);

        mEmptyListView = rootView.findViewById(R.id.layout_message_thread_empty);
        mEmptyListView.setVisibility(View.INVISIBLE);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_message_thread_list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        // Keeps rows from taking focus away from the list.
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // This fragment is the click listener, so taps reach onItemClick.
        mRecyclerView.setAdapter(mRecyclerViewAdapter = new MessageThreadRecyclerAdapter(getActivity(), this));
        mRecyclerView.addOnScrollListener(mEndlessRecyclerOnScrollListener = new EndlessRecyclerViewOnScrollListener(
                layoutManager) {
            @Override
            public void onLoadMore(int current_page, int total) {
                mRecyclerViewAdapter.setLoading(true);
                requestList(current_page);
            }
        });

        CrmCarsApplication app = CrmCarsApplication.getInstance();
        // Records a page view tagged with the signed-in email.
        app.getAppTrackers(getContext())
                        .trackPage("message_list",
                                   TrackingInfo.pageBaseInfo("message_list",
                                                             AuthSharedPrefsManager.getAuthenticationEmail(
                                                                     app.getSharedPreferences())));
    }

    /**
     * Method that initializes the swipe refresh layout
     *
     * @param rootView rootView of the fragment
     */
    private void setupSwipeToRefreshLayout(View rootView, int... colors) {
        mSwipeRefreshLayout = (android.support.v4.widget.SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);

        // No colors given, use the default scheme
        if (colors == null || colors.length == 0) {
            // init passes no colors, so this default three-colour scheme is the one applied.
            mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mActivity, R.color.AccentColor),
                                                     ContextCompat.getColor(mActivity, R.color.PressedPrimaryColor),
                                                     ContextCompat.getColor(mActivity, R.color.PrimaryLightColor));
        }

        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Turns the spinner on at the first draw, then asks for the first page with the current
        // filter.
        postSwipeRefreshing();
        requestList(MessagesActivity.FIRST_PAGE);
    }

    /**
     * Method that starts the swipe refresh layout when used in the beginning when the layout is inflated
     */
    private void postSwipeRefreshing() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.getViewTreeObserver().addOnPreDrawListener(mSwipeRefreshListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removing itself first makes the listener run only once, on the first draw
                    // after inflation.
                    mSwipeRefreshLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    mSwipeRefreshLayout.setRefreshing(true);

                    // Returning true lets that draw go ahead.
                    return true;
                }
            });
        }
    }

    /**
     * Method used for stopping the postSwipeRefreshing method, it validates valid swipe refresh layout and stops the swipe refresh layout when the request is completed or fails
     */
    private void cancelSwipeRefreshing() {
        // This removes the listener only if it has not run; if it already ran, the spinner is
        // stopped separately by setSwipeToRefreshRefreshing.
        if (mSwipeRefreshLayout != null && mSwipeRefreshListener != null) {
            mSwipeRefreshLayout.getViewTreeObserver().removeOnPreDrawListener(mSwipeRefreshListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaches the scroll listener, so onLoadMore cannot request pages for a view that is
        // gone.
        mRecyclerView.removeOnScrollListener(mEndlessRecyclerOnScrollListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mActivity = null;
    }

//--------------------------------------------------------------------------------------------
// List Methods
//--------------------------------------------------------------------------------------------

    private void resetRecyclerView() {
        // Clearing items and resetting the scroll listener lets paging restart from FIRST_PAGE
        // under the new filter.
        mRecyclerViewAdapter.clearItems();
        mEndlessRecyclerOnScrollListener.reset();
        // Unlike onRefresh, this path has no swipe gesture behind it, so the spinner is turned on
        // here.
        UiUxUtils.setSwipeToRefreshRefreshing(mSwipeRefreshLayout, true);

        requestList(MessagesActivity.FIRST_PAGE);
    }

    /**
     * Callback when there is no internet connection for the fetch request
     */
    public void handleFailureInternetConnection() {
        // If the initial pre-draw listener has not run yet, removing it keeps the spinner from
        // turning on after this failure.
        cancelSwipeRefreshing();

        UiUxUtils.setSwipeToRefreshRefreshing(mSwipeRefreshLayout, false);
        // No page comes, so the loading row onLoadMore showed goes away.
        mRecyclerViewAdapter.setLoading(false);
        checkEmptyList();
    }

    /**
     * Callback when the request is retrieved with success, with the filters it was sent with. An
     * answer for another filter than the current one, picked while it ran, is dropped: the
     * current filter's own request follows it.
     */
    public void handleSuccessRequest(List<MessageThreadCarsResource> itemThreadList, int currentPage,
                                     ApiCarsMessageThreadFilters[] filterList) {
        // The answer's filter is its first entry, or null for an empty array, compared by
        // reference to the current filter. For example, if Unread is picked while an unfiltered
        // page is pending, that answer carries null and the current filter is STATUS_UNREAD, so it
        // is skipped and Unread's own request fills the list.
        if (mActivity != null && getCurrentFilter() == (filterList.length > 0 ? filterList[0] : null)) {
            UiUxUtils.setSwipeToRefreshRefreshing(mSwipeRefreshLayout, false);

            // First page replaces the items, next pages are appended
            if (currentPage == MessagesActivity.FIRST_PAGE) {
                // The first page replaces items, so a refresh or filter change never mixes old
                // rows with new ones.
                mRecyclerViewAdapter.setItems(itemThreadList);
            } else {
                mRecyclerViewAdapter.addItems(itemThreadList);
            }

            checkEmptyList();
        }
    }

    /**
     * Method that is being called when the request/fetch will fail
     */
    public void handleFailureListPageRequest() {
        // The loading row from onLoadMore is hidden and the empty view is re-checked, so earlier
        // pages stay shown after a failed next page.
        if (mActivity != null) {
            UiUxUtils.setSwipeToRefreshRefreshing(mSwipeRefreshLayout, false);
            mRecyclerViewAdapter.setLoading(false);
            Toast.makeText(mActivity, mActivity.getString(R.string.error_could_not_fetch_data), Toast.LENGTH_SHORT).show();
            checkEmptyList();
        }
    }

    /**
     * Method that requests the list, given the page
     *
     * @param page request the list at a given page
     */
    private void requestList(int page) {
        // Read at request time, so a filter set before resetRecyclerView is the one sent.
        ApiCarsMessageThreadFilters currentFilters = getCurrentFilter();

        if (currentFilters != null) {
            mActivity.requestMessageThreadList(MessagesActivity.PAGE_LIMIT, page, null, currentFilters);
        } else {
            mActivity.requestMessageThreadList(MessagesActivity.PAGE_LIMIT, page, null);
        }
    }

    /**
     * Method that it's validating if there is any item in the list, if there are no item in the list => displays an empty list view
     */
    private void checkEmptyList() {
        // Based on the adapter's items, not on what the last request returned, so a failed next
        // page keeps earlier rows visible.
        if (mRecyclerViewAdapter.isEmpty()) {
            mEmptyListView.setVisibility(View.VISIBLE);
        } else {
            mEmptyListView.setVisibility(View.GONE);
        }
    }

    /**
     * The swipe gesture has already shown the spinner, so this only clears the list and asks again
     * for the first page.
     */
    @Override
    public void onRefresh() {
        // Reset the list scroll and re-request for the first page, to download fresh data
        mRecyclerViewAdapter.clearItems();
        mEndlessRecyclerOnScrollListener.reset();
        requestList(MessagesActivity.FIRST_PAGE);
    }

    @Override
    public void onResume() {
        super.onResume();

        setUpToolbar();
    }

    /**
     * The unread count is cleared on the local item and its row is redrawn, before any server
     * reply.
     */
    @Override
    public void onItemClick(@NonNull MessageThreadCarsResource item, int position) {

        // Set the unread messages to 0
        item.setUnreadMessages(0);
        mRecyclerViewAdapter.notifyItemChanged(position);

        // Check if it's save to get the item
        if (position >= 0 && position < mRecyclerViewAdapter.getItemCount()) {
            // MessageListFragment reads this selection to choose the thread it loads. A null
            // selection makes it fall back to the activity's lead thread id.
            mActivity.setSelectedMessageThreadResource(mRecyclerViewAdapter.getItem(position));
        } else {
            // The item is not from the list
            mActivity.setSelectedMessageThreadResource(null);
        }

        // We have setup the item so we can go to the MessageListFragment
        TransactionHelper.replaceFragmentToBackStack(mActivity, R.id.messages_container, new MessageListFragment(), 0L);
    }

    /**
     * Runs from init and onResume, so the title is restored when coming back from the message
     * screen; mActivity must already be set.
     */
    private void setUpToolbar() {
        if (mActivity.getToolbar() != null) {
            // Reset the navigation drawer
            mActivity.resetNavigationDrawerFragment();
            // Reset title and subtitle
            mActivity.getToolbar().setTitle(R.string.message_thread_toolbar_list_title);
            mActivity.getToolbar().setSubtitle("");
        }
    }

    /**
     * Only stores the filter; the caller must reset the list for it to take effect, as the menu
     * handler does.
     */
    public void setCurrentFilter(ApiCarsMessageThreadFilters mCurrentFilter) {
        this.mCurrentFilter = mCurrentFilter;
    }

    public ApiCarsMessageThreadFilters getCurrentFilter() {
        return mCurrentFilter;
    }
}
