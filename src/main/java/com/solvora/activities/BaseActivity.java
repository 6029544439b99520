/*
 * Abstract base for screens that share a toolbar, a navigation drawer and a reusable loading
 * dialog. onCreate sets the common shell layout, lets the subclass inflate its own content into
 * the container, then wires the toolbar, drawer toggle and navigation view in that order. The
 * order matters because the toggle needs both the toolbar and the drawer. Drawer selections open
 * the matching screen through TransactionHelper and finish the current one, so moving between
 * drawer screens replaces activities rather than stacking them. The checked drawer item comes from
 * an intent extra.
 */
package com.solvora.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvibex.crm.core.models.response.user.UserResource;
import com.belvibex.crm.core.persistence.AuthSharedPrefsManager;
import com.solvora.CrmCarsApplication;
import com.solvora.R;
import com.solvora.bi.TrackingInfo;
import com.solvora.helpers.SupportHelper;
import com.solvora.helpers.TransactionHelper;
import com.solvora.ui.UiUxUtils;

public abstract class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Extra holding the drawer menu item ID to mark as checked; the key is prefixed with this
     * package's name.
     */
    public final static String EXTRA_NAVIGATION_POSITION  = BaseActivity.class.getPackage().getName() + ".extra.NAVIGATION_POSITION";
    protected Toolbar mToolbar;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private ProgressDialog mLoadingProgressBar;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_base);
        // Subclass content goes into the container before toolbar and drawer setup. It runs inside
        // the base onCreate, before any code a subclass places after its super.onCreate call.
        inflateActivityLayout((ViewGroup) findViewById(R.id.activity_container));
        init();
    }

    @Override
    protected void onDestroy() {
        // Detaches the toggle added in initDrawerLayout, so the drawer stops calling back into it.
        mDrawerLayout.removeDrawerListener(mDrawerToggle);
        super.onDestroy();
    }

    private void init() {
        initToolbar();
        initDrawerLayout();
        initNavigationView();

        // Created and dismissed at once, so a dialog instance is ready for getLoadingProgressBar
        // without being shown now.
        mLoadingProgressBar = UiUxUtils.showProgressDialogWithoutText(this);
        mLoadingProgressBar.dismiss();
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(mToolbar);
    }

    private void initDrawerLayout() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Needs mToolbar, so initToolbar must have run first. The two strings are the
        // accessibility descriptions for opening and closing the drawer.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerToggle.setHomeAsUpIndicator(R.drawable.ic_action_back);
        // When the toggle shows the back indicator instead of the drawer icon, tapping it acts
        // like the Back key.
        mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Matches the indicator to the drawer's current open or closed state.
        mDrawerToggle.syncState();
    }

    private void initNavigationView() {
        // Inflated with no parent; it is attached further down as the navigation view's header.
        View headerNavigation = LayoutInflater.from(this).inflate(R.layout.navigation_header,null);
        // Tapping the header opens settings with the key_data extra set to true, then finishes
        // this screen.
        headerNavigation.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                intent.putExtra(getResources().getString(R.string.key_data), true);
                TransactionHelper.startActivity(BaseActivity.this, intent, 0L);
                finish();
            }
        });

        TextView txtUserName = (TextView) headerNavigation.findViewById(R.id.txtUsername);
        txtUserName.setText(AuthSharedPrefsManager.getAuthenticationName(CrmCarsApplication.getInstance().getSharedPreferences()));

        TextView txtUserEmail = (TextView) headerNavigation.findViewById(R.id.txtUserEmail);
        UserResource userInfo = AuthSharedPrefsManager.getUserInfoFromPrefs(CrmCarsApplication.getInstance().getSharedPreferences());
        // The email text keeps its layout default when the stored user has no email.
        if (userInfo.getEmail() != null) {
            txtUserEmail.setText(userInfo.getEmail());
        }

        int selectedMenuItem = getIntent().getIntExtra(EXTRA_NAVIGATION_POSITION, 0);
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.addHeaderView(headerNavigation);
        // A missing extra (0) and the add-stock item both fall back to the stock list. For
        // example, an intent carrying nav_stock_add shows Stock list as checked.
        if (selectedMenuItem == 0 || selectedMenuItem == R.id.nav_stock_add) selectedMenuItem = R.id.nav_stock_list;
        navigationView.setCheckedItem(selectedMenuItem);

        setupSupportMenuItem(navigationView);
    }

    private void setupSupportMenuItem(NavigationView navigationView) {
        MenuItem menuSupport = navigationView.getMenu().findItem(R.id.nav_support_title);
        // The support entry stays hidden unless a support phone number is available.
        menuSupport.setVisible(SupportHelper.hasSupportPhone(this));
    }

    public void resetNavigationDrawerFragment() {
        // Re-runs drawer setup, replacing mDrawerToggle with a new toggle bound to mToolbar.
        initDrawerLayout();
    }

    public ActionBarDrawerToggle getDrawerToggle() {
        return mDrawerToggle;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // The drawer closes first for every item, including those that return false.
        mDrawerLayout.closeDrawer(GravityCompat.START);

        switch (menuItem.getItemId()) {
            case R.id.nav_stock_list:
                TransactionHelper.startActivity(
                        this,
                        TransactionHelper.createNavigationDrawerIntent(this, StockActivity.class)
                                .putExtra(StockActivity.EXTRA_NAVIGATION_POSITION, R.id.nav_stock_list),
                        0L
                );
                finish();
                return true;
            case R.id.nav_stock_published:
                // Only this branch sends a tracking event: Filter_listings, labelled Published,
                // with Drawer as the source.
                CrmCarsApplication.getInstance().getAppTrackers(this)
                        .trackEvent("Filter_listings", TrackingInfo.eventFilter("Published", "Drawer"));
                TransactionHelper.startActivity(
                        this,
                        TransactionHelper.createNavigationDrawerIntent(this, StockActivity.class)
                                .putExtra(StockActivity.EXTRA_NAVIGATION_POSITION, R.id.nav_stock_published),
                        0L
                );
                finish();
                return true;
            case R.id.nav_stock_add:
                // Inside StockActivity this item returns false without navigating, so the
                // navigation view does not mark it selected. From any other screen it opens
                // StockActivity at the add position.
                if (!(this instanceof StockActivity)) {
                    TransactionHelper.startActivity(
                            this,
                            TransactionHelper.createNavigationDrawerIntent(this, StockActivity.class)
                                    .putExtra(StockActivity.EXTRA_NAVIGATION_POSITION, R.id.nav_stock_add),
                            0L
                    );
                    finish();
                    return true;
                }
                return false;
            case R.id.nav_lead_list:
                TransactionHelper.startActivity(this, TransactionHelper.createNavigationDrawerIntent(this, LeadsActivity.class), 0L);
                finish();
                return true;
            case R.id.nav_message_list:
                TransactionHelper.startActivity(this, TransactionHelper.createNavigationDrawerIntent(this, MessagesActivity.class), 0L);
                finish();
                return true;
            case R.id.nav_support_call:
                // Opens the dialer without finishing, so the user comes back to the same screen.
                SupportHelper.openSupportDialer(this);
                return true;
            case R.id.nav_settings:
                TransactionHelper.startActivity(this, TransactionHelper.createNavigationDrawerIntent(this, SettingsActivity.class), 0L);
                finish();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer is already closed does Back leave
        // the screen.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    protected abstract void inflateActivityLayout(ViewGroup layout);

    public Toolbar getToolbar(){
        // Looks the toolbar up by ID each time rather than returning the stored mToolbar field.
        return (Toolbar) findViewById(R.id.toolbar);
    }

    public ProgressDialog getLoadingProgressBar() {
        return mLoadingProgressBar;
    }
}
