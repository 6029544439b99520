/*
 * Wraps a Retrofit service interface over an OkHttp client, so the rest of the app can call the
 * CRM backend with plain Java arguments and callbacks. The constructor builds the client and
 * service once, with certificate pinning, timeouts, three interceptors and Jackson converters.
 * Most public methods then follow one path: turn their arguments into a token, ids, a URL-encoded
 * JSON filter string, a JSON body or multipart parts, get a `Call` from `mService`, and enqueue it
 * with the caller's callback. `renewToken` returns its `Call` unexecuted, and one
 * `addPictureToStock` overload runs synchronously and maps HTTP codes to exceptions. The list
 * methods share the `filter` field as a scratch buffer, which they fill and then reset within a
 * single call.
 */
package com.belvibex.crm.core.webservices.manager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.belvibex.crm.core.helpers.ApiHelper;
import com.belvibex.crm.core.helpers.JsonHelper;
import com.belvibex.crm.core.helpers.LogHelper;
import com.belvibex.crm.core.models.response.BaseModel;
import com.belvibex.crm.core.models.response.auth.TokenModel;
import com.belvibex.crm.core.models.response.divisions.cars.CarsDivisions;
import com.belvibex.crm.core.models.response.divisions.cars.item.CarsDivisionItem;
import com.belvibex.crm.core.models.response.divisions.cars.item.CarsDivisionResource;
import com.belvibex.crm.core.models.response.geo.GeoChildLevelsList;
import com.belvibex.crm.core.models.response.geo.GeoList;
import com.belvibex.crm.core.models.response.geo.GeoSettings;
import com.belvibex.crm.core.models.response.invite.RequestInvite;
import com.belvibex.crm.core.models.response.invite.RequestInviteResource;
import com.belvibex.crm.core.models.response.leads.cars.LeadsCarsResourceList;
import com.belvibex.crm.core.models.response.leads.cars.item.LeadsCarsItem;
import com.belvibex.crm.core.models.response.leads.cars.item.LeadsCarsResource;
import com.belvibex.crm.core.models.response.leads.realestate.LeadsRealEstateResourceList;
import com.belvibex.crm.core.models.response.leads.realestate.item.LeadsRealEstateItem;
import com.belvibex.crm.core.models.response.leads.realestate.item.LeadsRealEstateResource;
import com.belvibex.crm.core.models.response.message.MessageThreadAttributes;
import com.belvibex.crm.core.models.response.message.cars.MessageThreadsCarsList;
import com.belvibex.crm.core.models.response.message.cars.item.MessageThreadArchive;
import com.belvibex.crm.core.models.response.message.cars.item.MessageThreadCarsItem;
import com.belvibex.crm.core.models.response.message.realestate.MessageThreadsRealEstateList;
import com.belvibex.crm.core.models.response.message.realestate.item.MessageThreadRealEstateItem;
import com.belvibex.crm.core.models.response.status.StockStatus;
import com.belvibex.crm.core.models.response.stock.cars.StockCarsList;
import com.belvibex.crm.core.models.response.stock.cars.StockCarsPictureList;
import com.belvibex.crm.core.models.response.stock.cars.StockCarsResource;
import com.belvibex.crm.core.models.response.stock.cars.attributes.StockCarsAttributeList;
import com.belvibex.crm.core.models.response.stock.cars.attributes.StockCarsGeneralAttributes;
import com.belvibex.crm.core.models.response.stock.cars.attributes.StockCarsModelsVariantsAttributes;
import com.belvibex.crm.core.models.response.stock.cars.definitions.StockCarsDefinitionsList;
import com.belvibex.crm.core.models.response.stock.cars.item.StockCarsItem;
import com.belvibex.crm.core.models.response.stock.cars.item.StockEdit;
import com.belvibex.crm.core.models.response.stock.pictures.StockPictureList;
import com.belvibex.crm.core.models.response.stock.pictures.StockPictureResource;
import com.belvibex.crm.core.models.response.stock.realestate.item.AttributesStockItem;
import com.belvibex.crm.core.models.response.stock.realestate.item.StockAttributesDataWrapper;
import com.belvibex.crm.core.models.response.stock.realestate.item.StockDataWrapper;
import com.belvibex.crm.core.models.response.stock.realestate.item.StockItem;
import com.belvibex.crm.core.models.response.stock.realestate.item.StockRealEstateDefinitionList;
import com.belvibex.crm.core.models.response.stock.realestate.item.StockRealEstateEdit;
import com.belvibex.crm.core.models.response.stock.realestate.item.StockRealEstateItemAttributes;
import com.belvibex.crm.core.models.response.stock.realestate.item.StockRealEstateList;
import com.belvibex.crm.core.models.response.stock.realestate.item.StockRealEstateOptions;
import com.belvibex.crm.core.models.response.user.User;
import com.belvibex.crm.core.models.response.user.UserUpdateResource;
import com.belvibex.crm.core.models.response.user.cars.CarsUserSubscription;
import com.belvibex.crm.core.models.response.version.Version;
import com.belvibex.crm.core.models.response.version.md5.VersionControl;
import com.belvibex.crm.core.webservices.certificates.PinCertificateFacade;
import com.belvibex.crm.core.webservices.enums.ApiCarsStockFilters;
import com.belvibex.crm.core.webservices.exceptions.ApiException;
import com.belvibex.crm.core.webservices.interceptors.LanguageInterceptor;
import com.belvibex.crm.core.webservices.interceptors.PictureUploadInterceptor;
import com.belvibex.crm.core.webservices.interfaces.APIService;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Manager is used to consume API.
 */
public class APIRepository {
    /**
     * Log tag passed to `LogHelper` when a request cannot be built; it resolves to the simple
     * class name.
     */
    private static final String TAG = APIRepository.class.getSimpleName();
    /**
     * Charset name given to `URLEncoder.encode` for the JSON filter strings. Only an unknown
     * charset name makes that call throw `UnsupportedEncodingException`.
     */
    private static final String UTF_8 = "UTF-8";
    /**
     * Kept after construction because error bodies are converted through its registered
     * converters, both in `parserApiError` and in `ApiHelper.getApiErrorMessage` for the
     * synchronous upload.
     */
    private Retrofit mRetrofit;
    /**
     * Retrofit-generated implementation of `APIService`. Every request method in this class
     * obtains its `Call` from it.
     */
    private APIService mService;
    /**
     * Scratch buffer for the JSON filter that the list methods build. Each list method overwrites
     * it at the start and sets it back to "" once the call object exists, so its value only
     * matters inside one list method.
     */
    private String filter = "";

    /**
     * `url` becomes the Retrofit base URL, `overrideUrl` goes to the picture upload interceptor,
     * `language` goes to the language interceptor, and `showLogs` decides whether request and
     * response bodies are logged.
     */
    public APIRepository(String url, String overrideUrl, String language, boolean showLogs) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Pinning is configured on the same builder that the timeouts and interceptors are added
        // to below, so the client built from it carries all of them together.
        PinCertificateFacade.pinCertificateStep(clientBuilder);

        // `HttpLoggingInterceptor` starts at level NONE, so with `showLogs` false it stays in the
        // chain but logs nothing.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        if (showLogs) {
            // BODY level logs request and response lines, headers and full bodies, including large
            // picture uploads.
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        }

        //defines all timeouts to connection calls
        ApiHelper.setDefaultTimeout(clientBuilder);
        // OkHttp runs application interceptors in the order they are added. The logger therefore
        // sees the request as `PictureUploadInterceptor` passes it on, and it does not see any
        // change `LanguageInterceptor` makes afterwards.
        OkHttpClient httpClient = clientBuilder
                .addInterceptor(new PictureUploadInterceptor(overrideUrl))
                .addInterceptor(interceptor)
                .addInterceptor(new LanguageInterceptor(language))
                .build();

        // Retrofit rejects a base URL that has path segments but does not end in "/", so `url`
        // must be well formed or the constructor throws.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(httpClient)
                .addConverterFactory(JacksonConverterFactory.create(APIObjectMapper.buildRealEstateHackObjectMapper()))
                .addConverterFactory(JacksonConverterFactory.create())
                .build();

        // The service proxy is created once here and reused by every request method for the life
        // of this repository.
        mService = mRetrofit.create(APIService.class);
    }

    //----------------------------------------------------------------------------------------------
    //Calls for Stock API
    //----------------------------------------------------------------------------------------------

    public void getRealEstateProductTypeAttributes(final String token, final int id, boolean useBooleanInResponse, @NonNull Callback<StockRealEstateItemAttributes> callback) {
        // The boolean is sent as an integer flag: true becomes 1 and false becomes 0. The callback
        // then receives the parsed `StockRealEstateItemAttributes` or the failure.
        Call<StockRealEstateItemAttributes> call = mService.getRealEstateProductTypeAttributes(token, id, useBooleanInResponse ? 1 : 0);
        // `enqueue` runs the request on OkHttp's dispatcher threads. On Android, Retrofit delivers
        // the callback on the main thread, so this method returns before any response exists.
        call.enqueue(callback);
    }


    public void getRealEstateDealTypeAttributes(final String token,
                                                final int id,
                                                final boolean useBooleanInResponse,
                                                @NonNull Callback<StockRealEstateItemAttributes> callback) {
        // Same 1/0 mapping as the product type attributes call. For example,
        // `useBooleanInResponse` false sends 0.
        Call<StockRealEstateItemAttributes> call = mService.getRealEstateDealTypeAttributes(token, id, useBooleanInResponse == true ? 1 : 0);
        call.enqueue(callback);
    }


    public void getRealEstateDealTypeParents(final String token, final int id, final boolean useBooleanInResponse, @NonNull Callback<StockRealEstateItemAttributes> callback) {
        // The boolean becomes a 1/0 flag in the same way as the attribute calls above.
        Call<StockRealEstateItemAttributes> call = mService.getRealEstateDealTypeParents(token, id, useBooleanInResponse == true ? 1 : 0);
        call.enqueue(callback);
    }


    public void getRealEstateStockAttributeParents(String token, @NonNull Callback<AttributesStockItem> callback) {
        // Takes only the token; no id or flag is sent for these parent attributes.
        Call<AttributesStockItem> call = mService.getRealEstateStockAttributeParents(token);
        call.enqueue(callback);
    }

    public void getRealEstateDealTypeOptions(String token, int id, @NonNull Callback<StockRealEstateOptions> callback) {
        // The id selects the deal type whose options are fetched.
        Call<StockRealEstateOptions> call = mService.getRealEstateDealTypeOptions(token, id);
        call.enqueue(callback);
    }


    public void getRealEstateProductTypeParents(String token, int id, @NonNull Callback<StockRealEstateItemAttributes> callback) {
        // Unlike the deal type parents call, this one sends no boolean flag, only the token and
        // id.
        Call<StockRealEstateItemAttributes> call = mService.getRealEstateProductTypeParents(token, id);
        call.enqueue(callback);
    }

    public void getRealEstateProductTypeOptions(String token, int id, @NonNull Callback<StockRealEstateOptions> callback) {
        // Product type options, looked up by id, in the same shape as the deal type options call.
        Call<StockRealEstateOptions> call = mService.getRealEstateProductTypeOptions(token, id);
        call.enqueue(callback);
    }

    public void getCarsAttributeStructure(final String token, final int id, @NonNull Callback<StockCarsAttributeList> callback) {
        // A fixed 0 is passed as the third argument here, where the real-estate attribute calls
        // take it from a boolean.
        Call<StockCarsAttributeList> call = mService.getCarsAttributeStructure(token, id, 0);
        call.enqueue(callback);
    }

    public void getCarsGeneralAttributeStructure(final String token, final int id, @NonNull Callback<StockCarsGeneralAttributes> callback) {
        // General attribute structure for cars; only the token and id are sent.
        Call<StockCarsGeneralAttributes> call = mService.getCarsGeneralAttributeStructure(token, id);
        call.enqueue(callback);
    }

    public void getStockCarsModelsByMake(final long make_id, final String token, final int id, @NonNull Callback<StockCarsModelsVariantsAttributes> callback) {
        // `make_id` comes before the token here, unlike most methods in this class, and both are
        // forwarded as given.
        Call<StockCarsModelsVariantsAttributes> call = mService.getCarsStockModelsByMake(make_id, token, id);
        call.enqueue(callback);
    }

    public void getStockCarsVariantByModel(final long model_id, final String token, final int id, @NonNull Callback<StockCarsModelsVariantsAttributes> callback) {
        // Mirrors the models-by-make call: `model_id` narrows the variants returned for the given
        // id.
        Call<StockCarsModelsVariantsAttributes> call = mService.getCarsStockVariantByModel(model_id, token, id);
        call.enqueue(callback);
    }

    //----------------------------------------------------------------------------------------------
    //Calls for Authentications
    //----------------------------------------------------------------------------------------------

    public void requestToken(final String tokenInfo, @NonNull Callback<TokenModel> callback) {
        // `tokenInfo` is forwarded unchanged as the only argument of the authentication request.
        Call<TokenModel> call = mService.getAuthenticationToken(tokenInfo);
        call.enqueue(callback);
    }

    public Call<TokenModel> renewToken(final String tokenInfo) {
        // Returns the same authentication call without executing it, so the caller chooses
        // `execute()` or `enqueue()`. A Retrofit `Call` can run only once, so each renewal needs a
        // new call from this method.
        return mService.getAuthenticationToken(tokenInfo);
    }

    //----------------------------------------------------------------------------------------------
    //Calls for GEO Location API
    //----------------------------------------------------------------------------------------------

    public void getGeoChilds(String token, String ids, @NonNull Callback<GeoChildLevelsList> callback) {
        // `ids` is sent as a single string, so any joining of several ids is done by the caller.
        Call<GeoChildLevelsList> call = mService.getGeoChildLevels(token, ids);
        call.enqueue(callback);
    }

    public void getGeoSettings(String token, @NonNull Callback<GeoSettings> callback) {
        // Only the token is sent.
        Call<GeoSettings> call = mService.getGeoSettings(token);
        call.enqueue(callback);
    }

    /**
     * @param level           location level to be retrieved
     * @param token           user access token
     * @param parent_location is the location id for a larger entity
     * @param callback        a callback to be called when a list of items is retrieved
     */
    public void getGeoFromLevel(int level, String token, long parent_location, @NonNull Callback<GeoList> callback) {
        // Arguments are forwarded in the service's order: level, token, then the parent location
        // id.
        Call<GeoList> call = mService.getGeoFromLevel(level, token, parent_location);
        call.enqueue(callback);
    }


    //----------------------------------------------------------------------------------------------
    //Calls for Leads API for REAL ESTATE
    //----------------------------------------------------------------------------------------------

    /**
     * Retrieves the Real Estate leads.
     *
     * @param token      - Auth access token
     * @param limit      - Maximum number of items retrieved from API
     * @param page       - Used for pagination
     * @param filters    - Filters to be applied to request json
     * @param callback   - a callback to be called when a list of items is retrieved
     */
    public void getRealEstateListLeads(String token, int limit, int page, @NonNull Callback<LeadsRealEstateResourceList> callback,
                                       RealEstateLeadsFilters... filters) {
        // Any exception from building or encoding the filter is caught and only logged. In that
        // case no request is sent and the callback is never invoked.
        try {
            // Starts the JSON object with the paging values from `ApiHelper`. The string is still
            // open here, and the closing brace is appended below.
            filter = ApiHelper.createRealEstateListBaseRequestJson(limit, page);

            // Optional filters are appended only when at least one was passed. A null or empty
            // varargs array leaves the base paging JSON alone.
            if (filters != null && filters.length > 0) {
                filter += ApiHelper.applyLeadsRealEstateFilters(filters);
            }
            // Closes the JSON object that the base request opened, after all fragments have been
            // added.
            filter += " }";
            // The JSON is URL-encoded as UTF-8 before it is handed to the service. Braces and
            // quotes become percent escapes, for example "{" becomes "%7B".
            Call<LeadsRealEstateResourceList> call = mService.getRealEstateListLeads(token, URLEncoder.encode(filter, UTF_8));
            // Resetting happens after the call object is created, so the next list method starts
            // from an empty buffer.
            filter = ""; //clear
            call.enqueue(callback);
        } catch (Exception e) {
            // Only the exception's `toString` is logged, and the callback gets no failure
            // notification.
            LogHelper.e(TAG, e.toString());
        }
    }

    /**
     * Creates and records in API a new lead.
     *
     * @param token                - API auth token
     * @param leadsRealEstateItem  - LeadsRealEstateItem body
     * @param callback             - a callback to be called when a item is retrieved
     */
    public void createRealEstateLead(String token, LeadsRealEstateItem leadsRealEstateItem, @NonNull Callback<LeadsRealEstateItem> callback) {
        // The lead model is turned into a JSON string by `JsonHelper` and sent as the request body
        // argument.
        Call<LeadsRealEstateItem> call = mService.createRealEstateLead(token, JsonHelper
                .createJsonFromModel(leadsRealEstateItem));
        call.enqueue(callback);
    }

    /**
     * Retrieves a lead item with id
     *
     * @param id       - ID of the item to be retrieved
     * @param callback - a callback to be called when a item is retrieved
     * @param token    - API auth token
     */
    public void getRealEstateLead(long id, String token, @NonNull Callback<LeadsRealEstateItem> callback) {
        // Forwards the id and token unchanged; the callback receives the parsed
        // `LeadsRealEstateItem`.
        Call<LeadsRealEstateItem> call = mService.getRealEstateLead(id, token);
        call.enqueue(callback);
    }

    /**
     * Updates the Lead status
     *
     * @param id       - ID of the lead item to be updated
     * @param token    - API auth token
     * @param leadsItem       - LeadsRealEstateResource object used to build the put request json
     * @param callback - a callback to be called when a item is retrieved
     */
    public void updateRealEstateLead(long id, String token, LeadsRealEstateResource leadsItem, @NonNull Callback<LeadsRealEstateResource> callback) {
        // The PUT body is built by `ApiHelper.createRealEstateLeadPutJson` from the resource, not
        // by serialising the whole object.
        Call<LeadsRealEstateResource> call = mService.editRealEstateLead(id, token, ApiHelper.createRealEstateLeadPutJson(leadsItem));
        call.enqueue(callback);
    }


    //----------------------------------------------------------------------------------------------
    //Calls for Leads API for CARS
    //----------------------------------------------------------------------------------------------

    public void getCarsListLeads(String token, int limit, int page, @NonNull Callback<LeadsCarsResourceList> callback,
                                 ApiCarsLeadsFilters... filters) {
        // Same build-encode-enqueue sequence as the real-estate leads list. A failure is logged
        // and the callback is not called.
        try {
            // The cars base request supplies the paging part, and the filter fragments follow it.
            filter = ApiHelper.createCarsListBaseRequestJson(limit, page);
            if (filters != null && filters.length > 0) {
                // The cars lead filters are turned into JSON fragments by their own helper,
                // separate from the real-estate one.
                filter += ApiHelper.applyLeadsCarsFilters(filters);
            }
            // Closes the JSON object before encoding.
            filter += " }";
            // The UTF-8 encoded filter travels as a string argument of the cars leads request.
            Call<LeadsCarsResourceList> call = mService.getCarsListLeads(token, URLEncoder.encode(filter, UTF_8));
            // Cleared once the call holds the encoded filter.
            filter = ""; //clear
            call.enqueue(callback);
        } catch (Exception e) {
            LogHelper.e(TAG, e.toString());
        }
    }

    public void createCarsLead(String token, LeadsCarsResource leadsCarsResource, @NonNull Callback<LeadsCarsItem> callback) {
        // The create body comes from `ApiHelper.createCarsPostMessageJson`, built from the lead
        // resource.
        Call<LeadsCarsItem> call = mService.createCarsLead(token, ApiHelper.createCarsPostMessageJson(leadsCarsResource));
        call.enqueue(callback);
    }

    public void editCarsLead(long id, String token, LeadsCarsResource leadsCarsResource, @NonNull Callback<LeadsCarsResource> callback) {
        // The edit body is built by `ApiHelper.createCarsLeadStatusJson`, so only what that helper
        // writes out is sent.
        Call<LeadsCarsResource> call = mService.editCarsLead(id, token, ApiHelper.createCarsLeadStatusJson(leadsCarsResource));
        call.enqueue(callback);
    }

    public void getCarsLead(long id, String token, @NonNull Callback<LeadsCarsItem> callback) {
        // Forwards the id and token unchanged.
        Call<LeadsCarsItem> call = mService.getCarsLead(id, token);
        call.enqueue(callback);
    }

    //----------------------------------------------------------------------------------------------
    //Calls for Message threads API for CARS
    //----------------------------------------------------------------------------------------------

    public void getCarsMessageThreads(String token, int limit, int page, String strSearch, @NonNull
            Callback<MessageThreadsCarsList> callback, ApiCarsMessageThreadFilters... filters) {
        try {
            // The search text is folded into the base JSON by the helper together with the limit
            // and page.
            filter = ApiHelper.createCarsMessageThreadRequestJson(limit, page, strSearch);
            if (filters != null && filters.length > 0) {
                // Thread filters are appended only when any were supplied.
                filter += ApiHelper.applyMessageThreadsCarsFilters(filters);
            }
            // Closes the JSON object that the base request opened.
            filter += " }";
            Call<MessageThreadsCarsList> call;
            // Sends the UTF-8 encoded filter with the token.
            call = mService.getCarsMessageThreads(token, URLEncoder.encode(filter, UTF_8));
            // Cleared once the call holds the encoded filter.
            filter = ""; //clear
            call.enqueue(callback);
        } catch (Exception e) {
            // The error is logged and the callback is not called.
            LogHelper.e(TAG, e.toString());
        }
    }

    public void getCarsMessageThreadById(long id, String token, @NonNull Callback<MessageThreadCarsItem> callback) {
        // Fetches a single cars message thread by id.
        Call<MessageThreadCarsItem> call = mService.getCarsMessageThreadById(id, token);
        call.enqueue(callback);
    }

    public void editCarsMessageThreadById(long thread_id, String token, MessageThreadCarsItem messageThreadCarsItem, @NonNull
            Callback<MessageThreadCarsItem> callback) {
        try {
            // Only the item's attributes are serialised, with a new default `ObjectMapper` rather
            // than the mapper registered with Retrofit. If Jackson cannot serialise them, the
            // request is never sent.
            Call<MessageThreadCarsItem> call = mService.editCarsMessageThread(thread_id, token, new ObjectMapper().writeValueAsString(messageThreadCarsItem.getAttributes()));
            call.enqueue(callback);
        } catch (JsonProcessingException e) {
            // On a serialisation failure this log line is the only trace, and the callback is
            // never called.
            LogHelper.e(TAG, e.toString());
        }
    }

    public void editCarsMessageThreadByIdArchive(long thread_id, String token, int archive, @NonNull Callback<MessageThreadArchive> callback) {
        // The `archive` int is forwarded unchanged as the value for the thread's archive request.
        Call<MessageThreadArchive> call = mService.editCarsMessageThreadArchive(thread_id, token, archive);
        call.enqueue(callback);
    }

    public void createCarsMessageByThreadId(long thread_id, String token, String message_body, @NonNull
            Callback<MessageThreadCarsItem> callback) {
        // The message text goes unchanged as a plain string argument; no JSON wrapping is done
        // here.
        Call<MessageThreadCarsItem> call = mService.createCarsMessage(thread_id, token, message_body);
        call.enqueue(callback);
    }

    //----------------------------------------------------------------------------------------------
    //Calls for MessageThreads API for RealEstate
    //----------------------------------------------------------------------------------------------

    public void getRealEstateMessageThreads(String token, @NonNull Callback<MessageThreadsRealEstateList> callback) {
        Call<MessageThreadsRealEstateList> call = mService.getRealEstateMessageThreads(token);
        // Takes no paging or filter arguments, unlike the cars thread list.
        call.enqueue(callback);
    }

    public void getRealEstateMessageThread(long id, String token, @NonNull Callback<MessageThreadRealEstateItem> callback) {
        // Fetches a single real-estate message thread by id.
        Call<MessageThreadRealEstateItem> call = mService.getRealEstateMessageThread(id, token);
        call.enqueue(callback);
    }

    public void editRealEstateMessageThread(long thread_id, String token, MessageThreadAttributes messageThreadAttributes, @NonNull Callback<MessageThreadRealEstateItem> callback) {

        try {
            // The attributes object is serialised in full with a default `ObjectMapper` and sent
            // as a string.
            Call<MessageThreadRealEstateItem> call = mService.editRealEstateMessageThread(thread_id, token, new ObjectMapper().writeValueAsString(messageThreadAttributes));
            call.enqueue(callback);
        } catch (JsonProcessingException e) {
            // Logged only; the callback is not invoked when serialisation fails.
            LogHelper.e(TAG, e.toString());
        }

    }

    public void createRealEstateMessageByThreadId(long thread_id, String token, String message_body, @NonNull Callback<MessageThreadRealEstateItem> callback) {
        // The message text goes unchanged as a plain string argument, as in the cars variant.
        Call<MessageThreadRealEstateItem> call = mService.createRealEstateMessage(thread_id, token, message_body);
        call.enqueue(callback);
    }

    //----------------------------------------------------------------------------------------------
    //Calls for Stock API for REAL ESTATE
    //----------------------------------------------------------------------------------------------

    //----------------------------------------------------------------------------------------------
    //Get stock list
    //----------------------------------------------------------------------------------------------

    public void getRealEstateListStock(String token, int limit, int page, @NonNull Callback<StockRealEstateList> callback) {
        // This overload only catches `UnsupportedEncodingException` and prints its stack trace, so
        // in that case the callback never runs.
        try {
            filter = ApiHelper.createRealEstateListBaseRequestJson(limit, page);
            // Removes a trailing comma and space before closing the object. For example, a base
            // ending in `..."page":1, ` becomes `..."page":1 }`, while a base without that ending
            // only gains " }".
            filter = filter.replaceAll(", $", "") + " }";
            Call<StockRealEstateList> call = mService.getRealEstateListStock(token,
                    URLEncoder.encode(filter, UTF_8));
            // Here the buffer is cleared after enqueueing. That is harmless, because the encoded
            // string is already captured in the call.
            call.enqueue(callback);
            filter = "";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        }
    }

    public void getRealEstateListStock(String token, int limit, int page, @NonNull Callback<StockRealEstateList> callback, @Nullable StockItem stockRealEstateItemResource,
                                       ApiRealEstateStockSorts... sorts) {
        try {
            filter = ApiHelper.createRealEstateListBaseRequestJson(limit, page);

            // The sorts are written only when at least one was passed. A null or empty varargs
            // array adds no sort key at all.
            if (sorts != null && sorts.length > 0) {
                // Opens a nested `"sort"` object after a comma, and its contents come from
                // `ApiHelper.applyRealEstateStockSorts`.
                filter += ", \"sort\":{ " + ApiHelper.applyRealEstateStockSorts(sorts);
            }

            if (stockRealEstateItemResource != null) {
                // A non-null stock item adds its filter fragment after another comma separator.
                filter += ", " + ApiHelper.applyRealEstateFilters(stockRealEstateItemResource);
            }
            // Strips a trailing ", " left by the base or the appended fragments before the final
            // brace. A request without sorts or item ends up the same as the simple overload.
            filter = filter.replaceAll(", $", "") + " }";
            // The assembled JSON is URL-encoded as UTF-8 for the service.
            Call<StockRealEstateList> call = mService.getRealEstateListStock(token, URLEncoder.encode(filter, UTF_8));
            filter = "";
            call.enqueue(callback);
        } catch (Exception e) {
            // Any exception, including a runtime error from a helper, is logged and no request is
            // sent.
            LogHelper.e(TAG, e.toString());
        }
    }

    //----------------------------------------------------------------------------------------------
    //Calls for stock API for CARS
    //----------------------------------------------------------------------------------------------


    public void getCarsListStock(String token, int limit, int page, @NonNull Callback<StockCarsList> callback, @Nullable StockCarsResource stockCarsResource,
                                 ApiCarsStockFilters... filters) {
        // Combines enum filters with optional advanced filters taken from a stock resource. Either
        // part may be absent, and a failure is only logged.
        try {
            filter = ApiHelper.createCarsListBaseRequestJson(limit, page);
            // Enum filters are applied only when the varargs array is non-null and non-empty.
            if (filters != null && filters.length > 0) {
                filter += ApiHelper.applyStockCarsFilters(filters);
            }

            // The advanced-select fragment is added only for a non-null resource. It comes after
            // the enum filters in the JSON.
            if (stockCarsResource != null) {
                filter += ApiHelper.applyCarsStockAdvancedSelectFilters(stockCarsResource);
            }
            // Closes the JSON object after all fragments have been appended.
            filter += " }";
            // Sends the UTF-8 encoded filter with the token.
            Call<StockCarsList> call = mService.getCarsListStock(token, URLEncoder.encode(filter, UTF_8));
            // Cleared once the call holds the encoded filter.
            filter = ""; //clear
            call.enqueue(callback);
        } catch (Exception e) {
            // Logged only; the callback is skipped.
            LogHelper.e(TAG, e.toString());
        }
    }

    public void createCarsStock(String token, int product_type_id, @NonNull Callback<StockCarsResource> callback) {
        // The body is built by string concatenation. For example, `product_type_id` 5 gives
        // `{"id_product_type":5}`, and a fixed 1 is passed as the third argument.
        Call<StockCarsResource> call = mService.createCarsStock(token, "{\"id_product_type\":" + product_type_id + "}", 1);
        call.enqueue(callback);
    }

    /**
     * Retrieves a stock item with id
     *
     * @param id       - ID of the item to be retrieved
     * @param callback - a callback to be called when a item is retrieved
     */
    public void getRealEstateStock(long id, String token, @NonNull Callback<StockDataWrapper> callback) {
        // Forwards the id and token unchanged; the callback receives the wrapped stock data.
        Call<StockDataWrapper> call = mService.getRealEstateStock(id, token);
        call.enqueue(callback);
    }

    public void getCarsStock(long id, String token, @NonNull Callback<StockCarsItem> callback) {
        // Cars stock fetch, by id and token.
        Call<StockCarsItem> call = mService.getCarsStock(id, token);
        call.enqueue(callback);
    }

    public void getRealEstateStockAttributes(long id, String token, @NonNull Callback<StockAttributesDataWrapper> callback) {
        // Fetches a real-estate stock item's attributes, by id.
        Call<StockAttributesDataWrapper> call = mService.getRealEstateStockAttributes(id, token);
        call.enqueue(callback);
    }

    public void createStock(String token, StockItem stockItem, @NonNull Callback<StockDataWrapper> callback) {
        // The create body comes from the stock item's own `buildCreateStockAttributes`, so it
        // reflects whatever state the item holds at call time.
        Call<StockDataWrapper> call = mService.createRealEstateStock(token, stockItem.buildCreateStockAttributes());
        call.enqueue(callback);
    }

    public void getRealEstateStockDealTypeAttributes(long id, String token, @NonNull Callback<StockAttributesDataWrapper> callback) {
        // Deal type attributes for a stock item, by id.
        Call<StockAttributesDataWrapper> call = mService.getRealEstateStockDealTypeAttributes(id, token);
        call.enqueue(callback);
    }

    public void getCarsStockAttributes(long id, String token, @NonNull Callback<StockCarsItem> callback) {
        // Cars stock attributes; the response type is the same as for `getCarsStock`.
        Call<StockCarsItem> call = mService.getCarsStockAttributes(id, token);
        call.enqueue(callback);
    }

    public void updateProductTypeAttributes(long id, String token, StockItem stockItem, @NonNull Callback<BaseModel> callback) {
        // Sends the body built by `buildUpdateProductTypeAttributes`; the response is a
        // `BaseModel`.
        Call<BaseModel> call = mService.updateProductTypeAttributes(id, token, stockItem.buildUpdateProductTypeAttributes());
        call.enqueue(callback);
    }

    public void updateDealTypeAttributes(long id, String token, StockItem stockItem, @NonNull Callback<BaseModel> callback) {
        // Sends the body built by `buildUpdateDealTypeAttributes`; the response is a `BaseModel`.
        Call<BaseModel> call = mService.updateDealTypeAttributes(id, token, stockItem.buildUpdateDealTypeAttributes());
        call.enqueue(callback);
    }

    public void updateStockAttributes(long id, String token, StockItem stockItem, @NonNull Callback<StockEdit> callback) {
        // Sends the body built by `buildUpdateStockAttributes`; the response is a `StockEdit`.
        Call<StockEdit> call = mService.updateStockAttributes(id, token, stockItem.buildUpdateStockAttributes());
        call.enqueue(callback);
    }

    public void updateRealEstateStock(long id, String token, StockItem stockItem, @NonNull Callback<StockRealEstateEdit> callback) {
        // Sends all three update blocks from the stock item in one request, in the order stock,
        // deal type, product type. A fixed string follows as the last argument.
        Call<StockRealEstateEdit> call = mService.editRealEstateStock(id, token, stockItem.buildUpdateStockAttributes(), stockItem.buildUpdateDealTypeAttributes(), stockItem.buildUpdateProductTypeAttributes(), "id_id");
        call.enqueue(callback);
    }

    public void editCarsStockDetails(long id, String token, StockCarsResource stockCarsResource, @NonNull Callback<StockEdit> callback) {

        try {
            // Only the product part of the resource is converted by `ApiHelper` and then
            // serialised with a default `ObjectMapper`. A serialisation error stops the request
            // before it is sent.
            Call<StockEdit> call = mService.editStockCarsDetails(id, token, new ObjectMapper().writeValueAsString(ApiHelper.getDetailsForCarsStockPutRequest(stockCarsResource.getProduct())));
            call.enqueue(callback);
        } catch (JsonProcessingException e) {
            LogHelper.e(TAG, e.toString());
        }

    }

    public void editCarsStockAttributes(long id, String token, StockCarsResource stockCarsResource, @NonNull Callback<StockCarsResource> callback) {

        try {
            // Only the resource's attributes are converted and serialised for this PUT.
            Call<StockCarsResource> call = mService.editStockCarsAttributes(id, token, new ObjectMapper().writeValueAsString(ApiHelper.getAttributesForCarsStockPutRequest(stockCarsResource.getAttributes())));
            call.enqueue(callback);
        } catch (JsonProcessingException e) {
            LogHelper.e(TAG, e.toString());
        }

    }

    public void editCarsStockDealTypeAttributes(long id, String token, StockCarsResource stockCarsResource, @NonNull Callback<StockCarsResource> callback) {

        try {
            // Only the deal type attributes are converted and serialised. Each of the three cars
            // edits updates one section of the stock item.
            Call<StockCarsResource> call = mService.editStockCarsDealTypeAttributes(id, token, new ObjectMapper().writeValueAsString(ApiHelper.getDealTypeAttributesForCarsStockPutRequest(stockCarsResource.getDealTypeAttributes())));
            call.enqueue(callback);
        } catch (JsonProcessingException e) {
            LogHelper.e(TAG, e.toString());
        }

    }


    //----------------------------------------------------------------------------------------------
    //Calls for stock API for PICTURES
    //----------------------------------------------------------------------------------------------

    public void getCarsStockPictureList(long id, String id_token, @NonNull Callback<StockCarsPictureList> callback) {
        Call<StockCarsPictureList> call = mService.getCarsStockPictureList(id, id_token);
        // The token parameter is passed as the second argument of the service call, exactly as
        // given.
        call.enqueue(callback);
    }


    public void getStockPictureList(long id, String id_token, @NonNull Callback<StockPictureList> callback) {
        // Forwards to the service method `geStockPictureList` with the stock id and token.
        Call<StockPictureList> call = mService.geStockPictureList(id, id_token);
        call.enqueue(callback);
    }

    public void addPictureToStock(long id, String id_token, String base64, @NonNull Callback<StockPictureResource> callback) {
        // The picture is sent as a base64 string argument rather than as a multipart upload.
        Call<StockPictureResource> call = mService.addPictureToStock(id, id_token, base64);
        call.enqueue(callback);
    }

    public void addPictureToStock(long id, String token, File file, @NonNull Callback<StockPictureResource> callback) {
        // The file is streamed as the request body of a multipart part. The file is read when the
        // request runs, not here, so it must still exist then.
        final RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The part is named "content" and carries the file's own name as its filename.
        final MultipartBody.Part body = MultipartBody.Part.createFormData("content", file.getName(), requestFile);
        // The token travels as a separate multipart part, not as a query parameter like in the
        // other calls.
        final RequestBody tokenBody = RequestBody.create(MediaType.parse("multipart/form-data"), token);
        // Enqueued like the other calls; the callback receives the created picture resource or the
        // failure.
        Call<StockPictureResource> call = mService.uploadImageToStock(id, tokenBody, body);
        call.enqueue(callback);
    }

    /**
     * Blocking twin of the callback upload, built the same way. `call.execute()` runs on the
     * calling thread, and Android forbids network calls on its main thread.
     */
    public StockPictureResource addPictureToStock(long id, String token, File file) throws IOException, ApiException {
        final RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        final MultipartBody.Part body = MultipartBody.Part.createFormData("content", file.getName(), requestFile);
        final RequestBody tokenBody = RequestBody.create(MediaType.parse("multipart/form-data"), token);
        Call<StockPictureResource> call = mService.uploadImageToStock(id, tokenBody, body);
        try {
            // Blocks until the server answers or OkHttp throws an `IOException`, which propagates
            // unchanged to the caller.
            Response<StockPictureResource> response = call.execute();
            // The outcome depends on the HTTP status code. Codes 200 to 203 count as success, 401
            // and 404 keep their code in the exception, and every other code throws without one.
            switch (response.code()) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_CREATED:
                case HttpURLConnection.HTTP_ACCEPTED:
                case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
                    // A success code still needs a non-null body whose `getCode()` is not 0. For
                    // example, a 201 with body code 0 falls through to the "Empty body" exception
                    // below.
                    if (response.body() != null && response.body().getCode() != 0) {
                        return response.body();
                    }
                    break;
                // For 401 and 404 the status code is kept in the `ApiException`, so callers can
                // tell, for example, a 401 from other failures.
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                case HttpURLConnection.HTTP_NOT_FOUND:
                    throw new ApiException(ApiHelper.getApiErrorMessage(response, mRetrofit), response.code());
                // Other statuses, such as 500, throw with the parsed error message only.
                default:
                    throw new ApiException(ApiHelper.getApiErrorMessage(response, mRetrofit));
            }


        } catch (RuntimeException e) {
            // Runtime errors from executing or converting the response are rethrown as
            // `IOException`, so callers only handle the two declared exception types.
            throw new IOException(e);
        }
        // Reached only when a 2xx response had a null body or a body code of 0.
        throw new ApiException("Empty body");
    }

    public void editStockPictureOrder(long id, String id_token, String order, @NonNull Callback<StockPictureList> callback) {
        // The new order is passed as a single string exactly as the caller formatted it.
        Call<StockPictureList> call = mService.editStockPictureOrder(id, id_token, order);
        call.enqueue(callback);
    }

    public void getCarsStockPictureById(long stockId, long pictureId, String id_token, @NonNull Callback<StockCarsPictureList> callback) {
        // Looks up one picture by stock id and picture id and returns the cars picture list type.
        Call<StockCarsPictureList> call = mService.getCarsStockPictureById(stockId, pictureId, id_token);
        call.enqueue(callback);
    }

    public void geStockPictureById(long stockId, long pictureId, String id_token, @NonNull Callback<StockPictureList> callback) {
        // Non-cars counterpart, using the general picture list type.
        Call<StockPictureList> call = mService.getStockPictureById(stockId, pictureId, id_token);
        call.enqueue(callback);
    }

    public void deleteStockPictureById(String token, long stockId, long pictureId, @NonNull Callback<BaseModel> callback) {
        // The caller passes the token first, but the service takes the stock id, picture id and
        // then the token, so the arguments are reordered here.
        Call<BaseModel> call = mService.deleteStockPictureById(stockId, pictureId, token);
        call.enqueue(callback);
    }

    public void updateStockPictureById(long stockId, long pictureId, String token, String base64, @NonNull Callback<StockPictureList> callback) {
        // Replaces a picture's content with a base64 string.
        Call<StockPictureList> call = mService.updateStockPictureById(stockId, pictureId, token, base64);
        call.enqueue(callback);
    }

    public void updateCarsStockStatus(long id, String token, int stockStatus, @NonNull Callback<StockStatus> callback) {
        // The status int is forwarded unchanged.
        Call<StockStatus> call = mService.updateCarsStockStatus(id, token, stockStatus);
        call.enqueue(callback);
    }

    //----------------------------------------------------------------------------------------------
    //Calls for Version API
    //----------------------------------------------------------------------------------------------

    public void getAppVersion(@NonNull Callback<Version> callback) {
        // The platform is always sent as "android".
        Call<Version> call = mService.getAppVersion("android");
        call.enqueue(callback);
    }

    //----------------------------------------------------------------------------------------------
    //Calls for User details API
    //----------------------------------------------------------------------------------------------

    public void getUserDetails(String token, @NonNull Callback<User> callback) {
        // Only the token is sent.
        Call<User> call = mService.getUserDetails(token);
        call.enqueue(callback);
    }

    public void updateRealEstateUserDetails(long userId, String token, UserUpdateResource userUpdateResource, @NonNull Callback<User> callback) {
        try {
            // The whole update resource is serialised with a default `ObjectMapper`. If that
            // fails, the request is not sent and only a log line is written.
            Call<User> call = mService.editUserDetails(userId, token, new ObjectMapper().writeValueAsString(userUpdateResource));
            call.enqueue(callback);
        } catch (JsonProcessingException e) {
            LogHelper.e(TAG, "updateRealEstateUserDetails(): " + e.getMessage());
        }
    }

    //----------------------------------------------------------------------------------------------
    //Calls for definitions API
    //----------------------------------------------------------------------------------------------

    public void getCarsDefinitions(String token, String target, long productType, @NonNull Callback<StockCarsDefinitionsList> callback) {
        // `target` and `productType` are passed unchanged to the cars definitions request.
        Call<StockCarsDefinitionsList> call = mService.getCarsDefinitionsList(token, target, productType);
        call.enqueue(callback);

    }

    public void getRealEstateDefinition(String token, String target, @NonNull Callback<StockRealEstateDefinitionList> callback) {
        // Real-estate definitions take only a target, with no product type.
        Call<StockRealEstateDefinitionList> call = mService.getRealEstateDefinitionList(token, target);
        call.enqueue(callback);

    }

    //----------------------------------------------------------------------------------------------
    //Calls for Divisions API
    //----------------------------------------------------------------------------------------------

    public void getCarsDivisionsList(String token, @NonNull Callback<CarsDivisions> callback) {
        // Lists the cars divisions for the token.
        Call<CarsDivisions> call = mService.getCarsDivisionsList(token);
        call.enqueue(callback);
    }

    public void getCarsDivision(long divisionId, String token, @NonNull Callback<CarsDivisionItem> callback) {
        // Fetches a single cars division by id.
        Call<CarsDivisionItem> call = mService.getCarsDivision(divisionId, token);
        call.enqueue(callback);
    }

    public void updateDivisionDetails(long id, String token, CarsDivisionResource carsDivisionResource, @NonNull Callback<CarsDivisionItem> callback) {
        // The PUT body comes from `ApiHelper.createCarsDivisionsPutRequest` rather than from
        // serialising the resource directly.
        Call<CarsDivisionItem> call = mService.editDivisionDetails(id, token, ApiHelper.createCarsDivisionsPutRequest(carsDivisionResource));
        call.enqueue(callback);
    }

    //----------------------------------------------------------------------------------------------
    //Calls for Version Control hashes API
    //----------------------------------------------------------------------------------------------

    public void requestHashesByTargetAndType(String token, @Nullable String target, int type, @NonNull Callback<VersionControl> callback) {
        Call<VersionControl> call;
        // A null target chooses the type-only hash request. For example, a null target with type 2
        // calls `requestHashesByType(token, 2)`.
        if (target != null) call = mService.requestHashesByTargetAndType(token, target, type);
        else call = mService.requestHashesByType(token, type);


        call.enqueue(callback);
    }

    public void requestHashesByTarget(String token, String target, @NonNull Callback<VersionControl> callback) {
        // Hashes for one target.
        Call<VersionControl> call = mService.requestHashesForTarget(token, target);
        call.enqueue(callback);
    }

    public void requestMasterHash(String token, @NonNull Callback<VersionControl> callback) {
        // Reuses the target-and-type request with the fixed target "masterHash" and type 0.
        Call<VersionControl> call = mService.requestHashesByTargetAndType(token, "masterHash", 0);
        call.enqueue(callback);
    }

    public void requestAllHashes(String token, @NonNull Callback<VersionControl> callback) {
        // Hashes for all targets.
        Call<VersionControl> call = mService.requestAllHashes(token);
        call.enqueue(callback);
    }

    //----------------------------------------------------------------------------------------------
    //Calls for invite/request API
    //----------------------------------------------------------------------------------------------

    public void requestInvite(String locale, RequestInviteResource requestInviteResource, @NonNull Callback<RequestInvite> callback) {
        try {
            // No auth token is sent; the locale and the serialised invite resource are the only
            // arguments.
            Call<RequestInvite> call = mService.requestInvite(locale, new ObjectMapper().writeValueAsString(requestInviteResource));
            call.enqueue(callback);
        } catch (JsonProcessingException e) {
            LogHelper.e(TAG, "requestInvite(): " + e.getMessage());
        }
    }

    //----------------------------------------------------------------------------------------------
    //Calls for cars user subscription package API
    //----------------------------------------------------------------------------------------------

    public void getSubscription(String token, @NonNull Callback<CarsUserSubscription> callback) {
        // Only the token is sent.
        Call<CarsUserSubscription> call = mService.getSubscription(token);
        call.enqueue(callback);
    }

    //----------------------------------------------------------------------------------------------
    //Public Helper methods
    //----------------------------------------------------------------------------------------------

    /**
     * Parses a Error responseBody and returns an BaseModel object with error data
     *
     * @param response  - Body to be parsed
     * @return BaseModel - object with error data
     */
    public <T extends BaseModel> BaseModel parserApiError(Response<T> response) {
        // Uses the converter Retrofit would pick for `BaseModel`, which is the first registered
        // Jackson factory. Error bodies are therefore parsed like normal responses.
        Converter<ResponseBody, BaseModel> converter =
                mRetrofit.responseBodyConverter(BaseModel.class, new Annotation[0]);

        BaseModel error;

        try {
            // Reads the error body of a failed response. A successful response has no error body,
            // and that case lands in the catch below.
            error = converter.convert(response.errorBody());
        } catch (NullPointerException | IOException e) {
            // A missing error body or an unreadable stream gives null, so callers must check the
            // result before using it.
            error = null;
        }
        return error;
    }

}
