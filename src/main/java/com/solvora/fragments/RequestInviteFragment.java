/*
 * Collects a name, email and phone number, validates them, and passes a RequestInviteResource to
 * the hosting InitialActivity through its requestInvite method. onCreateView inflates the layout
 * and then wires a click listener on the button, an error-clearing watcher on each of the three
 * input layouts, and the toolbar as the activity's action bar. The host must be an
 * InitialActivity, because onAttach casts to it.
 */
package com.solvora.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belvibex.crm.core.models.response.invite.RequestInviteResource;
import com.solvora.R;
import com.solvora.activities.InitialActivity;
import com.solvora.helpers.ValidationHelper;
import com.solvora.ui.UiUxUtils;

public class RequestInviteFragment extends Fragment implements View.OnClickListener {
    private InitialActivity mActivity;
    private TextInputLayout mName;
    private TextInputLayout mEmail;
    private TextInputLayout mPhone;
    private Button mButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not an InitialActivity; init relies on
        // this reference being set, which holds because onAttach runs before onCreateView.
        mActivity = (InitialActivity) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, mActivity is null and must not be used.
        mActivity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_request_invite, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        mName = (TextInputLayout) view.findViewById(R.id.et_company_name);
        mEmail = (TextInputLayout) view.findViewById(R.id.et_email);
        mPhone = (TextInputLayout) view.findViewById(R.id.et_phone_number);
        // Each watcher clears any error on its field once the user types into it.
        ErrorWatcher.add(mName);
        ErrorWatcher.add(mEmail);
        ErrorWatcher.add(mPhone);

        mButton = (Button) view.findViewById(R.id.btn_request_invite);
        mButton.setOnClickListener(this);
        final Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.request_invite_title));
        mActivity.setSupportActionBar(toolbar);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onClick(View v) {
        requestInvite();
    }

    private void requestInvite() {
        // Bitwise & rather than && makes all three validators run even when an earlier one fails;
        // the result is still false if any one of them fails.
        final boolean valid = !ValidationHelper.isFieldEmpty(mName, getString(R.string.error_name_required))
                & ValidationHelper.isEmailValid(getContext(), mEmail)
                & ValidationHelper.isPhoneValid(getContext(), mPhone);

        if (valid) {
            // Disabled before sending, so further taps do nothing until
            // setInviteButtonEnabled(true) is called.
            mButton.setEnabled(false);

            final RequestInviteResource request = new RequestInviteResource();
            request.setName(mName.getEditText().getText().toString());
            request.setEmail(mEmail.getEditText().getText().toString());
            request.setPhone(mPhone.getEditText().getText().toString());

            UiUxUtils.hideSoftKeyboard(getActivity());

            // Call request Invite API
            mActivity.requestInvite(request);
        }
    }

    /**
     * Needs onCreateView to have run first, because mButton is only assigned in init.
     */
    public void setInviteButtonEnabled(final boolean enabled) {
        mButton.setEnabled(enabled);
    }


    private static class ErrorWatcher implements TextWatcher {
        private TextInputLayout mTextInputLayout;

        public static void add(TextInputLayout textInputLayout) {
            // No need to hold the instance as it registers itself on the EditText
            new ErrorWatcher(textInputLayout);
        }

        private ErrorWatcher(TextInputLayout textInputLayout) {
            this.mTextInputLayout = textInputLayout;
            mTextInputLayout.getEditText().addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: with an error showing, typing one character gives length 1 and clears the
            // error; erasing the field back to length 0 leaves any error in place.
            if (s.length() > 0 && mTextInputLayout.getError() != null) {
                mTextInputLayout.setError(null);
            }
        }
    }
}
