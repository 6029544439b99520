package com.belvibex.crm.core.helpers;

import com.belvibex.crm.core.models.response.BaseModel;

/**
 * Interface to define the possible scenarios for a callback.
 */
public interface OnErrorListener {
  /**
   * onSuccess receives the body, onNotFound and onServerError the error payload; each may be null.
   */
  void onSuccess(BaseModel response);
  void onFailure(Throwable throwable);
  void onNotFound(BaseModel response);
  void onServerError(BaseModel response);
  /**
   * Has no response argument; a 401 reports no payload.
   */
  void onUnAuthorized();
}
