package com.belvibex.crm.core.webservices.interfaces;

import com.belvibex.crm.core.models.response.geo.GeoResource;

/**
 * Callback for the geo settings request.
 */
public interface OnGeoSettingsResponse {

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
     * @param resource GeoResource resource
     */
    void onSuccess(GeoResource resource);
}
