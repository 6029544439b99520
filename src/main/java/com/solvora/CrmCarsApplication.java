/*
 * Process-wide application object. On creation it sets up crash reporting, loads the country
 * configuration, forces portrait orientation for every activity, registers certificate pins and
 * starts the image loader. The country configuration, held in a static field, feeds each lazily
 * built service: the API repository, the shared preferences and their single editor, the Mixpanel
 * instance and the analytics trackers. Those getters read countryConfig, so they depend on
 * onCreate having run first. Trackers are built on the first getAppTrackers call and cached
 * afterwards.
 */
package com.solvora;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.atinternet.tag.ATTag;
import com.crashlytics.android.Crashlytics;
import com.belvibex.crm.core.bi.Trackers;
import com.belvibex.crm.core.bi.trackers.ATInternetTracker;
import com.belvibex.crm.core.bi.trackers.GATracker;
import com.belvibex.crm.core.bi.trackers.MixPanelTracker;
import com.belvibex.crm.core.config.CountryConfig;
import com.belvibex.crm.core.persistence.AuthSharedPrefsManager;
import com.belvibex.crm.core.webservices.certificates.PinCertificateFacade;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.solvora.bi.TrackingInfo;
import com.solvora.config.Country;
import com.solvora.picture.ImageLoader;
import com.solvora.webservices.ApiCarsRepository;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Map;

public class CrmCarsApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = CrmCarsApplication.class.getSimpleName();
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static ApiCarsRepository sApiRepository;
    private static CrmCarsApplication sInstance;
    private static SharedPreferences sSharedPreferences;
    private static SharedPreferences.Editor sSharedPreferencesEditor;
    private static CountryConfig countryConfig;
    private Trackers appTrackers;
    private MixpanelAPI mMixPanelApi;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before anything else, so getInstance returns this framework-created instance from
        // here on.
        sInstance = this;

        Fabric.with(this, new Crashlytics());

        // Must come before the lazy getters below, which all read countryConfig.
        countryConfig = Country.generateConfig();

        this.registerActivityLifecycleCallbacks(this);
        // Called only for its side effect: it creates and caches the preferences and the shared
        // editor up front.
        this.getSharedPreferencesEditor();

        // Passes a callback rather than a map. The pin map is parsed from the network security XML
        // resource only when the facade invokes getCertificateSumForDomain.
        PinCertificateFacade.loadPinCertificateStep(getCertificateKeysHostMap());

        ImageLoader.init(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Applied to each activity as it is created, so no activity needs its own orientation
        // setting.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override public void onActivityStarted(Activity activity) { }

    @Override public void onActivityResumed(Activity activity) { }

    @Override public void onActivityPaused(Activity activity) { }

    @Override public void onActivityStopped(Activity activity) { }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    @Override public void onActivityDestroyed(Activity activity) { }

    public long getUserAccessLevel() {
        // The role comes from the auth credentials stored in the country-specific preferences.
        return AuthSharedPrefsManager.getAuthCredentialsRole(this.getSharedPreferences());
    }

    /**
     * The instance the framework created, set in onCreate; if onCreate has not run, this builds a
     * bare instance that the framework never attached.
     */
    public static CrmCarsApplication getInstance() {
        if (sInstance == null) {
            sInstance = new CrmCarsApplication();
        }
        return sInstance;
    }

    public ApiCarsRepository getApiRepository() {

        // Built once and cached in a static field. Later calls return the cached repository
        // unchanged.
        if(sApiRepository == null) {

            // Falls back to the fixed en_US language when either the culture manager or its
            // primary API language is missing. Both branches use the same base and image upload
            // URLs.
            if(countryConfig.getCultureManager() != null &&
                    countryConfig.getCultureManager().getPrimaryApiLanguage() != null) {

                sApiRepository = new ApiCarsRepository(
                        countryConfig.getBaseUrl(),
                        countryConfig.getImageUploadBaseUrl(),
                        countryConfig.getCultureManager().getPrimaryApiLanguage()
                );
            } else {
                sApiRepository = new ApiCarsRepository(
                        countryConfig.getBaseUrl(),
                        countryConfig.getImageUploadBaseUrl(),
                        "en_US"
                );
            }
        }
        return sApiRepository;
    }

    public SharedPreferences getSharedPreferences() {
        if(sSharedPreferences == null) {
            // The file name comes from the country configuration, so preferences live in a file
            // named by that configuration.
            sSharedPreferences = getSharedPreferences(countryConfig.getPreferencesName(), Context.MODE_PRIVATE);
        }
        return sSharedPreferences;
    }

    public SharedPreferences.Editor getSharedPreferencesEditor() {
        if(sSharedPreferencesEditor == null) {
            // A single editor is shared by every caller. Changes made through it stay pending
            // until a caller commits or applies them.
            sSharedPreferencesEditor = getSharedPreferences().edit();
        }
        return sSharedPreferencesEditor;
    }

    public CountryConfig getCountryConfig() {
        return countryConfig;
    }

    /**
     * The Mixpanel instance is created once. Every call still re-registers super properties and
     * updates the people profile from the given context, so calling it also refreshes that data.
     */
    public MixpanelAPI getMixPanelApiInstance(Context ctx) {
        if(mMixPanelApi == null) {
            mMixPanelApi = MixpanelAPI.getInstance(ctx, countryConfig.getMixPanelToken());
        }

        //update super properties
        mMixPanelApi.registerSuperProperties(TrackingInfo.setMixPanelSuperProperties(ctx));

        //update profile
        TrackingInfo.setMixPanelPeopleProperties(ctx, mMixPanelApi);

        return mMixPanelApi;
    }

    public void initializeTrackers(Context ctx) {

        // Starts from an empty list and appends trackers in a fixed order: Mixpanel, Google
        // Analytics, then AT Internet. Each is added only when its token, ID or config is present.
        // With none configured, the result is a Trackers with no entries.
        appTrackers = new Trackers(new ArrayList<>());

        if(countryConfig.getMixPanelToken() != null && !countryConfig.getMixPanelToken().equals("")) {
            //init MixPanel
            appTrackers.getAvailableTrackers().add(
                    new MixPanelTracker(
                            this.getMixPanelApiInstance(ctx),
                            false,
                            true));

        }

        if(countryConfig.getGoogleAnalyticsId() != null && !countryConfig.getGoogleAnalyticsId().equals("")) {
            initializeGATracker(ctx);
        }

        if(countryConfig.getAtInternetConfig() != null) {
            initializeAtInternetTracker(ctx);
        }

    }

    private void initializeAtInternetTracker(Context ctx) {
        ATTag atInternetTag = ATTag.init(
                ctx,
                countryConfig.getAtInternetConfig().getSubdomain(),
                countryConfig.getAtInternetConfig().getSiteId(),
                countryConfig.getAtInternetConfig().getSubSiteId()
        );

        // The log domain is overridden only when a non-empty tracker domain is configured;
        // otherwise the tag keeps its default.
        if(countryConfig.getAtInternetConfig().getTrackerDomain() != null &&
                !countryConfig.getAtInternetConfig().getTrackerDomain().isEmpty()) {
            atInternetTag.setLogDomain(countryConfig.getAtInternetConfig().getTrackerDomain());
        }

        atInternetTag.setModeDebug(countryConfig.getAtInternetConfig().debugMode());

        // The AT Internet tracker is registered with flags true, false, the reverse of Mixpanel's
        // false, true; Google Analytics gets true, true.
        appTrackers.getAvailableTrackers().add(new ATInternetTracker(atInternetTag, true, false));
    }

    private void initializeGATracker(Context ctx) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(ctx);
        Tracker analyticsTracker = analytics.newTracker(countryConfig.getGoogleAnalyticsId());
        analyticsTracker.enableAdvertisingIdCollection(true);

        appTrackers.getAvailableTrackers().add(new GATracker(analyticsTracker, true, true));
    }

    public Trackers getAppTrackers(Context ctx) {
        // The context passed on this first call is the one used to set up all three trackers.
        // Later calls return the cached object and ignore ctx.
        if(appTrackers == null) {
            this.initializeTrackers(ctx);
        }
        return appTrackers;
    }

    public PinCertificateFacade.LoadCertificate getCertificateKeysHostMap() {
        // Returns a new callback on each call. The XML resource is read inside it, not here.
        return new PinCertificateFacade.LoadCertificate() {
            @Override
            public Map<String, String> getCertificateSumForDomain() {
                return PinCertificateFacade.getCertificateHostsMapFromXml(getResources().getXml(R.xml.network_security_config));
            }
        };
    }
}
