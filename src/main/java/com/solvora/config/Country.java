package com.solvora.config;

import com.belvibex.crm.core.config.ATConfig;
import com.belvibex.crm.core.config.CountryConfig;
import com.belvibex.crm.core.config.CultureManager;
import com.solvora.BuildConfig;

/**
 * Builds the country config of the app's flavour (carsin). The API base URL and the picture upload
 * host are BuildConfig's unless the system properties "crm.api.base.url" and "crm.api.upload.host"
 * name others.
 */
public class Country {

    public static final String PROPERTY_API_BASE_URL = "crm.api.base.url";
    public static final String PROPERTY_UPLOAD_HOST = "crm.api.upload.host";

    public static CountryConfig generateConfig() {
        CountryConfig config = new CountryConfig();
        // A system property, when set, wins over the BuildConfig value; unset, BuildConfig's URL
        // is used.
        config.setBaseUrl(System.getProperty(PROPERTY_API_BASE_URL, BuildConfig.BASE_PATH_IN));
        config.setImageUploadBaseUrl(System.getProperty(PROPERTY_UPLOAD_HOST, BuildConfig.BASE_PATH_IMAGES_IN));
        config.setBuildNumber(BuildConfig.VERSION_CODE);
        config.setApiKey("carsin-api-key");
        config.setApiClient("android");
        // The preferences file name follows the application ID, so builds with different IDs keep
        // separate files.
        config.setPreferencesName(BuildConfig.APPLICATION_ID + ".preferences");
        config.setCultureManager(new CultureManager("en_IN", "en_US"));
        config.setMixPanelToken("carsin-mixpanel-token");
        config.setGoogleAnalyticsId("UA-00000000-1");
        config.setAtInternetConfig(new ATConfig("logc000", "000000", "1", "", BuildConfig.DEBUG));
        config.setGcmSenderId("000000000000");
        return config;
    }
}
