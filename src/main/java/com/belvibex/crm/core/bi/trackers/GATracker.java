/*
 * Maps page views and events onto Google Analytics hits, gated by page and event flags fixed at
 * construction. Events with properties are routed through the category/action/label overload;
 * events without properties go out as a bare action.
 */
package com.belvibex.crm.core.bi.trackers;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

public class GATracker implements TrackerInterface {

    private Tracker analyticsTracker;
    private boolean mTrackPage;
    private boolean mTrackEvent;

    public GATracker(Tracker aTracker, boolean trackPage, boolean trackEvent) {
        this.analyticsTracker = aTracker;
        this.mTrackPage = trackPage;
        this.mTrackEvent = trackEvent;
    }

    @Override
    public void trackEvent(String customEventName, Map<String, Object> customEventProperties) {
        if(analyticsTracker != null && isTrackEvent()) {
            // Example: name "add" with {"category":"cart"} sends category "cart", action "add" and
            // label ""; a missing key becomes an empty string, while a non-String value throws
            // ClassCastException at the cast.
            if(customEventProperties != null && customEventProperties.size() > 0 ) {
                String action = customEventName;

                String category = customEventProperties.get("category") == null ? "" :
                        (String) customEventProperties.get("category");

                String label = customEventProperties.get("label") == null ? "" :
                        (String) customEventProperties.get("label");

                trackEvent(category, action, label);
            }
            // Send the event with only the event name as the action
            else {

                analyticsTracker.send(new HitBuilders.EventBuilder()
                        .setAction(customEventName)
                        .build());

            }
        }
    }

    /**
     * Checks only that the tracker exists, not isTrackEvent(), so direct calls send even when
     * events are disabled.
     */
    public void trackEvent(String category, String action, String label ) {
        if(analyticsTracker != null) {
            analyticsTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .build());
        }
    }

    @Override
    public void trackPage(String pageName, Map<String, Object> customPageProperties) {
        if (analyticsTracker != null && isTrackPage()) {
            // The screen name is set on the tracker before the hit is built; customPageProperties
            // is not used.
            analyticsTracker.setScreenName(pageName);
            analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public boolean isTrackPage() {
        return mTrackPage;
    }

    @Override
    public boolean isTrackEvent() {
        return mTrackEvent;
    }

}
