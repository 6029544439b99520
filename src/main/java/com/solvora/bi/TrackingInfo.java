/*
 * Static helpers that build Mixpanel property sets for analytics. One set is built once per user:
 * super properties and people properties that identify the signed-in user by the email read from
 * the app's authentication preferences. The rest are fresh per-call maps for events and page
 * views. Event builders start from eventBaseProperties, which stamps the current instant as a Date
 * and as Unix seconds plus a fixed app-open source, then add their own ids. Page builders start
 * from pageBaseInfo with page name and email and carry no timestamps. The class keeps no state and
 * cannot be instantiated.
 */
package com.solvora.bi;

import android.content.Context;
import android.support.annotation.Nullable;

import com.belvibex.crm.core.helpers.LogHelper;
import com.belvibex.crm.core.persistence.AuthSharedPrefsManager;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.solvora.CrmCarsApplication;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackingInfo {

    private static final String TAG = TrackingInfo.class.getSimpleName();

    private TrackingInfo() {
    }

    // Super properties
    private static final String PROPERTY_PACKAGE_NAME = "Package_name";
    private static final String PROPERTY_PLATFORM = "Platform";
    private static final String PROPERTY_EMAIL = "Email";

    // Base Event properties
    private static final String PROPERTY_PAGE_NAME = "page_name";
    /**
     * Both timestamps come from the same Date, so ts and ts_unix always describe one instant.
     */
    private static final String PROPERTY_TIMESTAMP = "ts";
    private static final String PROPERTY_TIMESTAMP_UNIX = "ts_unix";
    private static final String PROPERTY_APP_OPEN_SOURCE = "app_open_source";

    // Action Property
    private static final String PROPERTY_ACTION_SOURCE = "action_source";

    // Object Properties
    private static final String PROPERTY_STOCK_ID = "stock_id";
    private static final String PROPERTY_MESSAGE_ID = "message_id";
    private static final String PROPERTY_MESSAGE_THREAD_ID = "message_thread_id";
    private static final String PROPERTY_LEAD_ID = "lead_id";
    private static final String PROPERTY_IMAGE_ID = "image_id";

    // Network Properties
    private static final String PROPERTY_NETWORK_TYPE = "internet_network_type";

    // Image Properties
    private static final String PROPERTY_IMAGE_ORIGINAL_DIMEN = "image_original_dimensions";
    private static final String PROPERTY_IMAGE_FINAL_DIMEN = "image_final_dimensions";
    private static final String PROPERTY_IMAGE_ORIGINAL_SIZE = "image_original_size";
    private static final String PROPERTY_IMAGE_FINAL_SIZE = "image_final_size";

    // Message Properties
    private static final String PROPERTY_MESSAGE_FROM_EMAIL = "message_reply_from_email";
    private static final String PROPERTY_MESSAGE_FROM_NAME = "message_reply_from_name";

    // Image Properties
    private static final String PROPERTY_IMAGE_UPLOAD_ERROR = "image_upload_error_message";

    // Filter Properties
    private static final String PROPERTY_FILTER_BY = "filter_by";


    // Value of Property
    private static final String PROPERTY_APP_OPEN_NORMAL = "Normal";
    /**
     * Despite its grouping this is a key, not a value; eventDoLogin maps it to Auto or Manual.
     */
    private static final String PROPERTY_LOGIN_TYPE = "Login_type";
    private static final String PROPERTY_LOGIN_AUTO = "Auto";
    private static final String PROPERTY_LOGIN_MANUAL = "Manual";

    // Event Hits
    public static final String EVENT_LOGIN = "Login";
    public static final String EVENT_APP_OPEN = "App_open";
    public static final String EVENT_CREATE_STOCK = "Create_stock";
    public static final String EVENT_EXPORT_STOCK = "Export_Stock";
    public static final String EVENT_EDIT_STOCK = "Edit_stock";
    public static final String EVENT_UPLOAD_PHOTO_START = "Upload_Photo_Start";
    public static final String EVENT_UPLOAD_PHOTO_SUCCESS = "Upload_Photo_Success";
    public static final String EVENT_UPLOAD_PHOTO_ERROR = "Upload_Photo_Error";
    public static final String EVENT_MESSAGE_REPLY = "Message_Reply";
    public static final String EVENT_FILTER_STOCK = "Filter_listings";

    // Page Hits
    public static final String PAGE_LOGIN = "login";
    public static final String PAGE_USER_DETAILS = "user_details";
    public static final String PAGE_SETTINGS = "settings";
    public static final String PAGE_STOCK_LIST = "stock_list";
    public static final String PAGE_STOCK_DETAILS = "stock_details";
    public static final String PAGE_LEADS_LIST = "lead_list";
    public static final String PAGE_LEADS_DETAIL = "lead_details";
    public static final String PAGE_MESSAGE_LIST = "message_list";
    public static final String PAGE_MESSAGE_DETAILS = "message_details";

    /**
     * Builds but does not register the super properties. Email is read from the application-wide
     * shared preferences, not from the passed context. Android's JSONObject.put drops a key whose
     * value is null, so a missing stored email just leaves Email out.
     */
    public static JSONObject setMixPanelSuperProperties(Context context) {
        JSONObject superProperties = new JSONObject();
        try {
            superProperties.put(PROPERTY_PACKAGE_NAME, context.getPackageName());
            superProperties.put(PROPERTY_PLATFORM, "Android app version 1.1.20");
            superProperties.put(PROPERTY_EMAIL, AuthSharedPrefsManager.getAuthenticationEmail(CrmCarsApplication.getInstance().getSharedPreferences()));
        } catch (JSONException e) {
            LogHelper.e(TAG, "setMixPanelSuperProperties() : " + e.getMessage());
            // Returning null instead of a partly filled object means callers must null-check
            // before using the result.
            superProperties = null;
        }
        return superProperties;
    }

    public static void setMixPanelPeopleProperties(Context context, MixpanelAPI mixpanel) {
        // If no People handle is returned, the whole block is skipped and nothing is identified or
        // set.
        MixpanelAPI.People people = mixpanel.getPeople();
        if (people != null) {
            JSONObject peopleProperties = new JSONObject();
            try {
                // identify runs before set so that the properties below go to the profile keyed by
                // the stored email.
                people.identify(AuthSharedPrefsManager.getAuthenticationEmail(CrmCarsApplication.getInstance().getSharedPreferences()));
                // $email is a reserved Mixpanel profile key, separate from the plain Email super
                // property.
                peopleProperties.put("$email", AuthSharedPrefsManager.getAuthenticationEmail(CrmCarsApplication.getInstance().getSharedPreferences()));
                peopleProperties.put(PROPERTY_PACKAGE_NAME, context.getPackageName());
                peopleProperties.put(PROPERTY_PLATFORM, "Android app version 1.1.20");
                people.set(peopleProperties);
            } catch (JSONException e) {
                // By this point identify has already run, so a failure here leaves the user
                // identified but without profile properties.
                LogHelper.e(TAG, "setMixPanelPeopleProperties() : " + e.getMessage());
            }
        }
    }

    /**
     * A new HashMap is made on each call, so callers can add their own keys without affecting
     * other events.
     */
    public static Map<String, Object> eventBaseProperties() {
        Map<String, Object> eventBaseProperties = new HashMap<>();
        Date now = new Date();
        eventBaseProperties.put(PROPERTY_TIMESTAMP, now);
        // Unix timestamp in seconds
        long timeSeconds = now.getTime() / 1000;
        eventBaseProperties.put(PROPERTY_TIMESTAMP_UNIX, timeSeconds);
        eventBaseProperties.put(PROPERTY_APP_OPEN_SOURCE, PROPERTY_APP_OPEN_NORMAL);
        return eventBaseProperties;
    }

    /**
     * Builds the same three keys as eventBaseProperties, but inline rather than by calling it.
     */
    public static Map<String, Object> eventAppOpen() {
        Map<String, Object> eventBaseProperties = new HashMap<>();
        Date now = new Date();
        eventBaseProperties.put(PROPERTY_TIMESTAMP, now);
        eventBaseProperties.put(PROPERTY_TIMESTAMP_UNIX, (now.getTime() / 1000));
        eventBaseProperties.put(PROPERTY_APP_OPEN_SOURCE, PROPERTY_APP_OPEN_NORMAL);
        return eventBaseProperties;
    }

    public static Map<String, Object> eventDoLogin(boolean loginAutomatically) {
        Map<String, Object> eventProperties = eventBaseProperties();
        // For example, true gives Login_type=Auto and false gives Login_type=Manual.
        eventProperties.put(PROPERTY_LOGIN_TYPE, loginAutomatically ? PROPERTY_LOGIN_AUTO : PROPERTY_LOGIN_MANUAL);
        return eventProperties;
    }

    /**
     * Base event keys plus stock_id and action_source. HashMap accepts null, so a null
     * actionSource is stored as a null value rather than omitted.
     */
    public static Map<String, Object> createStockInfo(long localStockId, String actionSource) {
        Map<String, Object> properties = eventBaseProperties();
        properties.put(PROPERTY_STOCK_ID, localStockId);
        properties.put(PROPERTY_ACTION_SOURCE, actionSource);
        return properties;
    }

    /**
     * Base event keys plus only the stock_id.
     */
    public static Map<String, Object> stockInfo(long localStockId) {
        Map<String, Object> properties = eventBaseProperties();
        properties.put(PROPERTY_STOCK_ID, localStockId);
        return properties;
    }

    /**
     * Page maps hold only the page name and email, with no timestamps. The email goes under the
     * same Email key as the super property.
     */
    public static Map<String, Object> pageBaseInfo(String pageName, String userEmail) {
        Map<String, Object> pageBaseValues = new HashMap<>();
        pageBaseValues.put(PROPERTY_PAGE_NAME, pageName);
        pageBaseValues.put(PROPERTY_EMAIL, userEmail);
        return pageBaseValues;
    }

    /**
     * The first argument is the page name. The stock id is added under stock_id.
     */
    public static Map<String, Object> pageStockDetails(String pageStockDetails, String userEmail, long stockID) {
        Map<String, Object> pageBaseValues = pageBaseInfo(pageStockDetails, userEmail);
        pageBaseValues.put(PROPERTY_STOCK_ID, stockID);
        return pageBaseValues;
    }

    /**
     * Adds the lead id under lead_id to the page map.
     */
    public static Map<String, Object> pageLeadsDetails(String pageLeadsDetails, String userEmail, long leadId) {
        Map<String, Object> pageBaseValues = pageBaseInfo(pageLeadsDetails, userEmail);
        pageBaseValues.put(PROPERTY_LEAD_ID, leadId);
        return pageBaseValues;
    }

    /**
     * Adds the message id under message_id to the page map.
     */
    public static Map<String, Object> pageMessageDetails(String pageMessageDetails, String userEmail, long messageId) {
        Map<String, Object> pageBaseValues = pageBaseInfo(pageMessageDetails, userEmail);
        pageBaseValues.put(PROPERTY_MESSAGE_ID, messageId);
        return pageBaseValues;
    }

    /**
     * Shared builder for the upload events. The stock id is always added. An imageId of -1 or a
     * null string means the matching key is left out entirely, so the map holds only the values
     * actually known.
     */
    public static Map<String, Object> eventImageUpload(long stockId, long imageId, @Nullable String networkType,
                                                       @Nullable String originalDimensions, @Nullable String finalDimensions,
                                                       @Nullable String originalSize, @Nullable String finalSize) {
        Map<String, Object> properties = eventBaseProperties();
        properties.put(PROPERTY_STOCK_ID, stockId);
        // -1 is the "no image" sentinel; eventImageUploadError passes it so that image_id is
        // absent.
        if (imageId != -1) properties.put(PROPERTY_IMAGE_ID, imageId);
        if (networkType != null) properties.put(PROPERTY_NETWORK_TYPE, networkType);
        if (originalDimensions != null)
            properties.put(PROPERTY_IMAGE_ORIGINAL_DIMEN, originalDimensions);
        if (finalDimensions != null)
            properties.put(PROPERTY_IMAGE_FINAL_DIMEN, finalDimensions);
        if (originalSize != null) properties.put(PROPERTY_IMAGE_ORIGINAL_SIZE, originalSize);
        if (finalSize != null) properties.put(PROPERTY_IMAGE_FINAL_SIZE, finalSize);

        return properties;
    }

    /**
     * Every optional string is null, so the result is the base keys plus stock_id and image_id.
     */
    public static Map<String, Object> eventImageUploadSuccess(long stockId, long imageId) {
        return eventImageUpload(stockId, imageId, null, null, null, null, null);
    }

    public static Map<String, Object> eventImageUploadError(long stockId, String errorMessage) {
        // With -1 and all nulls this gives base keys plus stock_id. The error text is then added
        // even if it is null.
        Map<String, Object> properties = eventImageUpload(stockId, -1, null, null, null, null, null);
        properties.put(PROPERTY_IMAGE_UPLOAD_ERROR, errorMessage);
        return properties;
    }

    /**
     * The ad id is stored under stock_id, the same key the stock events use. The sender name and
     * email are added only when non-null and non-empty; this is stricter than eventImageUpload,
     * which checks only for null.
     */
    public static Map<String, Object> eventReplyToMessage(long messageThreadId, long leadId, long adId,
                                                          @Nullable String fromEmail, @Nullable String fromName) {
        Map<String, Object> properties = eventBaseProperties();
        properties.put(PROPERTY_MESSAGE_THREAD_ID, messageThreadId);
        properties.put(PROPERTY_LEAD_ID, leadId);
        properties.put(PROPERTY_STOCK_ID, adId);
        // For example, fromName "" with fromEmail "a@b" adds only message_reply_from_email.
        if (fromName != null && !fromName.isEmpty()) properties.put(PROPERTY_MESSAGE_FROM_NAME, fromName);
        if (fromEmail != null && !fromEmail.isEmpty()) properties.put(PROPERTY_MESSAGE_FROM_EMAIL, fromEmail);

        return properties;
    }

    /**
     * Base event keys plus filter_by and action_source. Null arguments are stored as null values,
     * not omitted.
     */
    public static Map<String, Object> eventFilter(String filterBy, String actionSource) {
        Map<String, Object> properties = eventBaseProperties();
        properties.put(PROPERTY_FILTER_BY, filterBy);
        properties.put(PROPERTY_ACTION_SOURCE, actionSource);
        return properties;
    }
}
