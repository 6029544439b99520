/*
 * Stores a primary and a fallback language for API calls and, separately, for the user interface,
 * as plain strings with no checking.
 */
package com.belvibex.crm.core.config;

public class CultureManager {
    private String mPrimaryApiLanguage;
    private String mFallbackApiLanguage;
    private String mPrimaryUiLanguage;
    private String mFallbackUiLanguage;

    /**
     * This constructor leaves both UI languages null, so getPrimaryUiLanguage and
     * getFallbackUiLanguage return null until their setters are called.
     */
    public CultureManager(String primaryApiLanguage, String fallbackApiLanguage) {
        this.mPrimaryApiLanguage = primaryApiLanguage;
        this.mFallbackApiLanguage = fallbackApiLanguage;
    }

    /**
     * Sets all four values; passing the API values twice, as in ("fr", "en", "fr", "en"), makes
     * the UI and API choices match.
     */
    public CultureManager(String primaryApiLanguage, String fallbackApiLanguage, String primaryUiLanguage,
                          String fallbackUiLanguage){
        this.mPrimaryApiLanguage = primaryApiLanguage;
        this.mFallbackApiLanguage = fallbackApiLanguage;
        this.mPrimaryUiLanguage = primaryUiLanguage;
        this.mFallbackUiLanguage = fallbackUiLanguage;
    }

    public String getPrimaryApiLanguage() {
        return mPrimaryApiLanguage;
    }

    /**
     * Setters change only their own field; the primary and fallback of a pair are never kept in
     * sync.
     */
    public void setPrimaryApiLanguage(String primaryApiLanguage) {
        this.mPrimaryApiLanguage = primaryApiLanguage;
    }

    public String getFallbackApiLanguage() {
        return mFallbackApiLanguage;
    }

    public void setFallbackApiLanguage(String fallbackApiLanguage) {
        this.mFallbackApiLanguage = fallbackApiLanguage;
    }

    public String getPrimaryUiLanguage() {
        return mPrimaryUiLanguage;
    }

    public void setPrimaryUiLanguage(String primaryUiLanguage) {
        this.mPrimaryUiLanguage = primaryUiLanguage;
    }

    public String getFallbackUiLanguage() {
        return mFallbackUiLanguage;
    }

    public void setFallbackUiLanguage(String fallbackUiLanguage) {
        this.mFallbackUiLanguage = fallbackUiLanguage;
    }
}
