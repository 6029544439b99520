/*
 * Inflates the login form, keeps its username, email and password input layouts and progress bar
 * in protected fields, and makes this fragment the listener for focus changes, the password
 * field's editor action and the sign-in button. Every input starts with error display enabled, and
 * when a field gains focus its error display is switched off, so an error clears once the user
 * returns to that field. The click and editor-action handlers do nothing here.
 */
package com.belvibex.crm.core.fragments;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvibex.crm.core.R;

public class BaseLoginFragment extends Fragment implements View.OnClickListener,
        TextView.OnEditorActionListener, View.OnFocusChangeListener {

    /**
     * Assigned in init, so they are null until onCreateView has inflated the layout.
     */
    protected TextInputLayout mUsername, mEmail,  mPassword;
    protected ProgressBar mProgressBar;


    public BaseLoginFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        init(view);

        return view;
    }


    protected void init(View view) {
        mUsername = (TextInputLayout) view.findViewById(R.id.et_username);
        mUsername.setErrorEnabled(true);
        if (null != mUsername.getEditText()) {
            mUsername.getEditText().setOnFocusChangeListener(this);
        }

        mEmail = (TextInputLayout) view.findViewById(R.id.et_email);
        mEmail.setErrorEnabled(true);
        if (null != mEmail.getEditText()) {
            mEmail.getEditText().setOnFocusChangeListener(this);
        }

        mPassword = (TextInputLayout) view.findViewById(R.id.et_password);
        mPassword.setErrorEnabled(true);
        if (null != mPassword.getEditText()) {
            mPassword.getEditText().setOnEditorActionListener(this);
        }
        mPassword.getEditText().setOnFocusChangeListener(this);

        view.findViewById(R.id.btn_sign_in).setOnClickListener(this);

        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {

        // Returning false leaves the action unconsumed, so the keyboard's default handling still
        // runs.
        return false;
    }


    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The else-if chain acts only on the first layout whose edit text is the focused view.
        // Losing focus does nothing, and a field whose error display is already off is left alone.
        if (view.equals(mUsername.getEditText()) && hasFocus && mUsername.isErrorEnabled()) {
            mUsername.setErrorEnabled(false);
        } else if (view.equals(mEmail.getEditText()) && hasFocus && mEmail.isErrorEnabled()) {
            mEmail.setErrorEnabled(false);
        } else if (view.equals(mPassword.getEditText()) && hasFocus && mPassword.isErrorEnabled()) {
            mPassword.setErrorEnabled(false);
        }
    }
}
