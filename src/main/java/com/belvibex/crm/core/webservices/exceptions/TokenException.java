package com.belvibex.crm.core.webservices.exceptions;

/**
 * Thrown when the session token could not be renewed, for example because no credentials are
 * stored, the server refused them or the server could not be reached. Callers answer it by
 * logging the user out or showing the login form.
 */
public class TokenException extends Exception {

    public TokenException(String message) {
        super(message);
    }

    public TokenException(String message, Throwable cause) {
        super(message, cause);
    }
}
