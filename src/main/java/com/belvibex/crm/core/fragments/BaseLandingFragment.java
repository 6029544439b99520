/*
 * Shows the landing layout and routes taps on its sign-in and register buttons to this fragment's
 * onClick, which does nothing here and can be overridden.
 */
package com.belvibex.crm.core.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvibex.crm.core.R;

public class BaseLandingFragment extends Fragment implements View.OnClickListener {


    public BaseLandingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_landing, container, false);

        init(view);

        return view;
    }


    /**
     * Runs from onCreateView before the view is returned, so an override that skips super leaves
     * both buttons without a click listener.
     */
    protected void init(View view) {
        view.findViewById(R.id.btn_sign_in).setOnClickListener(this);
        view.findViewById(R.id.btn_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }

}
