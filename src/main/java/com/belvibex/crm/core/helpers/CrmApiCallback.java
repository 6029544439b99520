package com.belvibex.crm.core.helpers;

import com.belvibex.crm.core.models.response.BaseModel;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Helper class to implement Callback in a unique place, and the use the ErrorListener on
 * presentation or domain layers.
 */
public class CrmApiCallback<T extends BaseModel> implements Callback<T> {

  public static final int SUCCESS_200 = 200;
  public static final int ERROR_401 = 401;
  public static final int ERROR_404 = 404;
  public static final int ERROR_500 = 500;

  private static final String TAG = CrmApiCallback.class.getSimpleName();

  private OnErrorListener mListener;

  public CrmApiCallback(OnErrorListener listener) {
    mListener = listener;
  }

  @Override
  public void onResponse(Call<T> call, Response<T> response) {
    // Any other success code, such as 201, is a success; any other error code, such as 400 or 403,
    // is a server error.
    switch (response.code()) {
      case SUCCESS_200:
        mListener.onSuccess(response.body());
        break;
      case ERROR_401:
        mListener.onUnAuthorized();
        break;
      case ERROR_404:
        // For error codes Retrofit puts the payload in errorBody(), and body() is null.
        mListener.onNotFound(getErrorModel(response));
        break;
      case ERROR_500:
        mListener.onServerError(getErrorModel(response));
        break;
      default:
        if (response.isSuccessful()) {
          mListener.onSuccess(response.body());
        } else {
          mListener.onServerError(getErrorModel(response));
        }
        break;
    }
  }

  /**
   * The error payload of an error response, or null when it has none or it can't be read.
   */
  private BaseModel getErrorModel(Response<T> response) {
    try {
      return response.errorBody() != null ? JsonHelper.createModelFromJson(response.errorBody().string()) : null;
    } catch (IOException e) {
      LogHelper.e(TAG, e.toString());
      return null;
    }
  }

  @Override
  public void onFailure(Call<T> call, Throwable error) {
    mListener.onFailure(error);
  }
}
