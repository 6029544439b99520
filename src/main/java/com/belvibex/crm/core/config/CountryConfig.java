/*
 * Collects one country's settings in a single mutable bean: service URLs, API credentials, build
 * number, push sender id, analytics tokens and ids, preference file name, language settings and
 * locale. There is no constructor, so every reference field starts null and the build number
 * starts at 0 until its setter runs; readers get those defaults until then. Accessors only read
 * and write fields, with no validation or copying.
 */
package com.belvibex.crm.core.config;

import java.util.Locale;

public class CountryConfig {
    private String baseUrl;
    private String imageUploadBaseUrl;
    private String apiKey;
    private String apiClient;
    private int mBuildNumber;
    private String gcmSenderId;
    private String mixPanelToken;
    private String preferencesName;
    /**
     * Holds the API and UI language choices; shared by reference, so changes made through the
     * returned manager are seen by every holder of this config.
     */
    private CultureManager mCultureManager;
    private Locale mLocale;
    private String optimizelyToken;
    /**
     * Nested AT Internet settings; null until setAtInternetConfig is called, so readers must check
     * before dereferencing.
     */
    private ATConfig atInternetConfig;
    /**
     * Exposed as getGoogleAnalyticsId and setGoogleAnalyticsId rather than under the field name.
     */
    private String gaId;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getImageUploadBaseUrl() {
        return imageUploadBaseUrl;
    }

    public void setImageUploadBaseUrl(String imageUploadBaseUrl) {
        this.imageUploadBaseUrl = imageUploadBaseUrl;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getApiClient() {
        return apiClient;
    }

    public void setApiClient(String apiClient) {
        this.apiClient = apiClient;
    }

    public int getBuildNumber() {
        return mBuildNumber;
    }

    public void setBuildNumber(int buildNumber) {
        this.mBuildNumber = buildNumber;
    }

    public String getGcmSenderId() {
        return gcmSenderId;
    }

    public void setGcmSenderId(String gcmSenderId) {
        this.gcmSenderId = gcmSenderId;
    }

    public String getMixPanelToken() {
        return mixPanelToken;
    }

    public void setMixPanelToken(String mixPanelToken) {
        this.mixPanelToken = mixPanelToken;
    }

    public String getOptimizelyToken() {
        return optimizelyToken;
    }

    public void setOptimizelyToken(String optimizelyToken) {
        this.optimizelyToken = optimizelyToken;
    }

    public String getPreferencesName() {
        return preferencesName;
    }

    public void setPreferencesName(String prefsName) {
        this.preferencesName = prefsName;
    }

    public ATConfig getAtInternetConfig() {
        return atInternetConfig;
    }

    public void setAtInternetConfig(ATConfig atConfig) {
        this.atInternetConfig = atConfig;
    }

    public String getGoogleAnalyticsId() {
        return gaId;
    }

    public void setGoogleAnalyticsId(String id) {
        this.gaId = id;
    }

    public CultureManager getCultureManager() {
        return mCultureManager;
    }

    public void setCultureManager(CultureManager cultureManager) {
        this.mCultureManager = cultureManager;
    }

    public Locale getLocale() {
        return mLocale;
    }

    public void setLocale(Locale locale) {
        this.mLocale = locale;
    }
}
