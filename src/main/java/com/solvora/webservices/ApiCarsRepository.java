/*
 * Loads stock cars and reports them through OnStockResponseListener, either as a page of products
 * with their pictures or as one product type's attribute structure. A page request stores its
 * products in mStockResourceList and starts one picture request per product; every picture answer,
 * successful or not, advances mCount. When mCount reaches the page size, the list goes to
 * onStockCarsListResponse and both fields are reset. Because this state belongs to the instance,
 * one page must finish before the next is requested on the same object. An HTTP 401 renews the
 * token and repeats the call, and a failed renewal logs the user out.
 */
package com.solvora.webservices;

import android.support.annotation.Nullable;
import android.widget.Toast;

import com.belvibex.crm.core.helpers.ApiHelper;
import com.belvibex.crm.core.helpers.LogHelper;
import com.belvibex.crm.core.helpers.StockCarsItemHelper;
import com.belvibex.crm.core.models.response.stock.cars.StockCarsList;
import com.belvibex.crm.core.models.response.stock.cars.StockCarsPictureList;
import com.belvibex.crm.core.models.response.stock.cars.StockCarsResource;
import com.belvibex.crm.core.models.response.stock.cars.attributes.StockCarsAttributeList;
import com.belvibex.crm.core.models.response.stock.pictures.StockPictureResource;
import com.belvibex.crm.core.persistence.AuthSharedPrefsManager;
import com.belvibex.crm.core.webservices.enums.ApiCarsStockFilters;
import com.belvibex.crm.core.webservices.exceptions.TokenException;
import com.belvibex.crm.core.webservices.manager.APIRepository;
import com.solvora.CrmCarsApplication;
import com.solvora.R;
import com.solvora.activities.BaseActivity;
import com.solvora.helpers.FileHelper;
import com.solvora.helpers.TransactionHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiCarsRepository extends APIRepository {

    private static final String TAG = ApiCarsRepository.class.getSimpleName();
    /**
     * Products of the page being filled; replaced by each page response and emptied after the page
     * is delivered.
     */
    private List<StockCarsResource> mStockResourceList = new ArrayList<>();
    /**
     * Number of products in the current page whose picture request has answered; for a page of 4
     * it delivers on the fourth answer and then returns to 0.
     */
    private int mCount = 0;

    public ApiCarsRepository(String endpoint, String imageuploadUrl, String language) {
        super(endpoint, imageuploadUrl, language, false);
    }

    /**
     * Sends the request through the application's shared API repository with the stored token. The
     * same arguments are kept in the callback so that a 401 can repeat the identical request.
     */
    public void getStockListPage(BaseActivity activity, int items, int page, OnStockResponseListener stockResponseListener, @Nullable StockCarsResource stockCarsResource, ApiCarsStockFilters... filters) {
        CrmCarsApplication.getInstance().getApiRepository().getCarsListStock(AuthSharedPrefsManager.getAuthenticationToken(CrmCarsApplication.getInstance().getSharedPreferences()), items, page, getStockListCallback(activity, items, page, stockResponseListener, stockCarsResource, filters), stockCarsResource, filters);
    }

    /**
     * resourceSize is the size of the page this product belongs to; it travels with the request so
     * the answer can tell when the whole page is complete.
     */
    public void getStockItemPictureList(BaseActivity activity, StockCarsResource stockResource, int resourceSize, OnStockResponseListener stockResponseListener) {
        CrmCarsApplication.getInstance().getApiRepository().getCarsStockPictureList(stockResource.getProductId(), AuthSharedPrefsManager.getAuthenticationToken(CrmCarsApplication.getInstance().getSharedPreferences()), getStockItemPicturesCallback(activity, stockResource, resourceSize, stockResponseListener));
    }

    /**
     * Static and independent of the page state. Builds a blank resource for the product type and
     * fills its details from attributes stored in a file. It then asks the server for the extra
     * attribute structure, which the callback reports through onStockCarsResponse.
     */
    public static void getCarsStockDetailStructure(final BaseActivity activity, int productType, final OnStockResponseListener stockResponseListener) {
        StockCarsResource resource = new StockCarsResource();
        resource.setProductTypeId(productType);

        try {
            resource.setDetails(StockCarsItemHelper.getResourceFieldsGroupedByCategory(
                    activity,
                    resource,
                    FileHelper.readGeneralAttributesFromFile(activity, productType),
                    "en_US"
            ));
        } catch (IOException e) {
            // A file that cannot be read is only logged; the request below still runs and the
            // resource stays without details.
            LogHelper.e(TAG, e.toString());
        }

        CrmCarsApplication.getInstance().getApiRepository().getCarsAttributeStructure(AuthSharedPrefsManager.getAuthenticationToken(CrmCarsApplication.getInstance().getSharedPreferences()), resource.getProductTypeId(), getCarsStockAttributesCallback(activity, resource, stockResponseListener));
    }


    private Callback<StockCarsList> getStockListCallback(final BaseActivity activity, final int items, final int page, final OnStockResponseListener stockResponseListener, @Nullable final StockCarsResource stockCarsResourceFilterModel, final ApiCarsStockFilters... filters) {
        return new Callback<StockCarsList>() {

            @Override
            public void onResponse(Call<StockCarsList> call, Response<StockCarsList> response) {
                if (response != null) {
                    switch (response.code()) {

                        case HttpURLConnection.HTTP_OK:
                            // With a 200 response but no body or no resource list, no listener
                            // method is called.
                            if (response.body() != null && response.body().getResource() != null) {
                                mStockResourceList = response.body().getResource();
                                // An empty page is reported as null through onStockCarsResponse,
                                // because with no picture requests the counter would never reach
                                // the page size.
                                if (mStockResourceList.isEmpty()) {
                                    stockResponseListener.onStockCarsResponse(null);
                                } else {
                                    // Picture requests run in parallel, and their answers may
                                    // arrive in any order; each carries the page size, so
                                    // whichever answers last delivers the page.
                                    for (StockCarsResource stockResource : response.body().getResource()) {
                                        getStockItemPictureList(activity, stockResource, response.body().getResource().size(), stockResponseListener);
                                    }
                                }
                            }
                            break;

                        case HttpURLConnection.HTTP_UNAUTHORIZED:
                            try {
                                // After the token is renewed, the same page is requested again
                                // with the original arguments; if renewal throws TokenException,
                                // the user is logged out and the listener is not called.
                                ApiHelper.renewAuthToken(CrmCarsApplication.getInstance().getSharedPreferences(), CrmCarsApplication.getInstance().getApiRepository(), CrmCarsApplication.getInstance().getSharedPreferencesEditor(), 1, 2);
                                getStockListPage(activity, items, page, stockResponseListener, stockCarsResourceFilterModel, filters);
                            } catch (TokenException e) {
                                LogHelper.e(TAG, e.toString());
                                TransactionHelper.logOutUser(activity);
                            }
                            break;
                        default:
                            // Any other status code is reported as an error with neither a
                            // throwable nor a message.
                            stockResponseListener.onStockCarsError(null, null);
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Call<StockCarsList> call, Throwable t) {
                LogHelper.e(TAG, t.toString());
                stockResponseListener.onStockCarsError(t, null);
            }
        };
    }


    private Callback<StockCarsPictureList> getStockItemPicturesCallback(final BaseActivity activity, final StockCarsResource stockResource, final int resourceSize, final OnStockResponseListener stockResponseListener) {
        return new Callback<StockCarsPictureList>() {

            @Override
            public void onResponse(Call<StockCarsPictureList> call, Response<StockCarsPictureList> response) {
                if (response != null) {
                    switch (response.code()) {

                        case HttpURLConnection.HTTP_OK:
                            if (response.body() != null && response.body().getResource() != null) {
                                // Pictures are attached and the counter is advanced in one step,
                                // so the page is only delivered after this product's pictures are
                                // in place.
                                setStockItemPictures(response.body().getResource(), stockResource, resourceSize, stockResponseListener);
                            }
                            break;

                        case HttpURLConnection.HTTP_UNAUTHORIZED:
                            try {
                                ApiHelper.renewAuthToken(CrmCarsApplication.getInstance().getSharedPreferences(), CrmCarsApplication.getInstance().getApiRepository(), CrmCarsApplication.getInstance().getSharedPreferencesEditor(), 1, 2);
                                // The retry gets its own callback, and the counter advances only
                                // when that retry answers.
                                getStockItemPictureList(activity, stockResource, resourceSize, stockResponseListener);
                            } catch (TokenException e) {
                                LogHelper.e(TAG, e.toString());
                                TransactionHelper.logOutUser(activity);
                            }
                            break;

                        default:
                            // The product counts as one without pictures, so the page is still
                            // delivered and the counter is reset for the next page.
                            moveToNextItemOrReturn(resourceSize, stockResponseListener);
                            Toast.makeText(activity, activity.getString(R.string.error_retrieve_stock_pictures_list), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Call<StockCarsPictureList> call, Throwable t) {
                LogHelper.e(TAG, t.toString());
                // A network failure also counts the product as done, so the rest of the page is
                // still delivered.
                moveToNextItemOrReturn(resourceSize, stockResponseListener);
                Toast.makeText(activity, activity.getString(R.string.error_retrieve_stock_pictures_list), Toast.LENGTH_SHORT).show();
            }
        };
    }


    private static Callback<StockCarsAttributeList> getCarsStockAttributesCallback(final BaseActivity activity, final StockCarsResource stockResource, final OnStockResponseListener stockResponseListener) {
        return new Callback<StockCarsAttributeList>() {

            @Override
            public void onResponse(Call<StockCarsAttributeList> call, Response<StockCarsAttributeList> response) {
                if (response != null) {
                    switch (response.code()) {

                        case HttpURLConnection.HTTP_OK:
                            if (response.body() != null && response.body().getResource() != null) {
                                // An empty attribute list reports null and nothing else.
                                if (response.body().getResource().isEmpty()) {
                                    stockResponseListener.onStockCarsResponse(null);
                                    break;
                                }
                                // The structure is attached before the check values below are
                                // filled in on the response's list.
                                stockResource.setExtraListStructure(response.body().getResource());
                                for (int i = 0; i < response.body().getResource().size(); i++) {
                                    // Attributes of type "check" that arrive without a value are
                                    // given 0; attributes of other types are left unchanged.
                                    if (response.body().getResource().get(i).getType().equals("check") && response.body().getResource().get(i).getValue() == null) {
                                        response.body().getResource().get(i).setValue(0);
                                    }
                                }
                                stockResponseListener.onStockCarsResponse(stockResource);
                            }
                            break;

                        case HttpURLConnection.HTTP_UNAUTHORIZED:
                            try {
                                ApiHelper.renewAuthToken(CrmCarsApplication.getInstance().getSharedPreferences(), CrmCarsApplication.getInstance().getApiRepository(), CrmCarsApplication.getInstance().getSharedPreferencesEditor(), 1, 2);
                                // Repeats the attribute request with the token read again after
                                // renewal, using a new callback for the same resource.
                                CrmCarsApplication.getInstance().getApiRepository().getCarsAttributeStructure(AuthSharedPrefsManager.getAuthenticationToken(CrmCarsApplication.getInstance().getSharedPreferences()), stockResource.getProductTypeId(), getCarsStockAttributesCallback(activity, stockResource, stockResponseListener));
                            } catch (TokenException e) {
                                LogHelper.e(TAG, e.toString());
                                TransactionHelper.logOutUser(activity);
                            }
                            break;

                        default:
                            // Reported as an error with no cause, and the user also sees a short
                            // message.
                            stockResponseListener.onStockCarsError(null, null);
                            Toast.makeText(activity, activity.getString(R.string.error_could_not_find_stock_list), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Call<StockCarsAttributeList> call, Throwable t) {
                LogHelper.e(TAG, t.toString());
                stockResponseListener.onStockCarsError(t, null);
            }
        };
    }

    /**
     * resourceSize is the page size carried from the page request; a null or empty picture list
     * attaches nothing but still counts as an answer.
     */
    private void setStockItemPictures(@Nullable List<StockPictureResource> resourceList, StockCarsResource stockCarsResource, int resourceSize, OnStockResponseListener stockResponseListener) {
        if (resourceList != null && !resourceList.isEmpty()) {
            ArrayList<StockPictureResource> itemPictures = new ArrayList<>();
            for (StockPictureResource pictureResource : resourceList) {
                // Replaces "@thumbnail" in each URI, so a URI ending in "car1@thumbnail" becomes
                // "car1@mobile_large"; a URI without that text is kept unchanged.
                pictureResource.setUri(pictureResource.getUri().replace("@thumbnail", "@mobile_large"));
                itemPictures.add(pictureResource);
            }
            // Pictures go to every product in the page list that has the same id, not to the
            // object that was passed in.
            for (StockCarsResource resource : mStockResourceList) {
                if (resource.getProductId() == (stockCarsResource.getProductId())) {
                    resource.setPictures(itemPictures);
                }
            }
        }
        // The counter is advanced whether or not pictures were found, so products without pictures
        // still count toward the page.
        if (resourceSize > 0) {
            moveToNextItemOrReturn(resourceSize, stockResponseListener);
        }
    }

    private void moveToNextItemOrReturn(int resourceSize, OnStockResponseListener stockResponseListener) {
        // For a page of 3, the calls raise mCount to 1, then 2, then 3; on the third call the list
        // goes to the listener, the counter returns to 0 and the list is emptied for the next
        // page.
        mCount++;
        if (mCount == resourceSize) {
            stockResponseListener.onStockCarsListResponse(mStockResourceList);
            mCount = 0;
            mStockResourceList.clear();
        }
    }

}
