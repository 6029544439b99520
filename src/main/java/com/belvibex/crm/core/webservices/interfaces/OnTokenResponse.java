/*
 * Callback receiving either a failure message or a token string.
 */
package com.belvibex.crm.core.webservices.interfaces;

public interface OnTokenResponse {

    void onFailure(String message);

    void onSuccess(String token);
}
