/*
 * Builds the settings screen inside a SettingsActivity. On view creation it sets the action bar
 * title, resets the navigation drawer, and shows the signed-in user's email from shared
 * preferences and the build's version name. It shows the support helpline row only when a support
 * phone is available and reports a "settings" page view to the app trackers. On resume it asks the
 * activity to rebuild its options menu.
 */
package com.solvora.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvibex.crm.core.helpers.AuthenticationHelper;
import com.belvibex.crm.core.models.response.auth.AuthenticationModel;
import com.belvibex.crm.core.persistence.AuthSharedPrefsManager;
import com.solvora.BuildConfig;
import com.solvora.CrmCarsApplication;
import com.solvora.R;
import com.solvora.activities.SettingsActivity;
import com.solvora.bi.TrackingInfo;
import com.solvora.helpers.SupportHelper;

public class SettingsFragment extends Fragment {

    private SettingsActivity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // The host must be a SettingsActivity: any other host makes this cast throw before init
        // runs, and init relies on mActivity being set.
        mActivity = (SettingsActivity) getActivity();
        init(view);
        return view;
    }

    private void init(View view) {
        if (mActivity.getSupportActionBar() != null) {
            mActivity.getSupportActionBar().setTitle(R.string.action_settings);
        }
        // Close menu if opened
        mActivity.resetNavigationDrawerFragment();
        TextView version = (TextView) view
                .findViewById(R.id.tv_app_version);
        TextView email = (TextView) view.findViewById(R.id.tv_details);
        // The returned model is used without a null check, so stored credentials must already
        // exist in preferences when this screen opens.
        AuthenticationModel userModel = AuthenticationHelper.getUserCredentialsFromPrefs(CrmCarsApplication.getInstance().getSharedPreferences());
        email.setText(userModel.getEmail());
        version.setText(BuildConfig.VERSION_NAME);
        // Support phone
        View supportView = view.findViewById(R.id.layout_helpline);
        // GONE rather than INVISIBLE, so the helpline row takes no space when there is no support
        // phone.
        supportView.setVisibility(SupportHelper.hasSupportPhone(getContext()) ? View.VISIBLE : View.GONE);
        CrmCarsApplication.getInstance().getAppTrackers(getContext()).trackPage("settings", TrackingInfo.pageBaseInfo("settings", AuthSharedPrefsManager.getAuthenticationEmail(CrmCarsApplication.getInstance().getSharedPreferences())));
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.supportInvalidateOptionsMenu();
    }
}
