package com.belvibex.crm.core.helpers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;

import com.fasterxml.jackson.core.io.JsonStringEncoder;
import com.belvibex.crm.core.R;
import com.belvibex.crm.core.models.response.BaseModel;
import com.belvibex.crm.core.models.response.auth.AuthenticationModel;
import com.belvibex.crm.core.models.response.auth.TokenModel;
import com.belvibex.crm.core.models.response.divisions.cars.item.CarsDivisionResource;
import com.belvibex.crm.core.models.response.leads.cars.item.CarsContactInformationResource;
import com.belvibex.crm.core.models.response.leads.cars.item.LeadsCarsResource;
import com.belvibex.crm.core.models.response.leads.realestate.item.LeadsRealEstateResource;
import com.belvibex.crm.core.models.response.stock.cars.StockCarsResource;
import com.belvibex.crm.core.models.response.stock.realestate.item.StockItem;
import com.belvibex.crm.core.models.response.version.Version;
import com.belvibex.crm.core.models.response.version.VersionData;
import com.belvibex.crm.core.persistence.AuthSharedPrefsManager;
import com.belvibex.crm.core.utils.ApiCarsConstants;
import com.belvibex.crm.core.webservices.enums.ApiCarsStockFilters;
import com.belvibex.crm.core.webservices.enums.StockItemStatus;
import com.belvibex.crm.core.webservices.exceptions.TokenException;
import com.belvibex.crm.core.webservices.interfaces.OnAppVersionResponse;
import com.belvibex.crm.core.webservices.manager.APIRepository;
import com.belvibex.crm.core.webservices.manager.ApiCarsLeadsFilters;
import com.belvibex.crm.core.webservices.manager.ApiCarsMessageThreadFilters;
import com.belvibex.crm.core.webservices.manager.ApiRealEstateStockSorts;
import com.belvibex.crm.core.webservices.manager.RealEstateLeadsFilters;
import com.belvibex.crm.core.webservices.manager.RealEstateStockFilters;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Static helper for the CRM API: token renewal, the app version check, error messages, and the
 * JSON texts the list filters and edit requests send.
 * <p/>
 * The list filters are built as an open JSON object: the create...RequestJson methods return
 * "{ "limit":30, "page":1" and each apply...Filters method returns fragments that start with ", ",
 * so the caller appends them and closes the object with " }".
 */
public final class ApiHelper {

    private static final String TAG = ApiHelper.class.getSimpleName();

    private static final int DEFAULT_TIMEOUT_SECONDS = 60;
    private static final String VERSION_TARGET = "android";
    /**
     * One thread serves every renewal, so requests from concurrent callers run one after another,
     * never in parallel.
     */
    private static final ExecutorService RENEWAL_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * The product keys the stock details PUT request accepts.
     */
    private static final Set<String> DETAILS_KEYS = new HashSet<>(Arrays.asList(
            ApiCarsConstants.DETAILS_PUBLISH_AD_KEY,
            ApiCarsConstants.DETAILS_DESCRIPTION,
            ApiCarsConstants.DETAILS_CATEGORY,
            ApiCarsConstants.DETAILS_VEHICLE_CONDITION,
            ApiCarsConstants.DETAILS_MILEAGE,
            ApiCarsConstants.DETAILS_ENGINE_HORSEPOWER,
            ApiCarsConstants.DETAILS_ENGINE_CAPACITY,
            ApiCarsConstants.DETAILS_COLOR,
            ApiCarsConstants.DETAILS_INTERIOR_COLOR,
            ApiCarsConstants.DETAILS_INSURANCE,
            ApiCarsConstants.DETAILS_INSURANCE_YEAR,
            ApiCarsConstants.DETAILS_INSURANCE_MONTH,
            ApiCarsConstants.DETAILS_MAKE,
            ApiCarsConstants.DETAILS_MODEL,
            ApiCarsConstants.DETAILS_VERSION,
            ApiCarsConstants.DETAILS_TAX,
            ApiCarsConstants.DETAILS_REGISTRATION_NUMBER,
            ApiCarsConstants.DETAILS_ENTRY_DATE,
            ApiCarsConstants.DETAILS_MONTH,
            ApiCarsConstants.DETAILS_YEAR,
            ApiCarsConstants.DETAILS_INSPECTION_VALID_UNTIL,
            ApiCarsConstants.DETAILS_PLATE,
            ApiCarsConstants.DETAILS_SERIAL_NUMBER,
            ApiCarsConstants.DETAILS_PREVIOUS_REGISTRATION,
            ApiCarsConstants.DETAILS_PREVIOUS_REGISTRATIONS,
            ApiCarsConstants.DETAILS_GEARBOX,
            ApiCarsConstants.DETAILS_FUEL_TYPE,
            ApiCarsConstants.DETAILS_ACCEPTS_SWAPPING,
            ApiCarsConstants.DETAILS_FIXED_PRICE,
            ApiCarsConstants.DETAILS_CAR_ACCIDENTAL,
            ApiCarsConstants.DETAILS_CAR_CERTIFIED,
            ApiCarsConstants.DETAILS_CAR_FLOOD_AFFECTED,
            ApiCarsConstants.DETAILS_HOURS_RUN,
            ApiCarsConstants.DETAILS_WARRANTY_DURATION,
            ApiCarsConstants.DETAILS_WARRANTY_MILEAGE,
            ApiCarsConstants.DETAILS_WARRANTY_TYPE,
            ApiCarsConstants.DETAILS_PRICE));

    private ApiHelper() {
    }

    //----------------------------------------------------------------------------------------------
    // Token
    //----------------------------------------------------------------------------------------------

    /**
     * Signs in again with the stored credentials and stores the new token, like the login does.
     * Blocking: the request runs on a background thread (callers are on the main thread, where
     * Android refuses network calls) and this returns once the token is stored.
     *
     * @param retries    how many requests are tried before giving up (at least one)
     * @param expireDays days until the stored credentials expire
     * @throws TokenException when no credentials are stored or no request gave a token
     */
    public static void renewAuthToken(SharedPreferences sharedPreferences, APIRepository apiRepository,
                                      SharedPreferences.Editor sharedPreferencesEditor, int retries,
                                      int expireDays) throws TokenException {
        // The same credentials model the login sends, read back from the preferences.
        final AuthenticationModel userModel = AuthenticationHelper.getUserCredentialsFromPrefs(sharedPreferences);
        // Without stored credentials a request could only fail, so this gives up before any
        // network call.
        if (userModel.getEmail().isEmpty() || userModel.getPassword().isEmpty()) {
            throw new TokenException("No stored credentials, the user must log in");
        }
        final String credentials = JsonHelper.createJsonFromModel(userModel);

        String failure = null;
        Exception cause = null;
        // A retries value of 0 or below still makes one attempt.
        for (int attempt = 0; attempt < Math.max(retries, 1); attempt++) {
            try {
                // A Retrofit Call can be executed only once, so each attempt needs a fresh call.
                final Call<TokenModel> call = apiRepository.renewToken(credentials);
                // get() blocks the calling thread until execute() has finished on the renewal
                // thread. An IOException from execute() arrives wrapped in an ExecutionException.
                final Response<TokenModel> response = RENEWAL_EXECUTOR.submit(new Callable<Response<TokenModel>>() {
                    @Override
                    public Response<TokenModel> call() throws IOException {
                        return call.execute();
                    }
                }).get();
                final TokenModel body = response.body();
                // A successful answer without a non-empty token counts as a failed attempt, and
                // the old stored token is kept.
                if (response.isSuccessful() && body != null && body.getResource() != null
                        && body.getResource().getToken() != null && !body.getResource().getToken().isEmpty()) {
                    AuthSharedPrefsManager.storeAuthInSharedPrefs(sharedPreferencesEditor,
                            body.getResource().getToken(), userModel, expireDays);
                    return;
                }
                failure = "No token in the answer, code " + response.code();
                // This clears the exception of an earlier attempt, so the thrown TokenException
                // never carries a cause from a different failure.
                cause = null;
            } catch (ExecutionException | InterruptedException | RuntimeException e) {
                // This catches every failure, so the remaining attempts still run after an
                // exception.
                failure = e.toString();
                cause = e;
            }
            LogHelper.w(TAG, "renewAuthToken(): attempt " + (attempt + 1) + " failed: " + failure);
        }
        // Only the reason of the last attempt is reported.
        throw new TokenException("Token renewal failed: " + failure, cause);
    }

    //----------------------------------------------------------------------------------------------
    // App version
    //----------------------------------------------------------------------------------------------

    /**
     * Compares the build with the versions the API publishes for Android and calls exactly one
     * method of the callback:
     * <ul>
     * <li>onAppHasFinalUpdateResponse(true) when the build is below the minimum and the minimum is
     * above the last version of this app, so only another app can meet it;</li>
     * <li>onAppRequireUpdateResponse(true) when the build is below the minimum;</li>
     * <li>onAppHasUpdateResponse(true) when the build is below the last version;</li>
     * <li>onAppRequireUpdateResponse(false) otherwise, and when the check fails.</li>
     * </ul>
     */
    public static void getAppVersion(APIRepository apiRepository, final int build,
                                     @NonNull final OnAppVersionResponse callback) {
        apiRepository.getAppVersion(new Callback<Version>() {
            @Override
            public void onResponse(Call<Version> call, Response<Version> response) {
                VersionData versionData = null;
                if (response.isSuccessful() && response.body() != null && response.body().getResource() != null) {
                    for (VersionData data : response.body().getResource()) {
                        // The first entry with no target or an "android" target (any case) wins,
                        // so the order of the list decides between several matches.
                        if (data != null && (data.getTarget() == null || VERSION_TARGET.equalsIgnoreCase(data.getTarget()))) {
                            versionData = data;
                            break;
                        }
                    }
                } else {
                    LogHelper.e(TAG, "getAppVersion(): no version data, code " + response.code());
                }

                // A failed or empty answer counts as up to date, so a broken check never blocks
                // the app.
                if (versionData == null) {
                    callback.onAppRequireUpdateResponse(false);
                    return;
                }
                // A missing or unreadable version becomes 0. A minimum of 0 never blocks a build
                // of 0 or more, and a last version of 0 is treated as unknown.
                final int minVersion = tryToParseIntegerZero(versionData.getMinVersion());
                final int lastVersion = tryToParseIntegerZero(versionData.getLastVersion());
                // The minimum is tested first, so a required update outranks an optional one. For
                // build 40: min 50 and last 45 gives the final update, min 50 and last 60 requires
                // an update, and min 30 and last 45 offers one.
                if (build < minVersion) {
                    // The lastVersion > 0 test keeps an unknown last version from turning every
                    // required update into a final one.
                    if (lastVersion > 0 && minVersion > lastVersion) {
                        callback.onAppHasFinalUpdateResponse(true);
                    } else {
                        callback.onAppRequireUpdateResponse(true);
                    }
                } else if (build < lastVersion) {
                    callback.onAppHasUpdateResponse(true);
                } else {
                    callback.onAppRequireUpdateResponse(false);
                }
            }

            @Override
            public void onFailure(Call<Version> call, Throwable t) {
                LogHelper.e(TAG, "getAppVersion(): " + t.toString());
                callback.onAppRequireUpdateResponse(false);
            }
        });
    }

    /**
     * Shows a dialog that can only be left through its buttons. Without a negative listener only
     * the positive button is shown.
     */
    public static void showUpdateAppDialog(Activity activity, String message, String positiveText,
                                           String negativeText,
                                           DialogInterface.OnClickListener positiveListener,
                                           @Nullable DialogInterface.OnClickListener negativeListener) {
        // With setCancelable(false), neither the back button nor a touch outside closes the
        // dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveText, positiveListener);
        if (negativeListener != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        builder.show();
    }

    /**
     * Shows the update dialog with the default texts and only the update button.
     */
    public static void showFinalUpdateAppDialog(Activity activity, DialogInterface.OnClickListener positiveListener) {
        // The null negative text is never shown, because no negative listener is passed, so no
        // negative button is added.
        showUpdateAppDialog(activity, activity.getString(R.string.update_app_message),
                activity.getString(R.string.update_app_button_text), null, positiveListener, null);
    }

    //----------------------------------------------------------------------------------------------
    // Connection and responses
    //----------------------------------------------------------------------------------------------

    public static void setDefaultTimeout(OkHttpClient.Builder clientBuilder) {
        // This only sets the builder. Connect, read and write each get 60 seconds, and only
        // clients built afterwards use them.
        clientBuilder.connectTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * @return the message of the error body's envelope, or the HTTP status when the body holds
     * none
     */
    public static String getApiErrorMessage(Response<?> response, Retrofit retrofit) {
        String message = null;
        if (response.errorBody() != null) {
            try {
                // Retrofit's own converter parses the error body the same way as a successful
                // body.
                final Converter<ResponseBody, BaseModel> converter =
                        retrofit.responseBodyConverter(BaseModel.class, new Annotation[0]);
                // Converting reads the error body's one-shot stream, so it cannot be read again on
                // this response.
                final BaseModel error = converter.convert(response.errorBody());
                if (error != null) {
                    message = error.getMessage();
                }
            } catch (IOException | RuntimeException e) {
                // A body that cannot be parsed falls back to the status line rather than throwing.
                LogHelper.e(TAG, "getApiErrorMessage(): " + e.toString());
            }
        }
        if (message == null || message.isEmpty()) {
            // For example "HTTP 404 Not Found".
            message = "HTTP " + response.code() + " " + response.message();
        }
        return message;
    }

    /**
     * @return the number the text holds, or 0 when it is null or not an integer
     */
    public static int tryToParseIntegerZero(@Nullable String value) {
        if (value == null) {
            return 0;
        }
        try {
            // Surrounding spaces are allowed, so " 42 " gives 42. "4.2" and numbers beyond the int
            // range give 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    //----------------------------------------------------------------------------------------------
    // List filters
    //----------------------------------------------------------------------------------------------

    public static String createCarsListBaseRequestJson(int limit, int page) {
        return createListBaseRequestJson(limit, page);
    }

    public static String createRealEstateListBaseRequestJson(int limit, int page) {
        return createListBaseRequestJson(limit, page);
    }

    /**
     * The list base with the search text, when there is one.
     */
    public static String createCarsMessageThreadRequestJson(int limit, int page, @Nullable String search) {
        String json = createListBaseRequestJson(limit, page);
        if (search != null && !search.isEmpty()) {
            // The search text is escaped, so quotes and backslashes typed by the user keep the
            // JSON valid. An empty search is left out like null.
            json += ApiCarsConstants.COMA_SPACE + ApiCarsConstants.MESSAGE_SEARCH + quote(search);
        }
        return json;
    }

    /**
     * Each filter's own fragment, skipping nulls, filters with nothing to add and repeats.
     */
    public static String applyStockCarsFilters(ApiCarsStockFilters... filters) {
        final StringBuilder json = new StringBuilder();
        // EnumSet.add returns false for a filter already added, so each filter is written once, in
        // the order it first appears.
        final Set<ApiCarsStockFilters> applied = EnumSet.noneOf(ApiCarsStockFilters.class);
        for (ApiCarsStockFilters filter : filters) {
            // A filter with an empty value would leave a dangling ", ", so it is skipped.
            if (filter != null && !filter.getValue().isEmpty() && applied.add(filter)) {
                json.append(ApiCarsConstants.COMA_SPACE).append(filter.getValue());
            }
        }
        return json.toString();
    }

    /**
     * The choices of the stock filter screen: make, model and fuel as a "match" object, price and
     * registration year bounds as a "range" object. Unset values (0) are left out, and so is an
     * object with nothing in it.
     */
    public static String applyCarsStockAdvancedSelectFilters(StockCarsResource stockCarsResource) {
        final StringBuilder match = new StringBuilder();
        appendNumber(match, ApiCarsConstants.MAKE_FILTER, stockCarsResource.getStockMakeId());
        appendNumber(match, ApiCarsConstants.MODEL_FILTER, stockCarsResource.getStockModelId());
        appendNumber(match, ApiCarsConstants.FUEL_TYPE_FILTER, stockCarsResource.getIdFueltype());

        final StringBuilder range = new StringBuilder();
        appendNumber(range, ApiCarsConstants.PRICE_MIN_FILTER, stockCarsResource.getMinFilterPrice());
        appendNumber(range, ApiCarsConstants.PRICE_MAX_FILTER, stockCarsResource.getMaxFilterPrice());
        appendNumber(range, ApiCarsConstants.START_DATE_FILTER, stockCarsResource.getMinFilterDate());
        appendNumber(range, ApiCarsConstants.END_DATE_FILTER, stockCarsResource.getMaxFilterDate());

        final StringBuilder json = new StringBuilder();
        // An object with no entries is left out entirely. CLOSE_BRACKET ends the object begun by
        // its key constant.
        if (match.length() > 0) {
            json.append(ApiCarsConstants.COMA_SPACE).append(ApiCarsConstants.MATCH_FILTER_KEY)
                    .append(match).append(ApiCarsConstants.CLOSE_BRACKET);
        }
        if (range.length() > 0) {
            json.append(ApiCarsConstants.COMA_SPACE).append(ApiCarsConstants.RANGE_FILTER_KEY)
                    .append(range).append(ApiCarsConstants.CLOSE_BRACKET);
        }
        return json.toString();
    }

    public static String applyLeadsCarsFilters(ApiCarsLeadsFilters... filters) {
        final StringBuilder json = new StringBuilder();
        for (ApiCarsLeadsFilters filter : filters) {
            if (filter != null) {
                // Each non-null filter adds its own status entry, repeats included. The value is
                // written unquoted.
                json.append(ApiCarsConstants.COMA_SPACE).append(ApiCarsConstants.STATUS_KEY).append(filter.getValue());
            }
        }
        return json.toString();
    }

    public static String applyLeadsRealEstateFilters(RealEstateLeadsFilters... filters) {
        final StringBuilder json = new StringBuilder();
        for (RealEstateLeadsFilters filter : filters) {
            if (filter != null) {
                // Unlike the cars lead status, this value is written as a quoted, escaped JSON
                // string.
                json.append(ApiCarsConstants.COMA_SPACE).append(ApiCarsConstants.STATUS_KEY).append(quote(filter.getValue()));
            }
        }
        return json.toString();
    }

    /**
     * Read and unread filter on the read status, archived on the archive flag.
     */
    public static String applyMessageThreadsCarsFilters(ApiCarsMessageThreadFilters... filters) {
        // Constants not named in the switch below add nothing.
        final StringBuilder json = new StringBuilder();
        for (ApiCarsMessageThreadFilters filter : filters) {
            if (filter == null) {
                continue;
            }
            // STATUS_READ and STATUS_ARCHIVED share the value 1, so the constant picks the key.
            switch (filter) {
                case STATUS_ARCHIVED:
                    json.append(ApiCarsConstants.COMA_SPACE).append(ApiCarsConstants.MESSAGE_ARCHIVED).append(filter.getValue());
                    break;
                case STATUS_READ:
                case STATUS_UNREAD:
                    json.append(ApiCarsConstants.COMA_SPACE).append(ApiCarsConstants.FILTER_STATUS_KEY).append(filter.getValue());
                    break;
            }
        }
        return json.toString();
    }

    /**
     * The entries of the "sort" object the caller has opened, followed by its closing bracket.
     */
    public static String applyRealEstateStockSorts(ApiRealEstateStockSorts... sorts) {
        final List<String> entries = new ArrayList<>();
        for (ApiRealEstateStockSorts sort : sorts) {
            if (sort != null) {
                entries.add(sort.getValue());
            }
        }
        // With no sorts, only the closing bracket is returned, so the sort object the caller
        // opened stays empty.
        return join(entries) + ApiCarsConstants.CLOSE_BRACKET;
    }

    /**
     * The filters set on the item, joined by ", " without a leading one; empty when none is set.
     */
    public static String applyRealEstateFilters(StockItem stockItem) {
        final List<String> entries = new ArrayList<>();
        // A null or -1 id means nothing was chosen.
        if (stockItem.getProductTypeId() != null && stockItem.getProductTypeId() != -1) {
            entries.add(String.format(RealEstateStockFilters.TYPE.getValue(), stockItem.getProductTypeId()));
        }
        if (stockItem.getDealTypeId() != null && stockItem.getDealTypeId() != -1) {
            entries.add(String.format(RealEstateStockFilters.DEAL_TYPE.getValue(), stockItem.getDealTypeId()));
        }
        addTextFilter(entries, RealEstateStockFilters.PRICE_FROM, stockItem.getPriceFromFilter());
        addTextFilter(entries, RealEstateStockFilters.PRICE_TO, stockItem.getPriceToFilter());
        addTextFilter(entries, RealEstateStockFilters.ROOM_COUNT_FROM, stockItem.getRoomCountFromFilter());
        addTextFilter(entries, RealEstateStockFilters.ROOM_COUNT_TO, stockItem.getRoomCountToFilter());
        // Only the active status adds a filter. Every other status adds nothing.
        if (stockItem.getStatus() != null && stockItem.getStatus() == StockItemStatus.STOCK_ACTIVE) {
            entries.add(RealEstateStockFilters.STATUS_ACTIVE.getValue());
        }
        if (stockItem.isArchived()) {
            entries.add(RealEstateStockFilters.ARCHIVED.getValue());
        }
        // Callers must write their own ", " before a non-empty result.
        return join(entries);
    }

    //----------------------------------------------------------------------------------------------
    // Request bodies
    //----------------------------------------------------------------------------------------------

    /**
     * The "lead" JSON of a new cars lead: its listing and the texts that are set.
     */
    public static String createCarsPostMessageJson(LeadsCarsResource lead) {
        final StringBuilder json = new StringBuilder(ApiCarsConstants.OPEN_BRACKET)
                .append(ApiCarsConstants.PRODUCT_ID_KEY).append(lead.getProductId());
        // Null texts are left out, but empty texts are sent as "".
        appendText(json, ApiCarsConstants.TITLE_KEY, lead.getTitle());
        appendText(json, ApiCarsConstants.FIRST_NAME_KEY, lead.getFirstName());
        appendText(json, ApiCarsConstants.LAST_NAME_KEY, lead.getLastName());
        appendText(json, ApiCarsConstants.EMAIL_KEY, lead.getEmail());
        appendText(json, ApiCarsConstants.PRIMARY_PHONE_KEY, lead.getPrimaryPhone());
        appendText(json, ApiCarsConstants.DESCRIPTION_KEY, lead.getDescription());
        // The notes entry carries the lead's current situation.
        appendText(json, ApiCarsConstants.NOTES_KEY, lead.getCurrentSituation());
        return json.append(ApiCarsConstants.CLOSE_BRACKET).toString();
    }

    public static String createCarsLeadStatusJson(LeadsCarsResource lead) {
        return ApiCarsConstants.OPEN_BRACKET + ApiCarsConstants.STATUS_KEY + lead.getStatus()
                + ApiCarsConstants.CLOSE_BRACKET;
    }

    /**
     * The status update of a real estate lead, sent under the lead's own "id_status" key.
     */
    public static String createRealEstateLeadPutJson(LeadsRealEstateResource lead) {
        // The status id is written as a bare number, unquoted.
        return ApiCarsConstants.OPEN_BRACKET + ApiCarsConstants.QUOTATION_MARKS + ApiCarsConstants.ID_PREFIX
                + "status" + ApiCarsConstants.QUOTATION_MARKS + ":" + lead.getStatusId()
                + ApiCarsConstants.CLOSE_BRACKET;
    }

    /**
     * The "division" JSON: its contact information, with all four geo levels and the texts that
     * are set.
     */
    public static String createCarsDivisionsPutRequest(CarsDivisionResource division) {
        final CarsContactInformationResource contact = division.getContactInformation();
        // Without contact information the division is sent as an empty object.
        if (contact == null) {
            return ApiCarsConstants.OPEN_BRACKET + ApiCarsConstants.CLOSE_BRACKET;
        }
        // The four geo ids are always written, ahead of the texts, so each text can start with ",
        // ".
        final StringBuilder json = new StringBuilder(ApiCarsConstants.OPEN_BRACKET)
                .append(ApiCarsConstants.CONTACT_INFORMATION_KEY)
                .append(ApiCarsConstants.ID_GEO_LEVEL_ONE_KEY).append(contact.getGeoLevelOneId())
                .append(ApiCarsConstants.COMA_SPACE)
                .append(ApiCarsConstants.ID_GEO_LEVEL_TWO_KEY).append(contact.getGeoLevelTwoId())
                .append(ApiCarsConstants.COMA_SPACE)
                .append(ApiCarsConstants.ID_GEO_LEVEL_THREE_KEY).append(contact.getGeoLevelThreeId())
                .append(ApiCarsConstants.COMA_SPACE)
                .append(ApiCarsConstants.ID_GEO_LEVEL_FOUR_KEY).append(contact.getGeoLevelFourId());
        appendText(json, ApiCarsConstants.STREET_ADDRESS_KEY, contact.getStreetAddress());
        appendText(json, ApiCarsConstants.PRIMARY_PHONE_KEY, contact.getPrimaryPhone());
        appendText(json, ApiCarsConstants.EMAIL_KEY, contact.getEmail());
        // One bracket closes the contact information, the other the division.
        return json.append(ApiCarsConstants.CLOSE_BRACKET).append(ApiCarsConstants.CLOSE_BRACKET).toString();
    }

    /**
     * The edited product values whose keys the details request takes; other keys are left out.
     */
    public static Map<String, Object> getDetailsForCarsStockPutRequest(@Nullable Map<String, Object> product) {
        // The result is a new map, so the caller's map is never changed. Values of allowed keys
        // are copied even when null.
        final Map<String, Object> details = new HashMap<>();
        if (product != null) {
            for (Map.Entry<String, Object> entry : product.entrySet()) {
                if (DETAILS_KEYS.contains(entry.getKey())) {
                    details.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return details;
    }

    /**
     * The attribute ids with a value; attributes without one are not sent.
     */
    public static Map<Integer, Integer> getAttributesForCarsStockPutRequest(@Nullable Map<Integer, Integer> attributes) {
        final Map<Integer, Integer> request = new HashMap<>();
        if (attributes != null) {
            for (Map.Entry<Integer, Integer> entry : attributes.entrySet()) {
                // Entries with a null id or a null value are dropped.
                if (entry.getKey() != null && entry.getValue() != null) {
                    request.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return request;
    }

    /**
     * The deal type attributes with a value; null and empty values are not sent.
     */
    public static Map<String, Object> getDealTypeAttributesForCarsStockPutRequest(@Nullable Map<String, Object> dealTypeAttributes) {
        final Map<String, Object> request = new HashMap<>();
        if (dealTypeAttributes != null) {
            for (Map.Entry<String, Object> entry : dealTypeAttributes.entrySet()) {
                // A value whose text is empty is dropped. Non-empty values such as 0 or false are
                // kept.
                if (entry.getValue() != null && !entry.getValue().toString().isEmpty()) {
                    request.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return request;
    }

    //----------------------------------------------------------------------------------------------
    // Private helpers
    //----------------------------------------------------------------------------------------------

    private static String createListBaseRequestJson(int limit, int page) {
        // The object is left open for the filters. With limit 30 and page 1 it reads "{
        // "limit":30, "page":1".
        return ApiCarsConstants.OPEN_BRACKET + ApiCarsConstants.API_LIMIT_PREFIX + limit
                + ApiCarsConstants.COMA_SPACE + ApiCarsConstants.API_PAGE_PREFIX + page;
    }

    /**
     * Adds "key":value to an object's entries when the value is set (above 0).
     */
    private static void appendNumber(StringBuilder entries, String key, long value) {
        // A value of 0 or below means unset. The first entry gets no separator, because the caller
        // writes the one before the object.
        if (value > 0) {
            if (entries.length() > 0) {
                entries.append(ApiCarsConstants.COMA_SPACE);
            }
            entries.append(key).append(value);
        }
    }

    /**
     * Adds , "key":"text" after the entries already written when the text is not null.
     */
    private static void appendText(StringBuilder json, String key, @Nullable String text) {
        // Only null is skipped. An empty text is still sent, which differs from addTextFilter.
        if (text != null) {
            json.append(ApiCarsConstants.COMA_SPACE).append(key).append(quote(text));
        }
    }

    private static void addTextFilter(List<String> entries, RealEstateStockFilters filter, @Nullable String value) {
        // Both null and empty values add no filter. The value is escaped and placed by the
        // filter's pattern.
        if (value != null && !value.isEmpty()) {
            entries.add(String.format(filter.getValue(), escape(value)));
        }
    }

    private static String join(List<String> entries) {
        final StringBuilder json = new StringBuilder();
        for (String entry : entries) {
            if (json.length() > 0) {
                json.append(ApiCarsConstants.COMA_SPACE);
            }
            json.append(entry);
        }
        return json.toString();
    }

    /**
     * @return the text as a JSON string literal, quotes included
     */
    private static String quote(String text) {
        // Only the escape adds characters inside the quotes, so the literal stays one JSON string.
        return ApiCarsConstants.QUOTATION_MARKS + escape(text) + ApiCarsConstants.QUOTATION_MARKS;
    }

    private static String escape(String text) {
        // quoteAsString escapes quotes, backslashes and control characters but adds no surrounding
        // quotes.
        return new String(JsonStringEncoder.getInstance().quoteAsString(text));
    }
}
