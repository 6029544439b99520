/*
 * Login screen hosted by InitialActivity and built on BaseLoginFragment. The email and password
 * TextInputLayouts go to mActivity.validateLoginFields when the sign-in button is tapped or the GO
 * key is pressed in the password field. The request-invite link clears the form and swaps in
 * RequestInviteFragment. Gaining focus clears that field's error and changes the container
 * background. A tap on the password field's right-hand icon toggles whether the password is shown.
 * A global layout listener hides the logo and title while the window is more than 100dp taller
 * than the fragment's container.
 */
package com.solvora.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvibex.crm.core.fragments.BaseLoginFragment;
import com.belvibex.crm.core.persistence.AuthSharedPrefsManager;
import com.solvora.CrmCarsApplication;
import com.solvora.R;
import com.solvora.activities.InitialActivity;
import com.solvora.bi.TrackingInfo;
import com.solvora.helpers.TransactionHelper;
import com.solvora.ui.UiUxUtils;

public class LoginFragment extends BaseLoginFragment implements
        View.OnTouchListener,
        View.OnLongClickListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = LoginFragment.class.getSimpleName();

    private InitialActivity mActivity;
    private RelativeLayout mLayoutContainer;
    private TextView mWelcomeTex;
    private View mRootView;
    private ImageView mLoginLogo;
    private TextInputLayout mEmail;
    private TextInputLayout mPassword;
    private EditText mEtPassword;
    /**
     * Starts as true, matching the "disabled" icon that setUpEmailAndPasswordFields puts on the
     * field.
     */
    private boolean isPasswordHidden = true;

    public LoginFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        init(view);
        return view;
    }

    @Override
    protected void init(View view) {
        // The host must be an InitialActivity; any other host makes this cast throw
        // ClassCastException.
        mActivity = (InitialActivity) getActivity();
        if (mActivity.getWindow() != null) {
            mActivity.getWindow().setBackgroundDrawableResource(R.drawable.background);
        }
        mLayoutContainer = (RelativeLayout) view.findViewById(R.id.login_background_container);
        mLoginLogo = (ImageView) view.findViewById(R.id.iv_login_logo);
        mRootView = view.findViewById(R.id.login_fragment_container);
        // The listener runs on every layout pass of the window; onDestroyView removes it.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mWelcomeTex = (TextView) view.findViewById(R.id.tv_login_title);
        setUpEmailAndPasswordFields(view);
        view.findViewById(R.id.btn_sign_in).setOnClickListener(this);
        view.findViewById(R.id.tv_login_request_invite).setOnClickListener(this);
        // Passes the background container, login form container, logo and progress bar to the
        // activity's loginUser.
        mActivity.loginUser(
                view.findViewById(R.id.login_background_container),
                view.findViewById(R.id.login_container),
                view.findViewById(R.id.iv_login_logo),
                (ProgressBar) view.findViewById(R.id.pb_login));
        CrmCarsApplication.getInstance().getAppTrackers(getContext())
                .trackPage("login",
                TrackingInfo.pageBaseInfo("login",
                        AuthSharedPrefsManager.getAuthenticationEmail(CrmCarsApplication.getInstance().getSharedPreferences())));
    }

    private void setUpEmailAndPasswordFields(View view) {
        mEmail = (TextInputLayout) view.findViewById(R.id.et_login_email);
        mEmail.clearFocus();
        if (mEmail.getEditText() != null) {
            mEmail.getEditText().setOnFocusChangeListener(this);
        }
        mPassword = (TextInputLayout) view.findViewById(R.id.et_login_password);
        if (mPassword.getEditText() != null) {
            mPassword.getEditText().setOnEditorActionListener(this);
            mPassword.clearFocus();
            mPassword.getEditText().setOnFocusChangeListener(this);
        }
        mEtPassword = (EditText) view.findViewById(R.id.et_password_value);
        // onTouch reads the drawable in the right-hand slot (index 2), so an icon must always be
        // set there before any touch arrives.
        mEtPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_show_password_disabled, 0);
        mEtPassword.setOnTouchListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstance) {
        super.onActivityCreated(savedInstance);
        // Sends an App_open event each time the fragment's activity is created.
        CrmCarsApplication.getInstance().getAppTrackers(getContext())
                .trackEvent("App_open", TrackingInfo.eventAppOpen());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The window keeps its layout listeners, so this one goes with the view it measures.
        mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign_in:
                // Clears earlier errors first, so only errors from this validation remain on
                // screen.
                clearAllErrors();
                mActivity.validateLoginFields(mEmail, mPassword);
                break;
            case R.id.tv_login_request_invite:
                clearAllErrors();
                // Both fields are reset and the keyboard is hidden before the invite screen
                // replaces this one on the back stack.
                clearFields();
                UiUxUtils.hideSoftKeyboard(mActivity);
                TransactionHelper.replaceFragmentToBackStackWithFade(mActivity, R.id.initial_container,
                        new RequestInviteFragment(), 0);
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Only the GO action on the password field submits, and returning true consumes it. Any
        // other action returns false and keeps its default handling.
        if (textView.equals(mPassword.getEditText()) && actionId == EditorInfo.IME_ACTION_GO) {
            clearAllErrors();
            mActivity.validateLoginFields(mEmail, mPassword);
            return true;
        }
        return false;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view.equals(mEmail.getEditText())) {
            if (hasFocus && mEmail.isErrorEnabled()) {
                mEmail.setErrorEnabled(false);
                mEmail.setError(null);
            }
        } else if (view.equals(mPassword.getEditText())) {
            if (hasFocus && mPassword.isErrorEnabled()) {
                mPassword.setErrorEnabled(false);
                mPassword.setError(null);
            }
        }
        // Runs for both fields: any focus gain sets BlackOpacity75 on the container, and any loss
        // sets BlackOpacity54.
        if (hasFocus) {
            mLayoutContainer.setBackgroundColor(getResources().getColor(R.color.BlackOpacity75));
        } else {
            mLayoutContainer.setBackgroundColor(getResources().getColor(R.color.BlackOpacity54));
        }
    }

    private void clearAllErrors() {
        mEmail.setErrorEnabled(false);
        mEmail.setError(null);
        mPassword.setErrorEnabled(false);
        mPassword.setError(null);
    }

    private void clearFields() {
        // The email field gets the space_string resource, while the password field is emptied with
        // null.
        mEmail.getEditText().setText(R.string.space_string);
        mPassword.getEditText().setText(null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the finger-up event can toggle. Down and move events return false, so the EditText
        // still handles them.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A tap counts when its raw X is at or beyond the field's right edge minus the icon's
            // width. For example, with a right edge of 1000px and a 48px icon, any X of 952 or
            // more toggles.
            if (event.getRawX() >= (mEtPassword.getRight() - mEtPassword.getCompoundDrawables()[2].getBounds().width())) {
                isPasswordHidden = !isPasswordHidden;
                if (isPasswordHidden) {
                    mEtPassword.setTransformationMethod(new PasswordTransformationMethod());
                    mEtPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_show_password_disabled, 0);
                } else {
                    mEtPassword.setTransformationMethod(null);
                    mEtPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_show_password_enabled, 0);
                }
                // The typeface is set back to sans-serif after each switch, so the hidden and
                // shown states use the same font.
                mEtPassword.setTypeface(Typeface.SANS_SERIF);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onGlobalLayout() {
        // Compares the whole window's height with the fragment container's height. For example,
        // 1920px against 1100px gives 820px, which exceeds 100dp at a typical density, so the logo
        // and title are hidden. They come back once the difference drops to 100dp or less.
        int heightDiff = mRootView.getRootView().getHeight() - mRootView.getHeight();
        if (heightDiff > UiUxUtils.convertDpToPx(mActivity, 100)) {
            mLoginLogo.setVisibility(View.GONE);
            mWelcomeTex.setVisibility(View.GONE);
        } else {
            mLoginLogo.setVisibility(View.VISIBLE);
            mWelcomeTex.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
