package com.belvibex.crm.core.bi.events;

/**
 * Base class for events that know how to track themselves.
 * Subclasses implement trackEvent() to send their own tracking data.
 */

public abstract class TrackableEvent {
    /**
     * Called with no arguments, so each subclass carries its own tracking data.
     */
    public abstract void trackEvent();
}
