package com.belvibex.crm.core.bi.interfaces;

/**
 * Interface that must be implemented by BI Trackers.
 */

public interface ITracker {

    /**
     * Older single-name form; TrackerInterface is the variant that takes a property map.
     */
    public void trackPage(String pageName);

    public void trackEvent(String category, String action, String label);

    public boolean isInitialized();

    public boolean isAvailable();

}
