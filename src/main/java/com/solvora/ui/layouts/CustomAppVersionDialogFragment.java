/*
 * Shows a dialog with a title, subtitle and body text, plus one dismiss button. newInstance stores
 * the three strings as fragment arguments so they survive the fragment being recreated.
 * onCreateDialog inflates the layout and fills the three text views from those arguments, and
 * onStart colours the buttons once the dialog is showing.
 */
package com.solvora.ui.layouts;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.View;
import android.widget.TextView;

import com.solvora.R;

public class CustomAppVersionDialogFragment extends AppCompatDialogFragment {

    /**
     * Looked up again on every onCreateDialog, so these always refer to the views of the current
     * dialog.
     */
    private TextView mViewTitle;
    private TextView mViewSubTitle;
    private TextView mViewText;



    /**
     * The dialog is built with the activity it is attached to, also when the framework recreates
     * it, so the activity passed here is not kept.
     */
    public static CustomAppVersionDialogFragment newInstance(AppCompatActivity activity, String title, String subTitle, String text) {
        CustomAppVersionDialogFragment fragment = new CustomAppVersionDialogFragment();

        // These keys must match the ones read back in onCreateDialog; a null string leaves the
        // matching text view empty.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("subtitle", subTitle);
        args.putString("text", text);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(),R.style.CustomProgressBarStyle)
                .setNegativeButton(R.string.action_dismiss, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        // Inflated without a parent because the builder places the view inside the dialog itself.
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_app_version, null);
        dialog.setView(dialogView);
        mViewTitle = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
        mViewSubTitle = (TextView) dialogView.findViewById(R.id.tv_dialog_subtitle);
        mViewText = (TextView) dialogView.findViewById(R.id.tv_dialog_text);
        mViewTitle.setText(getArguments().getString("title"));
        mViewSubTitle.setText(getArguments().getString("subtitle"));
        mViewText.setText(getArguments().getString("text"));
        return dialog.create();
    }

    @Override
    public void onStart() {
        // The dialog is shown inside super.onStart, and its buttons exist only from then on, so
        // the colours must be set after this call.
        super.onStart();
        ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.PrimaryColor));
        ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.PrimaryColor));
    }
}
