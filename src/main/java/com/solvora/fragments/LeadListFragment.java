/*
 * Shows a paged list of car leads, while the host LeadsActivity does the fetching: the fragment
 * calls mActivity.requestLeadsList(page), and the activity reports back through
 * handleSuccessRequest, handleFailureRequest or handleNoInternetConnection. A page-1 response
 * replaces the adapter's items and later pages are appended. The endless scroll listener asks for
 * further pages. Pull-to-refresh, or a filter picked from the options menu, clears the list,
 * resets the listener's paging and starts again from page 1. After each response the empty-list
 * placeholder is shown or hidden according to the adapter's contents.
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
import com.belvibex.crm.core.models.response.leads.cars.item.LeadsCarsResource;
import com.belvibex.crm.core.persistence.AuthSharedPrefsManager;
import com.belvibex.crm.core.webservices.manager.ApiCarsLeadsFilters;
import com.solvora.CrmCarsApplication;
import com.solvora.R;
import com.solvora.activities.LeadDetailActivity;
import com.solvora.activities.LeadsActivity;
import com.solvora.adapters.LeadRecyclerAdapter;
import com.solvora.adapters.base.ArrayListRecyclerAdapter;
import com.solvora.bi.TrackingInfo;
import com.solvora.listeners.EndlessRecyclerViewOnScrollListener;
import com.solvora.ui.UiUxUtils;

import java.util.List;

public class LeadListFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener,
        ArrayListRecyclerAdapter.OnItemClickListener<LeadsCarsResource> {

    /**
     * Set in onAttach and cleared in onDetach. The response handlers return early while it is
     * null, so a response that arrives after detach changes nothing.
     */
    private LeadsActivity mActivity;
    private RecyclerView mRecyclerView;
    private View mEmptyListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LeadRecyclerAdapter mRecyclerViewAdapter;
    private EndlessRecyclerViewOnScrollListener mEndlessRecyclerOnScrollListener;
    /**
     * Kept so that cancelSwipeRefreshing can remove the one-shot pre-draw listener if it has not
     * run yet.
     */
    private ViewTreeObserver.OnPreDrawListener mSwipeRefreshListener;

    public LeadListFragment() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a LeadsActivity; any other host makes this cast throw
        // ClassCastException.
        mActivity = (LeadsActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, Android never calls onCreateOptionsMenu or onOptionsItemSelected for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_lead_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When offline, no filter is set and the list is not cleared. The method returns false, so
        // the current list stays on screen.
        if (!ConnectionHelper.hasInternetConnection(getContext().getApplicationContext())) {
            Toast.makeText(getContext(), R.string.error_no_internet_connection, Toast.LENGTH_SHORT).show();
        } else {
            switch (item.getItemId()) {
                case R.id.action_lead_filter_all:
                    // Every case sets the filter on the activity before resetRecyclerView. The
                    // page-1 request that resetRecyclerView issues is therefore made after the new
                    // filter is in place. The All item sets null.
                    mActivity.setCurrentFilter(null);
                    resetRecyclerView();
                    Toast.makeText(getContext(), getString(R.string.filtering_by) +
                    getString(R.string.action_lead_filter_all), Toast.LENGTH_SHORT).show();
                    break;
                case R.id.action_lead_filter_new_received:
                    mActivity.setCurrentFilter(ApiCarsLeadsFilters.STATUS_NEW_RECEIVED);
                    resetRecyclerView();
                    Toast.makeText(getContext(), getString(R.string.filtering_by)
                            + getString(R.string.action_lead_filter_received), Toast.LENGTH_SHORT).show();
                    break;
                case R.id.action_lead_filter_in_progress:
                    mActivity.setCurrentFilter(ApiCarsLeadsFilters.STATUS_IN_PROGRESS);
                    resetRecyclerView();
                    Toast.makeText(getContext(), getString(R.string.filtering_by)
                            + getString(R.string.action_lead_filter_in_progress), Toast.LENGTH_SHORT).show();
                    break;
                case R.id.action_lead_filter_closed:
                    mActivity.setCurrentFilter(ApiCarsLeadsFilters.STATUS_CLOSED);
                    resetRecyclerView();
                    Toast.makeText(getContext(), getString(R.string.filtering_by)
                            + getString(R.string.action_lead_filter_closed), Toast.LENGTH_SHORT).show();
                    break;
                case R.id.action_lead_filter_postponed:
                    mActivity.setCurrentFilter(ApiCarsLeadsFilters.STATUS_POSTPONED);
                    resetRecyclerView();
                    Toast.makeText(getContext(), getString(R.string.filtering_by)
                            + getString(R.string.action_lead_filter_postponed), Toast.LENGTH_SHORT).show();
                    break;
                case R.id.action_lead_filter_won:
                    mActivity.setCurrentFilter(ApiCarsLeadsFilters.STATUS_WON);
                    resetRecyclerView();
                    Toast.makeText(getContext(), getString(R.string.filtering_by)
                            + getString(R.string.action_lead_filter_won), Toast.LENGTH_SHORT).show();
                    break;
                case R.id.action_lead_filter_archived:
                    mActivity.setCurrentFilter(ApiCarsLeadsFilters.STATUS_ARCHIVED);
                    resetRecyclerView();
                    Toast.makeText(getContext(), getString(R.string.filtering_by)
                            + getString(R.string.action_lead_filter_archived), Toast.LENGTH_SHORT).show();
                    break;
            }
            // For handled and unhandled ids alike, the result comes from Fragment's default, which
            // returns false.
            return super.onOptionsItemSelected(item);
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lead_list, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        setupSwipeRefreshLayout(view);
        mEmptyListView = view.findViewById(R.id.layout_lead_empty);
        // Hidden until the first response. After that, checkEmptyList switches it between VISIBLE
        // and GONE.
        mEmptyListView.setVisibility(View.INVISIBLE);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_lead_list);
        mRecyclerView.setHasFixedSize(true);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        // Rows' child views cannot take focus, so focus and clicks stay with the row.
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerViewAdapter = new LeadRecyclerAdapter(getActivity(), this);
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
        // Kept in a field so that resetRecyclerView and onRefresh can reset its page count and
        // onDestroyView can remove it.
        mRecyclerView.addOnScrollListener(mEndlessRecyclerOnScrollListener = new EndlessRecyclerViewOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page, int totalItemsCount) {
                // Puts the adapter in its loading state before the next page is requested. The
                // failure and no-connection handlers turn it off again.
                mRecyclerViewAdapter.setLoading(true);
                mActivity.requestLeadsList(current_page);
            }
        });
    }

    private void setupSwipeRefreshLayout(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.AccentColor),
                ContextCompat.getColor(getContext(), R.color.PrimaryColor),
                ContextCompat.getColor(getContext(), R.color.PrimaryLightColor));
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Turns the spinner on at the layout's next pre-draw pass rather than at once. If no
        // connection is reported before that pass, handleNoInternetConnection withdraws it.
        postSwipeRefreshing();
        // First load of the list, always page 1.
        mActivity.requestLeadsList(1);

        // Records a page view for the lead list, tagged with the authentication email stored in
        // shared preferences.
        CrmCarsApplication app = CrmCarsApplication.getInstance();
        app.getAppTrackers(getContext()).trackPage(TrackingInfo.PAGE_LEADS_LIST,
                TrackingInfo.pageBaseInfo(TrackingInfo.PAGE_LEADS_LIST,
                        AuthSharedPrefsManager.getAuthenticationEmail(app.getSharedPreferences())));
    }

    private void postSwipeRefreshing() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.getViewTreeObserver()
                    .addOnPreDrawListener(mSwipeRefreshListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removes itself first, so the spinner is switched on only once. Returning
                    // true lets the pending draw go ahead.
                    mSwipeRefreshLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    mSwipeRefreshLayout.setRefreshing(true);
                    return true;
                }
            });
        }
    }

    private void cancelSwipeRefreshing() {
        // The listener field is null if postSwipeRefreshing never added one.
        if (mSwipeRefreshLayout != null && mSwipeRefreshListener != null) {
            mSwipeRefreshLayout.getViewTreeObserver().removeOnPreDrawListener(mSwipeRefreshListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the paging listener together with the view it scrolls.
        mRecyclerView.removeOnScrollListener(mEndlessRecyclerOnScrollListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    /**
     * Shared by every filter change. It clears the items, then resets the paging so the scroll
     * listener counts from page 1 again, shows the spinner, and requests page 1.
     */
    private void resetRecyclerView() {
        mRecyclerViewAdapter.clearItems();
        mEndlessRecyclerOnScrollListener.reset();
        UiUxUtils.setSwipeToRefreshRefreshing(mSwipeRefreshLayout, true);
        mActivity.requestLeadsList(1);
    }

    public void handleNoInternetConnection() {
        // Must run before the spinner is turned off. Otherwise a pre-draw listener that has not
        // run yet would switch it back on after this method returns.
        cancelSwipeRefreshing();
        UiUxUtils.setSwipeToRefreshRefreshing(mSwipeRefreshLayout, false);
        // No page comes, so the loading row onLoadMore showed goes away.
        mRecyclerViewAdapter.setLoading(false);
        checkEmptyList();
    }

    public void handleSuccessRequest(@NonNull List<LeadsCarsResource> itemsList, int requestedPage) {
        // Drops responses that arrive after the fragment has detached from its activity.
        if (mActivity == null) {
            return;
        }
        UiUxUtils.setSwipeToRefreshRefreshing(mSwipeRefreshLayout, false);
        // A refresh or filter change requests page 1, so the list is replaced; a scroll request
        // for page 3 appends its items to those already shown.
        if (requestedPage == 1) {
            mRecyclerViewAdapter.setItems(itemsList);
        } else {
            mRecyclerViewAdapter.addItems(itemsList);
        }
        checkEmptyList();
    }

    public void handleFailureRequest() {
        if (mActivity == null) {
            return;
        }
        UiUxUtils.setSwipeToRefreshRefreshing(mSwipeRefreshLayout, false);
        mRecyclerViewAdapter.setLoading(false);
        Toast.makeText(mActivity, mActivity.getString(R.string.error_could_not_fetch_data), Toast.LENGTH_SHORT).show();
        checkEmptyList();
    }

    private void checkEmptyList() {
        // Uses GONE rather than INVISIBLE once the first result is in, so a hidden placeholder
        // takes no space.
        if (mRecyclerViewAdapter.isEmpty()) {
            mEmptyListView.setVisibility(View.VISIBLE);
        } else {
            mEmptyListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // Unlike resetRecyclerView, this does not turn the spinner on, because SwipeRefreshLayout
        // already shows it for the pull gesture.
        mRecyclerViewAdapter.clearItems();
        mEndlessRecyclerOnScrollListener.reset();
        mActivity.requestLeadsList(1);
    }

    @Override
    public void onItemClick(@NonNull LeadsCarsResource item, int position) {
        // Marks the lead with read status 1 and redraws only that row before opening the detail
        // screen. The request code lets LeadsActivity receive a result when the detail screen
        // returns.
        item.setReadStatus(1);
        mRecyclerViewAdapter.notifyItemChanged(position);
        LeadDetailActivity.startActivity(getActivity(), LeadsActivity.REQ_LEAD_DETAIL_SCREEN, item);
    }
}
