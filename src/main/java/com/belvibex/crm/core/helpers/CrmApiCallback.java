package com.belvibex.crm.core.helpers;

import com.belvibex.crm.core.models.response.BaseModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Helper class to implement Callback in a unique place, and the use the ErrorListener on
 * presentation or domain layers.
 */
public class CrmApiCallback<T extends BaseModel> implements Callback<T> {

  /**
   * Despite the prefix, 200 is the success code.
   */
  public static final int ERROR_200 = 200;
  public static final int ERROR_401 = 401;
  public static final int ERROR_404 = 404;
  public static final int ERROR_500 = 500;

  private OnErrorListener mListener;

  public CrmApiCallback(OnErrorListener listener) {
    mListener = listener;
  }

  @Override
  public void onResponse(Call<T> call, Response<T> response) {
    // Any other status code, such as 201, 400 or 403, falls through the switch and the listener is
    // never called.
    switch (response.code()) {
      case ERROR_200:
        mListener.onSuccess(response.body());
        break;
      case ERROR_401:
        mListener.onUnAuthorized();
        break;
      case ERROR_404:
        // For 404 and 500, Retrofit usually puts the payload in errorBody(), so body() may be null
        // here.
        mListener.onNotFound(response.body());
        break;
      case ERROR_500:
        mListener.onServerError(response.body());
        break;
    }
  }

  @Override
  public void onFailure(Call<T> call, Throwable error) {
    mListener.onFailure(error);
  }
}
