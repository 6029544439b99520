package com.belvibex.crm.core.helpers;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.belvibex.crm.core.models.response.BaseModel;

import java.io.IOException;

/**
 * Helper class to manage json manipulations.
 */
public final class JsonHelper {

  /*region Constants*/
  private static final String TAG = JsonHelper.class.getSimpleName();
  /*endregion*/

  /*region Constructors*/
  private JsonHelper() {
  }
  /*endregion*/

  /*region Public static methods*/

  /**
   * Create a String obtained from a given model.
   *
   * @param model Model object for parsing.
   * @return String created from the given model.
   */
  public static String createJsonFromModel(final BaseModel model) {

    // A serialization failure returns "" instead of throwing, so callers receive an empty request
    // body rather than an error.
    String jsonResponse;
    // A new ObjectMapper is built on every call; callers pay that cost each time.
    ObjectMapper objectMapper = new ObjectMapper();
    try {
      jsonResponse = objectMapper.writeValueAsString(model);
    } catch (JsonProcessingException e) {
      LogHelper.e(TAG, e.toString());
      jsonResponse = "";
    }

    return jsonResponse;
  }

  /**
   * Create a Response Object obtained from the given json String.
   *
   * @param jsonString json String content to parse.
   * @return BaseModel object from the given json String.
   */
  public static BaseModel createModelFromJson(final String jsonString) {

    BaseModel crmResponse;
    ObjectMapper objectMapper = new ObjectMapper();
    try {
      // Reads into the base class only; subclass fields are not populated unless BaseModel's
      // Jackson annotations allow it.
      crmResponse = objectMapper.readValue(jsonString, BaseModel.class);
    } catch (IOException e) {
      LogHelper.e(TAG, e.toString());
      // Parse errors yield null, so callers must null-check the result.
      crmResponse = null;
    }

    return crmResponse;
  }
  /*endregion*/
}
