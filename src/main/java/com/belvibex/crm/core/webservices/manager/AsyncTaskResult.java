package com.belvibex.crm.core.webservices.manager;

/**
 * The type AsyncTaskResult.
 * @param <T> the type parameter
 */
public class AsyncTaskResult<T> {
    private T mResult;
    private Exception mException;

    /**
     * Instantiates a new Async task result.
     */
    public AsyncTaskResult() {

    }

    /**
     * Instantiates a new Async task result.
     * @param result the result
     */
    public AsyncTaskResult(T result) {
        this.mResult = result;
    }

    /**
     * Instantiates a new Async task result.
     * @param exception the exception
     */
    public AsyncTaskResult(Exception exception) {
        this.mException = exception;
    }

    /**
     * Gets result.
     * @return the result
     */
    public T getResult() {return mResult;}

    /**
     * Gets exception.
     * @return the exception
     */
    public Exception getException() {return mException;}

    /**
     * Sets result.
     * @param result the result
     */
    public void setResult(T result) {this.mResult = result;}

    /**
     * Sets exception.
     * @param exception the exception
     */
    public void setException(Exception exception) {this.mException= exception;}
}
