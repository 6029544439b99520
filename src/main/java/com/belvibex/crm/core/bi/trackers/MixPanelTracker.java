/*
 * Forwards page views and events to a MixpanelAPI instance, each kind gated by a flag fixed at
 * construction; nothing is sent when the instance is null.
 */
package com.belvibex.crm.core.bi.trackers;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.Map;

public class MixPanelTracker implements TrackerInterface {

    private MixpanelAPI mixPanelAPI;
    private boolean mTrackPage;
    private boolean mTrackEvent;

    public MixPanelTracker(MixpanelAPI mxPanel, boolean trackPage, boolean trackEvent) {
        this.mixPanelAPI = mxPanel;
        this.mTrackPage = trackPage;
        this.mTrackEvent = trackEvent;
    }

    @Override
    public void trackEvent(String customEventName, Map<String, Object> customEventProperties) {
        if(mixPanelAPI != null && isTrackEvent()) {
            // The properties map is passed through unchanged as the event's properties.
            mixPanelAPI.trackMap(customEventName, customEventProperties);
        }
    }

    /* Tracks pageview */
    @Override
    public void trackPage(String pageName, Map<String, Object> customPageProperties) {
        if(mixPanelAPI != null && isTrackPage()) {
            // A page view becomes a Mixpanel event named after the page, with no properties.
            mixPanelAPI.track(pageName);
        }
    }

    @Override
    public boolean isTrackEvent() {
        return mTrackEvent;
    }

    @Override
    public boolean isTrackPage() {
        return mTrackPage;
    }
}
