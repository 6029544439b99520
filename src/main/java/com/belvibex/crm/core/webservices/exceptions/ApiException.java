/*
 * Checked exception that carries a message or a cause together with an integer code.
 */
package com.belvibex.crm.core.webservices.exceptions;

public class ApiException extends Exception {
    private final int mCode;

    public ApiException(String message, int code) {
        super(message);
        mCode = code;
    }

    public ApiException(String message){
        super(message);
        // When no code is given, getCode returns -1.
        mCode = -1;
    }

    public ApiException(Throwable cause){
        super(cause);
        mCode = -1;
    }


    public int getCode() {
        return mCode;
    }
}
