package com.solvora.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belvibex.crm.core.helpers.ApiHelper;
import com.belvibex.crm.core.helpers.ConnectionHelper;
import com.belvibex.crm.core.helpers.LogHelper;
import com.belvibex.crm.core.models.response.leads.cars.LeadsCarsResourceList;
import com.belvibex.crm.core.persistence.AuthSharedPrefsManager;
import com.belvibex.crm.core.webservices.exceptions.TokenException;
import com.belvibex.crm.core.webservices.manager.ApiCarsLeadsFilters;
import com.solvora.CrmCarsApplication;
import com.solvora.R;
import com.solvora.fragments.LeadListFragment;
import com.solvora.helpers.TransactionHelper;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Drawer screen that hosts LeadListFragment and runs its lead list requests for the status filter
 * it holds.
 */
public class LeadsActivity extends BaseActivity {

    /**
     * Log tag; the class's simple name.
     */
    public static final String TAG = LeadsActivity.class.getSimpleName();
    /**
     * Default number of leads requested per page.
     */
    public static final int PAGE_LIMIT = 30;
    /**
     * Request code of the lead detail screen, which returns RESULT_OK after a status change.
     */
    public static final int REQ_LEAD_DETAIL_SCREEN = 0;
    /**
     * Status filter sent with every page request; null means all leads.
     */
    private ApiCarsLeadsFilters mCurrentFilter;

    @Override
    public Intent getIntent() {
        // As in MessagesActivity, the navigation position is written on every call so the drawer
        // always shows the lead list as the selected item.
        return super.getIntent().putExtra(EXTRA_NAVIGATION_POSITION, R.id.nav_lead_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.nav_lead_list);
        // Runs on every create, so after recreation a fresh LeadListFragment replaces any restored
        // one. A delay of 0 commits it at once, inside onCreate.
        TransactionHelper.replaceFragment(this, R.id.leads_container, new LeadListFragment(), 0L);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A lead whose status changed on its screen is shown again with the new status.
        if (requestCode == REQ_LEAD_DETAIL_SCREEN && resultCode == RESULT_OK) {
            // Found by its simple class name, the tag TransactionHelper gives every fragment it
            // commits.
            LeadListFragment fragment = (LeadListFragment) getSupportFragmentManager()
                    .findFragmentByTag(LeadListFragment.class.getSimpleName());
            if (fragment == null) {
                LogHelper.e(TAG, "onActivityResult(): LeadListFragment is null on response");
            } else {
                fragment.onRefresh();
            }
        }
    }

    @Override
    protected void inflateActivityLayout(ViewGroup layout) {
        getLayoutInflater().inflate(R.layout.activity_leads, layout, true);
    }

    /**
     * Sets the status filter used by the next requests; the caller reloads the first page itself.
     */
    public void setCurrentFilter(@Nullable ApiCarsLeadsFilters filter) {
        mCurrentFilter = filter;
    }

    /**
     * Requests one page of leads with the current filter and hands the result to LeadListFragment.
     * Pages start at 1.
     */
    public void requestLeadsList(final int page) {
        // Without the fragment no request is made, since nothing could receive the result.
        final LeadListFragment fragment = (LeadListFragment) getSupportFragmentManager()
                .findFragmentByTag(LeadListFragment.class.getSimpleName());

        if (fragment == null) {
            LogHelper.e(TAG, "requestLeadsList(): LeadListFragment is null on response");
            return;
        }

        // No request is made offline; the fragment is told at once instead of waiting on a
        // callback.
        if (!ConnectionHelper.hasInternetConnection(getApplicationContext())) {
            Toast.makeText(this, getString(R.string.error_no_internet_connection),
                    Toast.LENGTH_SHORT).show();
            fragment.handleNoInternetConnection();
            return;
        }

        // The callback holds the fragment found now, so this request's results go to that
        // instance.
        Callback<LeadsCarsResourceList> callback = new Callback<LeadsCarsResourceList>() {
            @Override
            public void onResponse(Call<LeadsCarsResourceList> call,
                                   Response<LeadsCarsResourceList> response) {
                switch (response.code()) {
                    case HttpURLConnection.HTTP_OK:
                        // A 200 without a body or without a resource counts as a failed request.
                        if (response.body() != null && response.body().getResource() != null) {
                            // The page number goes back so the fragment replaces the list on
                            // page 1 and appends later pages.
                            fragment.handleSuccessRequest(response.body().getResource(), page);
                        } else {
                            fragment.handleFailureRequest();
                        }
                        break;
                    case HttpURLConnection.HTTP_UNAUTHORIZED:
                        // The token is renewed and the same page is requested again; the retry
                        // reads the renewed token and the filter current by then.
                        try {
                            // Renewal stores the new token through the editor, where the retry
                            // below reads it.
                            ApiHelper.renewAuthToken(CrmCarsApplication.getInstance().getSharedPreferences(),
                                    CrmCarsApplication.getInstance().getApiRepository(),
                                    CrmCarsApplication.getInstance().getSharedPreferencesEditor(), 1, 2);
                            requestLeadsList(page);
                        } catch (TokenException e) {
                            // A TokenException means the session cannot be renewed, so the user is
                            // signed out.
                            LogHelper.e(TAG, e.toString());
                            TransactionHelper.logOutUser(LeadsActivity.this);
                        }
                        break;
                    default:
                        // Every other status code is logged and shown as a failure.
                        LogHelper.e(TAG, "requestLeadsList(): Defaulted with code " + response.code());
                        fragment.handleFailureRequest();
                        break;
                }
            }

            @Override
            public void onFailure(Call<LeadsCarsResourceList> call, Throwable t) {
                // Network errors and responses that cannot be read end here instead of in
                // onResponse.
                LogHelper.e(TAG, "requestLeadsList(): Failed with: " + t.getMessage());
                fragment.handleFailureRequest();
            }
        };

        // The token is read on every call, so a retry after renewal sends the renewed one.
        String token = AuthSharedPrefsManager.getAuthenticationToken(CrmCarsApplication
                .getInstance().getSharedPreferences());
        // Without a filter no status is sent, so every lead is listed.
        if (mCurrentFilter == null) {
            CrmCarsApplication.getInstance().getApiRepository()
                    .getCarsListLeads(token, PAGE_LIMIT, page, callback);
        } else {
            CrmCarsApplication.getInstance().getApiRepository()
                    .getCarsListLeads(token, PAGE_LIMIT, page, callback, mCurrentFilter);
        }
    }

}
