/*
 * Inflates the registration form and keeps its username, email, password and confirm-password
 * input layouts and progress bar in protected fields. init enables error display on all four and
 * makes this fragment the focus listener of each edit text. It also becomes the editor-action
 * listener of the confirm-password field only and the click listener of the register button. When
 * a field gains focus its error display is turned off again. The click and editor-action handlers
 * do nothing here.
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

public class BaseRegisterFragment extends Fragment implements View.OnClickListener,
        TextView.OnEditorActionListener, View.OnFocusChangeListener {

    /**
     * Assigned in init, so they stay null until onCreateView has inflated the layout.
     */
    protected TextInputLayout mUsername, mEmail, mPassword, mConfirmPassword;
    protected ProgressBar mProgressBar;


    public BaseRegisterFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);

        init(view);

        return view;
    }


    protected void init(View view) {

        mUsername = (TextInputLayout) view.findViewById(R.id.til_username);
        mUsername.setErrorEnabled(true);
        mUsername.getEditText().setOnFocusChangeListener(this);

        mEmail = (TextInputLayout) view.findViewById(R.id.til_email);
        mEmail.setErrorEnabled(true);
        mEmail.getEditText().setOnFocusChangeListener(this);

        mPassword = (TextInputLayout) view.findViewById(R.id.til_password);
        mPassword.setErrorEnabled(true);
        mPassword.getEditText().setOnFocusChangeListener(this);

        mConfirmPassword = (TextInputLayout) view.findViewById(R.id.til_confirm_password);
        mConfirmPassword.setErrorEnabled(true);
        // Only the last field gets the editor-action listener, so the keyboard action from that
        // field is the only one that reaches onEditorAction.
        mConfirmPassword.getEditText().setOnEditorActionListener(this);
        mConfirmPassword.getEditText().setOnFocusChangeListener(this);


        view.findViewById(R.id.btn_register).setOnClickListener(this);

        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {

        return false;
    }


    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Checks the focused view against each layout's edit text in order and disables the error
        // display of the first match. This happens only when focus is gained and the display is
        // still enabled. For example, focusing the confirm-password field turns off only that
        // field's error.
        if (view.equals(mUsername.getEditText()) && hasFocus && mUsername.isErrorEnabled()) {
            mUsername.setErrorEnabled(false);
        } else if (view.equals(mEmail.getEditText()) && hasFocus && mEmail.isErrorEnabled()) {
            mEmail.setErrorEnabled(false);
        } else if (view.equals(mPassword.getEditText()) && hasFocus && mPassword.isErrorEnabled()) {
            mPassword.setErrorEnabled(false);
        } else if (view.equals(mConfirmPassword.getEditText()) && hasFocus && mConfirmPassword.isErrorEnabled()) {
            mConfirmPassword.setErrorEnabled(false);
        }

    }
}
