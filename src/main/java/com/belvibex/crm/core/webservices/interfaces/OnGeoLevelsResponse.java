package com.belvibex.crm.core.webservices.interfaces;

import com.belvibex.crm.core.models.response.geo.GeoResource;

import java.util.List;
import java.util.Map;

/**
 * Callback for geo child level lookups.
 */
public interface OnGeoLevelsResponse {

    /**
     * Fired when result is not successful
     *
     * @param errorMessage String containing error message
     */
    void onError(String errorMessage);

    /**
     * Fired when the request is unauthorized
     */
    void onUnauthorized();

    /**
     * Fired when result is successful
     *
     * @param levels Geo resources grouped by level
     */
    void onSuccess(Map<Integer, List<GeoResource>> levels);
}
