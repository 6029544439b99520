/*
 * Drives the sign-in screen. It hosts the login and invite fragments, runs the app version check
 * at landing, and takes a user from typed credentials or a stored session to StockActivity. Form
 * login validates the fields and requests a token with this activity as the Retrofit callback. It
 * then stores the token and fetches two attribute files, and writing the cars file triggers a
 * user-details request whose outcome starts StockActivity and finishes this screen. Auto login
 * renews the stored token through ApiHelper and joins the same chain at the attribute request.
 * mProgressDialog is shared by every step and is hidden on the error paths, while mUserModel and
 * mUserData carry state between callbacks.
 */
package com.solvora.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belvibex.crm.core.helpers.ApiHelper;
import com.belvibex.crm.core.helpers.AuthenticationHelper;
import com.belvibex.crm.core.helpers.ConnectionHelper;
import com.belvibex.crm.core.helpers.LogHelper;
import com.belvibex.crm.core.models.response.BaseModel;
import com.belvibex.crm.core.models.response.auth.AuthenticationModel;
import com.belvibex.crm.core.models.response.auth.TokenModel;
import com.belvibex.crm.core.models.response.invite.RequestInvite;
import com.belvibex.crm.core.models.response.invite.RequestInviteResource;
import com.belvibex.crm.core.models.response.stock.cars.attributes.StockCarsGeneralAttributes;
import com.belvibex.crm.core.models.response.user.User;
import com.belvibex.crm.core.models.response.user.UserResource;
import com.belvibex.crm.core.persistence.AuthSharedPrefsManager;
import com.belvibex.crm.core.webservices.exceptions.TokenException;
import com.belvibex.crm.core.webservices.interfaces.OnAppVersionResponse;
import com.solvora.CrmCarsApplication;
import com.solvora.R;
import com.solvora.bi.TrackingInfo;
import com.solvora.fragments.LoginFragment;
import com.solvora.fragments.RequestInviteFragment;
import com.solvora.helpers.FileHelper;
import com.solvora.helpers.TransactionHelper;
import com.solvora.helpers.ValidationHelper;
import com.solvora.ui.UiUxUtils;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Initial activity that manages the onboarding process and login restoration for registered users.
 */
public class InitialActivity extends AppCompatActivity implements Callback<TokenModel> {

	/**
	 * Tag for every LogHelper error written by this activity.
	 */
	private static final String TAG = InitialActivity.class.getSimpleName();
	/**
	 * Passed to UiUxUtils.animateLanding in both branches of loginUser, so both landing variants
	 * run for the same duration.
	 */
	private static final int LANDING_ANIMATION_DURATION = 500;

	/**
	 * Sign-in dialog shared across the whole login chain. Only validateLoginFields assigns it;
	 * later callbacks show or hide it through UiUxUtils.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Created and dismissed straight away in onCreate, and dismissed again when an invite request
	 * succeeds.
	 */
	private ProgressDialog mLoadingProgressBar;
	/**
	 * Credentials built from the login form. It must be set before the token request, because
	 * onResponse stores it in shared preferences together with the token.
	 */
	private AuthenticationModel mUserModel;
	/**
	 * User details from the last successful user request. While this is non-null, requestUserData
	 * sends no request.
	 */
	private UserResource mUserData;

	/**
	 * Each creation replaces whatever is in initial_container with a new LoginFragment, so the
	 * screen always opens on the login form.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitvity_initial);
		UiUxUtils.changeStatusBarColorLollipop(this, R.color.black);
		mLoadingProgressBar = UiUxUtils.showProgressDialogWithoutText(this);
		mLoadingProgressBar.dismiss();
		TransactionHelper.replaceFragment(this, R.id.initial_container, new LoginFragment(), 0);

	}

	/**
	 * The Up button pops the fragment back stack immediately and returns whether anything was
	 * popped. With an empty stack it returns false, and the menu event is not consumed.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return android.R.id.home == item.getItemId() ? getSupportFragmentManager().popBackStackImmediate() : super.onOptionsItemSelected(item);
	}

	/**
	 * Validates user inputted fields and logs user into application.
	 * @param email the email text input layout.
	 * @param password the password text input layout.
	 */
	public void validateLoginFields(TextInputLayout email, TextInputLayout password) {
		// Connectivity is checked before any validation, so offline input shows only the toast and
		// no field errors.
		if (ConnectionHelper.hasInternetConnection(getApplicationContext())) {
			// The && short-circuits, so the password is not checked when the email check fails.
			// The request is sent only when both checks pass.
			if ((ValidationHelper.isEmailValid(this, email)) && ValidationHelper.isPasswordValid(password, getString(R.string.error_password_required))) {
				// Assigned before the request starts, because the asynchronous onResponse reads
				// this field to store the credentials.
				mUserModel = createUserFromLoginForm(email, password);
				mProgressDialog = UiUxUtils.showProgressDialog(this, null, getString(R.string.sign_in_progress_dialog_message));
				AuthenticationHelper.requestAuthToken(mUserModel, CrmCarsApplication.getInstance().getApiRepository(), this);
			}
		} else {
			Toast.makeText(this, R.string.error_no_internet_connection, Toast.LENGTH_LONG).show();
		}
		// The keyboard is hidden on every path, including offline and invalid input.
		UiUxUtils.hideSoftKeyboard(this);
	}

	/**
	 * Generates a AuthenticationModel object based on strings from the supplied params.
	 * @param email the email text input layout.
	 * @param password the password text input layout.
	 * @return a valid AuthenticationModel.
	 */
	private AuthenticationModel createUserFromLoginForm(TextInputLayout email, TextInputLayout password) {
		// Both fields are trimmed, so an email typed with surrounding spaces is sent without them.
		// The first argument is passed as an empty value.
		return AuthenticationHelper.createUserCredentialsFromLogin("", email.getEditText().getText().toString().trim(), password.getEditText().getText().toString().trim());
	}

	/**
	 *  Validates user inputted registration fields and shows the result.
	 * @param username the username text input layout.
	 * @param email the email text input layout.
	 * @param password the password text input layout.
	 * @param confirmPassword the confirmed password text input layout.
	 */
	public void validateRegisterFields(TextInputLayout username, TextInputLayout email, TextInputLayout password, TextInputLayout confirmPassword) {
		// Checks run in order and stop at the first failure. Only a toast reports the result, and
		// no request is sent on either branch.
		if ((ValidationHelper.isUsernameValid(username, getString(R.string.error_username_required))) && (ValidationHelper.isEmailValid(this, email))&& (ValidationHelper.isPasswordValid(password, getString(R.string.error_password_required))) && (ValidationHelper.isPasswordMatching(password, confirmPassword))) {
			Toast.makeText(this, "Registered", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "Registration Error", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Checks whether the application needs an update before continuing with the login.
	 * @param fadeInButtonsAnimation the animation to cancel, if not null, when auto login is performed.
	 * @param isAutoLogin true if user is using auto login on start up.
	 * @param progressBar the loading progress bar displayed on the splash animation.
	 * @param loginContainer the view housing the sign in and register buttons.
	 */
	public void getAppVersion(final Animation fadeInButtonsAnimation, final boolean isAutoLogin, final ProgressBar progressBar, final View loginContainer) {
		// The three callbacks below each decide whether the landing screen goes on to auto login,
		// shows the login form, or stops at an update dialog.
		ApiHelper.getAppVersion(CrmCarsApplication.getInstance().getApiRepository(), 115, new OnAppVersionResponse() {
			@Override
			public void onAppRequireUpdateResponse(boolean required) {
				// When no update is required the flow continues. When one is required, the
				// dialog's only listener opens the store page and nothing continues to login from
				// here.
				if (!required) {
					if (isAutoLogin) {
						doAutoLogin(fadeInButtonsAnimation, progressBar, loginContainer);
					} else {
						UiUxUtils.showLoginForm(fadeInButtonsAnimation, progressBar, loginContainer);
					}
				} else {
					ApiHelper.showUpdateAppDialog(InitialActivity.this, getString(R.string.update_app_message), getString(R.string.update_app_button_text),getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Builds a store intent for this app's package. resolveActivity
							// returns null when no installed app handles the scheme, and checking
							// it avoids ActivityNotFoundException from startActivity.
							final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
							if (intent.resolveActivity(getPackageManager()) != null) {
								startActivity(intent);
							} else {
								Toast.makeText(InitialActivity.this, R.string.update_app_error_play_store, Toast.LENGTH_SHORT).show();
							}
						}
					}, null);
				}
			}

			@Override
			public void onAppHasUpdateResponse(boolean hasUpdate) {
				// Optional update. Both buttons dismiss the dialog and continue exactly as when no
				// update is required; the positive one first tries to open the store page.
				ApiHelper.showUpdateAppDialog(InitialActivity.this, getString(R.string.update_app_message), getString(R.string.update_app_button_text), getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
						if (intent.resolveActivity(getPackageManager()) != null) {
							startActivity(intent);
						} else {
							Toast.makeText(InitialActivity.this, R.string.update_app_error_play_store, Toast.LENGTH_SHORT).show();
						}
						// Continuing after startActivity means login still proceeds behind the
						// store app.
						dialog.dismiss();
						if (isAutoLogin) {
							doAutoLogin(fadeInButtonsAnimation, progressBar, loginContainer);
						} else {
							UiUxUtils.showLoginForm(fadeInButtonsAnimation, progressBar, loginContainer);
						}
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (isAutoLogin) {
							doAutoLogin(fadeInButtonsAnimation, progressBar, loginContainer);
						} else {
							UiUxUtils.showLoginForm(fadeInButtonsAnimation, progressBar, loginContainer);
						}

					}
				});
			}

			@Override
			public void onAppHasFinalUpdateResponse(boolean isFinalUpdateRequired) {
				// Shows a dialog only when the flag is true, and its button opens the store page
				// of a fixed package id rather than getPackageName(). When the flag is false, this
				// callback does nothing.
				if (isFinalUpdateRequired) {
					ApiHelper.showFinalUpdateAppDialog(InitialActivity.this, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.norravia.business.in"));
							if (intent.resolveActivity(getPackageManager()) != null) {
								startActivity(intent);
							} else {
								Toast.makeText(InitialActivity.this, R.string.update_app_error_play_store, Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Automatically logs in the user with the appropriate credentials from a previous session.
	 * @param fadeInButtonsAnimation the animation to cancel.
	 * @param progressBar the loading progress bar displayed on the splash animation.
	 * @param loginContainer the view housing the sign in and register buttons.
	 */
	private void doAutoLogin(Animation fadeInButtonsAnimation, ProgressBar progressBar, View loginContainer) {

		// The fade-in of the sign-in buttons is cancelled because auto login replaces them. A null
		// animation is allowed.
		if (fadeInButtonsAnimation != null) {
			fadeInButtonsAnimation.cancel();
		}
		try {
			// Failure is signalled by TokenException. Tracking and the attribute request run only
			// when renewal does not throw; otherwise the login form is shown with a server error
			// toast.
			ApiHelper.renewAuthToken(CrmCarsApplication.getInstance().getSharedPreferences(), CrmCarsApplication.getInstance().getApiRepository(), CrmCarsApplication.getInstance().getSharedPreferencesEditor(), 3, 2);
			// Tracked with true on this path and false on the form login path in onResponse.
			CrmCarsApplication.getInstance().getAppTrackers(getApplicationContext()).trackEvent("Login", TrackingInfo.eventDoLogin(true));
			requestStockCarsGeneralAttributeStructure();
		} catch (TokenException e) {
			LogHelper.e(TAG, e.toString());
			UiUxUtils.showLoginForm(fadeInButtonsAnimation, progressBar, loginContainer);
			Toast.makeText(getApplicationContext(), getString(R.string.error_general_contacting_server), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Queries the web service to get the stock latest car general attributes file.
	 */
	public void requestStockCarsGeneralAttributeStructure() {
		// Sends two requests. This first one, with argument 3, writes the commercials attributes
		// file and its outcome gates nothing. The second, with argument 1, is sent only when
		// online and writes the cars file before continuing to requestUserData.
		CrmCarsApplication.getInstance().getApiRepository().getCarsGeneralAttributeStructure(AuthSharedPrefsManager.getAuthenticationToken(CrmCarsApplication.getInstance().getSharedPreferences()), 3, new Callback<StockCarsGeneralAttributes>() {
			@Override
			public void onResponse(Call<StockCarsGeneralAttributes> call, Response<StockCarsGeneralAttributes> response) {

				// A null response hides the sign-in dialog and shows the generic login error.
				if (response == null) {
					LogHelper.e(TAG, "requestStockCarsGeneralAttributeStructure(): Response is null");
					Toast.makeText(InitialActivity.this, R.string.error_general_login, Toast.LENGTH_LONG).show();
					UiUxUtils.hideProgressBar(InitialActivity.this, mProgressDialog);
				} else {
					// Only codes 200 to 203 are handled. Any other code leaves this callback
					// without a log or toast.
					switch (response.code()) {
						case HttpURLConnection.HTTP_OK:
						case HttpURLConnection.HTTP_CREATED:
						case HttpURLConnection.HTTP_ACCEPTED:
						case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
							if (response.body() != null && response.body().getResource() != null) {
								try {
									// A failed write is only logged, and the flow continues with
									// the cars request.
									FileHelper.writeGeneralAttributesToFile(InitialActivity.this, getString(R.string.stock_list_attributes_file_name_commercials), response.body().getResource());
								} catch (Exception e) {
									LogHelper.e(TAG, e.toString());
								}
							} else {
								LogHelper.e(TAG, "requestStockCarsGeneralAttributeStructure(): Either response body or resource is null");
								Toast.makeText(InitialActivity.this, R.string.error_general_login, Toast.LENGTH_LONG).show();
								UiUxUtils.hideProgressBar(InitialActivity.this, mProgressDialog);
							}
							break;
					}
				}
			}

			@Override
			public void onFailure(Call<StockCarsGeneralAttributes> call, Throwable t) {
				// A transport failure of the commercials request is only logged, and the dialog is
				// left as it is.
				LogHelper.e(TAG, "requestStockCarsGeneralAttributeStructure(): onFailure, " + t.toString());
				LogHelper.e(TAG, "Critical Error: ID997");
			}
		});
		// Connectivity is checked after the commercials request has already been queued. When
		// offline, the dialog is hidden and the chain stops here.
		if (!ConnectionHelper.hasInternetConnection(getApplicationContext())) {
			UiUxUtils.hideProgressBar(InitialActivity.this, mProgressDialog);
			Toast.makeText(InitialActivity.this, getString(R.string.error_no_internet_connection), Toast.LENGTH_SHORT).show();
			LogHelper.e(TAG, "requestStockCarsGeneralAttributeStructure(): No intenet connection.");
		} else {
			// This cars request is the one that advances login: a successful write calls
			// requestUserData, and every other outcome ends on this screen with an error toast.
			CrmCarsApplication.getInstance().getApiRepository().getCarsGeneralAttributeStructure(AuthSharedPrefsManager.getAuthenticationToken(CrmCarsApplication.getInstance().getSharedPreferences()), 1, new Callback<StockCarsGeneralAttributes>() {
				@Override
				public void onResponse(Call<StockCarsGeneralAttributes> call, Response<StockCarsGeneralAttributes> response) {
					if (response == null) {
						LogHelper.e(TAG, "requestStockCarsGeneralAttributeStructure(): Response is null");
						Toast.makeText(InitialActivity.this, R.string.error_general_login, Toast.LENGTH_LONG).show();
						UiUxUtils.hideProgressBar(InitialActivity.this, mProgressDialog);
					} else {
						switch (response.code()) {
							case HttpURLConnection.HTTP_OK:
							case HttpURLConnection.HTTP_CREATED:
							case HttpURLConnection.HTTP_ACCEPTED:
							case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
								if (response.body() != null && response.body().getResource() != null) {
									try {
										FileHelper.writeGeneralAttributesToFile(InitialActivity.this, getString(R.string.stock_list_attributes_file_name_cars), response.body().getResource());
										// User data is requested only after the cars file has been
										// written. If writing throws, the exception is caught
										// below and the flow stops on this screen with an error.
										requestUserData();
									} catch (Exception e) {
										LogHelper.e(TAG, e.toString());
										Toast.makeText(InitialActivity.this, R.string.error_general_login, Toast.LENGTH_LONG).show();
										UiUxUtils.hideProgressBar(InitialActivity.this, mProgressDialog);
									}
								} else {
									LogHelper.e(TAG, "requestStockCarsGeneralAttributeStructure(): Either response body or resource is null");
									Toast.makeText(InitialActivity.this, R.string.error_general_login, Toast.LENGTH_LONG).show();
									UiUxUtils.hideProgressBar(InitialActivity.this, mProgressDialog);
								}
								break;
							// Any code outside 200 to 203, for example 401, stops the chain with
							// the generic login error.
							default:
								LogHelper.e(TAG, "requestStockCarsGeneralAttributeStructure(): Default, code: " + response.code());
								Toast.makeText(InitialActivity.this, R.string.error_general_login, Toast.LENGTH_LONG).show();
								UiUxUtils.hideProgressBar(InitialActivity.this, mProgressDialog);
								break;
						}
					}
				}

				@Override
				public void onFailure(Call<StockCarsGeneralAttributes> call, Throwable t) {
					// A transport failure still requests user data, so login can reach
					// StockActivity without the cars file being written.
					requestUserData();
					LogHelper.e(TAG, "requestStockCarsGeneralAttributeStructure(): onFailure, " + t.toString());
					LogHelper.e(TAG, "Critical Error: ID997");
				}
			});
		}
	}

	/**
	 * Starts the landing animation, with auto login when the user is already logged in and online.
	 * @param backgroundContainer the view housing the animated background.
	 * @param loginContainer the view housing the sign in and register buttons.
	 * @param loginLogo the CRM Cars logo.
	 * @param progressBar the loading symbol.
	 */
	public void loginUser(View backgroundContainer, View loginContainer, View loginLogo, ProgressBar progressBar) {
		// The auto-login flag passed to animateLanding is true only when the device is online and
		// a session is stored; otherwise false is passed.
		if (ConnectionHelper.hasInternetConnection(getApplicationContext()) && AuthenticationHelper.isLoggedIn(CrmCarsApplication.getInstance().getSharedPreferences())) {
			UiUxUtils.animateLanding(this, backgroundContainer, loginContainer, loginLogo, LANDING_ANIMATION_DURATION, true, progressBar);
		} else {
			UiUxUtils.animateLanding(this, backgroundContainer, loginContainer, loginLogo, LANDING_ANIMATION_DURATION, false, progressBar);
		}
	}

	/**
	 * Manages logging user into application.
	 * @param call the Call object.
	 * @param response the Response object.
	 */
	@Override
	public void onResponse(Call<TokenModel> call, Response<TokenModel> response) {
		// Result of the form-login token request started in validateLoginFields.
		if (response == null) {
			UiUxUtils.hideProgressBar(this, mProgressDialog);
			LogHelper.e(TAG, "userLoginCallback(): Response is null");
			Toast.makeText(this, R.string.error_general_login, Toast.LENGTH_LONG).show();
		} else {
			switch (response.code()) {
				case HttpURLConnection.HTTP_OK:
				case HttpURLConnection.HTTP_CREATED:
				case HttpURLConnection.HTTP_ACCEPTED:
				case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
					// A missing body, resource or token, or an empty token, counts as failure and
					// ends the flow with the generic error.
					if (response.body() != null && response.body().getResource() != null && response.body().getResource().getToken() != null && !response.body().getResource().getToken().isEmpty()) {
						// Save authToken and User details to shared prefs which used for App auto-login next time app is opened
						AuthSharedPrefsManager.storeAuthInSharedPrefs(CrmCarsApplication.getInstance().getSharedPreferencesEditor(), response.body().getResource().getToken(), mUserModel, 2);
						// Tracked with false on this path, unlike doAutoLogin. The chain then
						// continues through the same attribute request that auto login uses.
						CrmCarsApplication.getInstance().getAppTrackers(this).trackEvent("Login", TrackingInfo.eventDoLogin(false));
						requestStockCarsGeneralAttributeStructure();
					} else {
						UiUxUtils.hideProgressBar(this, mProgressDialog);
						LogHelper.e(TAG, "userLoginCallback(): Either response body or resource is null");
						Toast.makeText(this, R.string.error_general_login, Toast.LENGTH_LONG).show();
					}
					break;
				default:
					// The server's error message is shown when parsing yields a non-empty message.
					// Otherwise the generic login error is shown, for example when parserApiError
					// returns null.
					final BaseModel error = CrmCarsApplication.getInstance().getApiRepository().parserApiError(response);
					String errorMessage = getString(R.string.error_general_login);
					if (error != null && !TextUtils.isEmpty(error.getMessage())) {
						errorMessage = error.getMessage();
					}
					UiUxUtils.hideProgressBar(this, mProgressDialog);
					Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
					LogHelper.e(TAG, "userLoginCallback(): " + errorMessage);
			}
		}
	}

	/**
	 * Manages login failure.
	 * @param call the Call object.
	 * @param t the throwable object.
	 */
	@Override
	public void onFailure(Call<TokenModel> call, Throwable t) {
		// A transport failure of the token request hides the dialog and shows the generic login
		// error; the form stays available for another attempt.
		UiUxUtils.hideProgressBar(this, mProgressDialog);
		LogHelper.e(TAG, "Error requesting auth token: " + t.getMessage());
		Toast.makeText(this, getString(R.string.error_general_login), Toast.LENGTH_LONG).show();
	}

	/**
	 * Submits user invitation request to the CRM Cars web services.
	 * @param requestInviteResource the Resource object containing data on a valid user invitation request.
	 */
	public void requestInvite(RequestInviteResource requestInviteResource) {
		// The fragment is looked up by a tag equal to its simple class name. When it is not found,
		// the error is logged and no request is sent.
		final RequestInviteFragment requestInviteFragment = (RequestInviteFragment) getSupportFragmentManager().findFragmentByTag(RequestInviteFragment.class.getSimpleName());
		if (requestInviteFragment == null) {
			LogHelper.e(TAG, "requestInvite(): RequestInviteFragment is null on response");
		} else if (!ConnectionHelper.hasInternetConnection(getApplicationContext())) {
			// When offline, the invite button is re-enabled so the user can retry once connected.
			requestInviteFragment.setInviteButtonEnabled(true);
			Toast.makeText(this, R.string.error_no_internet_connection, Toast.LENGTH_SHORT).show();
		} else {
			UiUxUtils.showLoadingProgressBar(this, mProgressDialog);
			// The language argument is fixed to "en".
			CrmCarsApplication.getInstance().getApiRepository().requestInvite("en", requestInviteResource, new Callback<RequestInvite>() {
				@Override
				public void onResponse(Call<RequestInvite> call, Response<RequestInvite> response) {
					UiUxUtils.hideProgressBar(InitialActivity.this, mProgressDialog);
					switch (response.code()) {
						case HttpURLConnection.HTTP_OK:
						case HttpURLConnection.HTTP_CREATED:
						case HttpURLConnection.HTTP_ACCEPTED:
						case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
							// On success, a non-cancelable dialog is shown. Only its positive
							// button replaces the screen with a new LoginFragment.
							mLoadingProgressBar.dismiss();
							UiUxUtils.showDialog(InitialActivity.this, null, getString(R.string.request_invite_success), getString(R.string.action_ok), null, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Any button other than positive leaves the invite form in
									// place.
									switch (which) {
										case DialogInterface.BUTTON_POSITIVE:
											TransactionHelper.replaceFragment(InitialActivity.this, R.id.initial_container, new LoginFragment(), 0);
											break;
										default:
											break;
									}
								}
							}).setCancelable(false).show();
							break;
						case HttpURLConnection.HTTP_BAD_REQUEST:
							LogHelper.e(TAG, "requestInvite(): 400:");
							Toast.makeText(InitialActivity.this, getString(R.string.error_updating_user), Toast.LENGTH_SHORT).show();
							break;
						// 304 is handled like 400, with the same error toast.
						case 304:
							Toast.makeText(InitialActivity.this, getString(R.string.error_updating_user), Toast.LENGTH_SHORT).show();
							break;
						// On 401 the token is renewed but the invite is not resent. If renewal
						// throws, the invite button is re-enabled before the method returns.
						case HttpURLConnection.HTTP_UNAUTHORIZED:
							try {
								ApiHelper.renewAuthToken(CrmCarsApplication.getInstance().getSharedPreferences(), CrmCarsApplication.getInstance().getApiRepository(), CrmCarsApplication.getInstance().getSharedPreferencesEditor(), 1, 2);
							} catch (TokenException e) {
								LogHelper.e(TAG, e.toString());
								requestInviteFragment.setInviteButtonEnabled(true);
								return;
							}
							break;
						// A 500 response shows a server-contact error; codes not listed fall to
						// default and are only logged.
						case HttpURLConnection.HTTP_INTERNAL_ERROR:
							Toast.makeText(InitialActivity.this, getString(R.string.error_contacting_server), Toast.LENGTH_SHORT).show();
							LogHelper.e(TAG, "requestInvite(): 500: ");
							break;
						default:
							LogHelper.e(TAG, "requestInvite(): defaulted with code " + response.code());
							break;
					}
					// Runs after every case except a failed renewal. That case re-enables the
					// button itself before returning, so each response path ends with the button
					// enabled.
					requestInviteFragment.setInviteButtonEnabled(true);
				}

				@Override
				public void onFailure(Call<RequestInvite> call, Throwable t) {
					// A transport failure hides the dialog and re-enables the button without a
					// toast.
					UiUxUtils.hideProgressBar(InitialActivity.this, mProgressDialog);
					LogHelper.e(TAG, "requestInvite(): failed " + t.getMessage());
					requestInviteFragment.setInviteButtonEnabled(true);
				}
			});
		}
	}

	/**
	 * Queries the user details from the web service.
	 */
	private void requestUserData() {
		// The progress dialog is shown before the null check. When mUserData is already set, no
		// request is sent and this method does nothing further.
		UiUxUtils.showLoadingProgressBar(this, mProgressDialog);
		if (mUserData == null) {
			CrmCarsApplication.getInstance().getApiRepository().getUserDetails(AuthSharedPrefsManager.getAuthenticationToken(CrmCarsApplication.getInstance().getSharedPreferences()), new Callback<User>() {
				@Override
				public void onResponse(Call<User> call, Response<User> response) {
					UiUxUtils.hideProgressBar(InitialActivity.this, mProgressDialog);
					switch (response.code()) {
						case HttpURLConnection.HTTP_OK:
						case HttpURLConnection.HTTP_CREATED:
						case HttpURLConnection.HTTP_ACCEPTED:
						case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
							UiUxUtils.hideProgressBar(InitialActivity.this, mProgressDialog);
							if (response.body() != null && response.body().getResource() != null) {
								// Details are cached and the display name stored only when the
								// body has a resource. StockActivity starts either way for 200 to
								// 203.
								mUserData = response.body().getResource();
								storeAuthenticationName(mUserData);
							}
							// finish() removes this activity from the back stack, so Back from
							// StockActivity does not return to the login screen.
							TransactionHelper.startActivity(InitialActivity.this, new Intent(InitialActivity.this, StockActivity.class), 0);
							finish();
							break;
						case HttpURLConnection.HTTP_UNAUTHORIZED:
							try {
								// After a successful renewal, the same request is sent again;
								// mUserData is still null, so the retry goes out. If renewal
								// throws, the user is logged out.
								ApiHelper.renewAuthToken(CrmCarsApplication.getInstance().getSharedPreferences(), CrmCarsApplication.getInstance().getApiRepository(), CrmCarsApplication.getInstance().getSharedPreferencesEditor(), 1, 2);
								requestUserData();
							} catch (TokenException e) {
								LogHelper.e(TAG, e.toString());
								TransactionHelper.logOutUser(InitialActivity.this);
							}
							break;
						// A 404 is only logged. The dialog has already been hidden, so the user
						// stays on this screen with no message.
						case HttpURLConnection.HTTP_NOT_FOUND:
							LogHelper.e(TAG, "requestUserData(): User data not found");
							break;
						default:
							Toast.makeText(InitialActivity.this, getString(R.string.error_user_data_not_found), Toast.LENGTH_SHORT).show();
							LogHelper.e(TAG, "requestUserData(): Default, code: " + response.code());
							break;
					}
				}

				@Override
				public void onFailure(Call<User> call, Throwable t) {
					UiUxUtils.hideProgressBar(InitialActivity.this, mProgressDialog);
					// A transport failure still opens StockActivity without user details, and the
					// display name is not stored.
					TransactionHelper.startActivity(InitialActivity.this, new Intent(InitialActivity.this, StockActivity.class), 0);
					finish();
				}
			});

		}
	}

	/**
	 * Concatenates the first and last name of the user data resource into a string and stores it in shared preferences.
	 * @param userData the Resource object containing data about the user.
	 */
	private void storeAuthenticationName(UserResource userData) {
		// Starts from the user_account string, which is kept when there is no first name.
		String authenticationName = getString(R.string.user_account);
		if (userData != null && !TextUtils.isEmpty(userData.getFirstName())) {
			// With first name "A" and last name "B" the result is "A", then space_string, then
			// "B". With an empty last name it is just "A".
			StringBuilder sb = new StringBuilder(userData.getFirstName());
			if (!TextUtils.isEmpty(userData.getLastName())) {
				sb.append(getString(R.string.space_string)).append(userData.getLastName());
			}
		authenticationName = sb.toString();
		}
		// A name is stored on every call, either the built name or the user_account fallback.
		AuthSharedPrefsManager.storeAuthenticationName(CrmCarsApplication.getInstance().getSharedPreferencesEditor(), authenticationName);
	}

}
