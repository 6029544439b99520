/*
 * Fans each page view or event out to every tracker in a shared list, in list order, so one call
 * reaches all configured analytics back ends; each tracker then applies its own enabled flags.
 */
package com.belvibex.crm.core.bi;

import com.belvibex.crm.core.bi.trackers.TrackerInterface;

import java.util.ArrayList;
import java.util.Map;

public class Trackers {
    /**
     * Held by reference as passed in, not copied; may be null, in which case both track methods do
     * nothing.
     */
    private ArrayList<TrackerInterface> trackerList;

    public Trackers(ArrayList<TrackerInterface> availTrackers) {
        this.trackerList = availTrackers;
    }

    public void trackPage(String customURL, Map<String, Object> customParams) {
        if (this.trackerList != null)
            for (TrackerInterface tracker : trackerList) {
                tracker.trackPage(customURL, customParams);
            }
    }

    public void trackEvent(String eventName, Map<String, Object> eventProperties) {
        if (this.trackerList != null)
            for (TrackerInterface tracker : trackerList) {
                tracker.trackEvent(eventName, eventProperties);
            }
    }

    public ArrayList<TrackerInterface> getAvailableTrackers() {
        return trackerList;
    }

    public void setAvailableTrackers(ArrayList<TrackerInterface> availTrackers) {
        this.trackerList = availTrackers;
    }
}
