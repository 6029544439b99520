/*
 * Holds the AT Internet settings (subdomain, site, sub-site, tracker domain, debug flag) as a
 * mutable value object: the constructor sets every field and each setter replaces one, with no
 * validation, so null or empty strings are stored as given.
 */
package com.belvibex.crm.core.config;

public class ATConfig {
    private String subdomain;
    private String siteId;
    private String subSiteId;
    private String trackerDomain;
    private boolean debugMode;

    public ATConfig(String atSubdomain, String atSiteId, String atSubSite, String atTrackerDomain, boolean isDebuggable) {
        this.subdomain = atSubdomain;
        this.siteId = atSiteId;
        this.subSiteId = atSubSite;
        this.trackerDomain = atTrackerDomain;
        this.debugMode = isDebuggable;
    }

    public String getSubdomain() {
        return subdomain;
    }

    public void setSubdomain(String subdomain) {
        this.subdomain = subdomain;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getSubSiteId() {
        return subSiteId;
    }

    public void setSubSiteId(String subSiteId) {
        this.subSiteId = subSiteId;
    }

    public String getTrackerDomain() {
        return trackerDomain;
    }

    public void setTrackerDomain(String trackerDomain) {
        this.trackerDomain = trackerDomain;
    }

    /**
     * Read accessor for the debug flag; it has no is- or get- prefix, so look for debugMode() when
     * reading it.
     */
    public boolean debugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean isDebuggable) {
        this.debugMode = isDebuggable;
    }
}
