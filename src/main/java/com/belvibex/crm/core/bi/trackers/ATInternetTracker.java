/*
 * Sends page views, and optionally click events, through the AT Internet tag SDK, gated by two
 * flags fixed at construction. Page properties are serialised to a JSON string with Jackson and
 * attached under the stc key, and each sent page tag is also written to the verbose log.
 */
package com.belvibex.crm.core.bi.trackers;

import com.atinternet.tag.ATParams;
import com.atinternet.tag.ATTag;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.belvibex.crm.core.helpers.LogHelper;

import java.util.Map;

import org.json.JSONObject;

public class ATInternetTracker implements TrackerInterface{

    private ATTag atInternetTag; //This property encapsulates the android SDK of at-Internet
    private boolean mTrackPage;
    private boolean mTrackEvent;

    public ATInternetTracker(ATTag atTag, boolean trackPage, boolean trackEvent) {
        this.atInternetTag = atTag;
        this.mTrackPage = trackPage;
        this.mTrackEvent = trackEvent;
    }

    @Override
    public void trackEvent(String customEventName, Map<String, Object> customEventProperties) {
        // Only the event name is sent, as an action click with a null first argument; the
        // properties map is not used here.
        if (atInternetTag != null && isTrackEvent()) {
            ATParams params = new ATParams();
            params.xt_click(null, customEventName, ATParams.clicType.action);
            params.xt_sendTag();
        }
    }

    @Override
    public void trackPage(String url, Map<String, Object> customPageProperties) {
        if (atInternetTag != null && isTrackPage()) {
            ATParams params = new ATParams();
            params.setPage(url);
            // Null or empty property maps skip serialisation, so no stc parameter is added; a map
            // such as {"section":"home"} is attached as that JSON text.
            if(customPageProperties != null && !customPageProperties.isEmpty()) {
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    String jsonMapping = mapper.writeValueAsString(customPageProperties);
                    params.put("stc", jsonMapping);
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
            }
            params.xt_sendTag();
            logAtInternet(params);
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

    public static void logAtInternet(ATParams atParams) {
        if(atParams!=null) {
            try {
                JSONObject atParamsJSON = new JSONObject(atParams);
                LogHelper.v("AtInternet", "atParams: " + atParamsJSON);
            } catch (Exception e) {
            }
        }
    }

}
