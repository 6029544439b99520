package com.belvibex.crm.core.bi.trackers;

import java.util.Map;

/**
 * Interface that must be implemented by BI Trackers.
 */
public interface TrackerInterface {

    /**
     * Implementations drop the call silently when their page flag is off.
     */
    public void trackPage(String customURL, Map<String, Object> customParams);

    /**
     * Implementations drop the call silently when their event flag is off.
     */
    public void trackEvent(String customEventName, Map<String, Object> customEventProperties);

    public boolean isTrackEvent();

    public boolean isTrackPage();
}
