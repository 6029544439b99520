package com.belvibex.crm.core.helpers;

import android.content.SharedPreferences;

import com.belvibex.crm.core.config.CountryConfig;
import com.belvibex.crm.core.models.response.auth.AuthenticationModel;
import com.belvibex.crm.core.models.response.auth.TokenModel;
import com.belvibex.crm.core.persistence.AuthSharedPrefsManager;
import com.belvibex.crm.core.webservices.manager.APIRepository;

import retrofit2.Callback;

/**
 * Static-only helper that builds AuthenticationModel instances and starts token requests; the
 * private constructor keeps it from being instantiated.
 */
public final class AuthenticationHelper {

  /*region Constants*/
  public static final String CLIENT = "trojan";
  /**
   * Used only by the deprecated overloads; the CountryConfig overloads take the key and client
   * from the config instead.
   */
  public static final String API_KEY = "YOUR_API_KEY";

  private static final String TAG = AuthenticationHelper.class.getSimpleName();
  /*endregion*/
  
  /*region Constructors*/
  private AuthenticationHelper() {
  }
  /*endregion*/
  
  /*region Public static methods */

  /**
   * Method to fill a UserModel.
   *
   * @return filled UserModel
   */
  @Deprecated
  public static AuthenticationModel createUserCredentialsFromLogin(final String username,
                                                                   final String email,
                                                                   final String password) {

    AuthenticationModel userModel = new AuthenticationModel();
    userModel.setApiKey(API_KEY);
    userModel.setClient(CLIENT);
    userModel.setUsername(username);
    userModel.setEmail(email);
    userModel.setPassword(password);

    return userModel;
  }

  /**
   * Method to fill an UserModel with the information provided by the country config.
   *
   * @param email    user's email
   * @param password user's password
   * @return filled UserModel
   */
  public static AuthenticationModel createUserCredentialsFromLogin(final String email,
                                                                   final String password,
                                                                   CountryConfig config) {
    // Unlike the deprecated overload, no username is set here, but target and build number are
    // added.
    AuthenticationModel userModel = new AuthenticationModel();
    userModel.setApiKey(config.getApiKey());
    userModel.setClient(config.getApiClient());
    userModel.setEmail(email);
    userModel.setPassword(password);
    userModel.setTarget("android");
    userModel.setBuildNumber(config.getBuildNumber());

    return userModel;
  }

  /**
   * Method to fill a user credentials' model from shared preferences.
   *
   * @param prefs shared preferences
   * @return UserModel
   */
  @Deprecated
  public static AuthenticationModel getUserCredentialsFromPrefs(final SharedPreferences prefs) {

    AuthenticationModel userModel = new AuthenticationModel();
    userModel.setApiKey(API_KEY);
    userModel.setClient(CLIENT);
    userModel.setUsername(AuthSharedPrefsManager.getAuthenticationUsername(prefs));
    userModel.setEmail(AuthSharedPrefsManager.getAuthenticationEmail(prefs));
    userModel.setPassword(AuthSharedPrefsManager.getAuthenticationPassword(prefs));

    return userModel;
  }

  /**
   * Method to fill a user credentials' model from shared preferences.
   *
   * @param prefs           shared preferences
   * @param countryConfig   the app's configuration
   * @return UserModel
   */
  public static AuthenticationModel getUserCredentialsFromPrefs(
          final SharedPreferences prefs, CountryConfig countryConfig) {

    // The same fields as the deprecated overload plus the config's key, client, target and build
    // number, so the two produce different JSON.
    AuthenticationModel userModel = new AuthenticationModel();
    userModel.setApiKey(countryConfig.getApiKey());
    userModel.setClient(countryConfig.getApiClient());
    userModel.setUsername(AuthSharedPrefsManager.getAuthenticationUsername(prefs));
    userModel.setEmail(AuthSharedPrefsManager.getAuthenticationEmail(prefs));
    userModel.setPassword(AuthSharedPrefsManager.getAuthenticationPassword(prefs));
    userModel.setTarget("android");
    userModel.setBuildNumber(countryConfig.getBuildNumber());

    return userModel;
  }

  /**
   * Method that retrieves user credentials from shared preferences, converts them into
   * JSON String.
   */
  @Deprecated
  public static String getUserCredentialsString(final SharedPreferences prefs) {
    AuthenticationModel userModel = AuthenticationHelper.getUserCredentialsFromPrefs(prefs);
    String userCredentialsString = null;
    // Missing stored credentials give null rather than a JSON string; callers must handle the
    // null.
    if (userModel.getEmail().isEmpty() || userModel.getPassword().isEmpty()) {
      LogHelper.e(TAG, "requestNewAuthToken(): no user on sharedPreferences, must login");
      return null;
    } else {
      userCredentialsString = JsonHelper.createJsonFromModel(userModel);
    }
    return userCredentialsString;
  }

  /**
   * Method that retrieves user credentials from shared preferences, converts them into
   * JSON String.
   *
   * @param prefs
   */
  public static String getUserCredentialsString(final SharedPreferences prefs, CountryConfig countryConfig) {
    AuthenticationModel userModel = AuthenticationHelper.getUserCredentialsFromPrefs(prefs, countryConfig);
    String userCredentialsString = null;
    // An empty email or an empty password means no stored login, so null is returned and no JSON
    // is built.
    if (userModel.getEmail().isEmpty() || userModel.getPassword().isEmpty()) {
      LogHelper.e(TAG, "requestNewAuthToken(): no user on sharedPreferences, must login");
      return null;
    } else {
      userCredentialsString = JsonHelper.createJsonFromModel(userModel);
    }
    return userCredentialsString;
  }

  /**
   * Method that requests new AuthToken fetching the user credentials from shared preferences and
   * converting them into JSON String.
   *
   * @param prefs    shared preferences
   * @param countryConfig the app's configuration
   * @param callback retrofit callback
   */
  public static void renewAuthToken(final SharedPreferences prefs, CountryConfig countryConfig,
                                    APIRepository apiRepository, final Callback<TokenModel> callback) {

    // The request carries the config's key and client, target and build number.
    AuthenticationModel userModel = AuthenticationHelper.getUserCredentialsFromPrefs(prefs, countryConfig);

    // Unlike getUserCredentialsString, this only skips when both username and email are empty; an
    // empty password still goes on to request a token.
    if (userModel.getUsername().isEmpty() && userModel.getEmail().isEmpty()) {
      LogHelper.e(TAG, "requestNewAuthToken(): no user on sharedPreferences, must login");
    } else {
      // If the callback is never invoked because no user is stored, callers waiting on it get no
      // signal.
      String userCredentials = JsonHelper.createJsonFromModel(userModel);
      //Now request a new token
      apiRepository.requestToken(userCredentials, callback);
    }
  }

  /**
   * Method to request an Auth Rest token.
   *
   * @param userCredentials User credentials.
   * @param callback        callback from Retrofit
   */
  public static void requestAuthToken(final AuthenticationModel userCredentials,
                                      final APIRepository apiRepository,
                                      final Callback<TokenModel> callback) {

    // A null model sends nothing and invokes no callback; the caller hears nothing either way.
    if (userCredentials != null) {
      String credentials = JsonHelper.createJsonFromModel(userCredentials);
      apiRepository.requestToken(credentials, callback);
    } else {
      LogHelper.e(TAG, "requestAuthToken(): UserModel is null");
    }
  }

  /**
   * Logged in means a stored email that is not empty and a "tokenTimestamp" that checkIfExpired
   * does not report as expired.
   */
  public static boolean isLoggedIn(final SharedPreferences prefs) {
    AuthSharedPrefsManager.getAuthenticationEmail(prefs);
    // The key "tokenTimestamp" must match the key the timestamp is saved under.
    return !AuthSharedPrefsManager.getAuthenticationEmail(prefs).isEmpty() &&
            !AuthSharedPrefsManager.checkIfExpired(prefs, "tokenTimestamp");
  }

  /*endregion*/
}
