/*
 * Receives the results of the stock requests: a page of products, a single product (or null when
 * empty), or an error.
 */
package com.solvora.webservices;

import android.support.annotation.Nullable;

import com.belvibex.crm.core.models.response.stock.cars.StockCarsResource;

import java.util.List;

public interface OnStockResponseListener {
    void onStockCarsListResponse(List<StockCarsResource> list);

    void onStockCarsResponse(StockCarsResource stockResource);

    void onStockCarsError(@Nullable Throwable throwable, @Nullable String errorMessage);
}
