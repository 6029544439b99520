/*
 * Callback receiving three separate boolean results about app updates, one per kind.
 */
package com.belvibex.crm.core.webservices.interfaces;

public interface OnAppVersionResponse {

    void onAppHasUpdateResponse(boolean response);

    void onAppHasFinalUpdateResponse(boolean response);

    void onAppRequireUpdateResponse(boolean response);
}
