package com.belvibex.crm.core.widgets;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * This base dialog fragment provide basic dialogs attributes and
 * also rotation handling.
 */
public class BaseDialogFragment extends DialogFragment {

    public static final String RELATIVE_HEIGHT_FACTOR = "relativeHeightFactor";
    public static final String RELATIVE_WIDTH_FACTOR = "relativeWidthFactor";
    /**
     * Both factors default to 1, meaning the full screen width and height.
     */
    private double relativeWidth = 1;
    private double relativeHeight = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the factors after recreation, such as on rotation, so the dialog keeps the size
        // set through setRelativeSizeFactor.
        if (savedInstanceState != null) {
            relativeHeight = savedInstanceState.getDouble(RELATIVE_HEIGHT_FACTOR);
            relativeWidth = savedInstanceState.getDouble(RELATIVE_WIDTH_FACTOR);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Sizing needs the dialog window; it is skipped when the fragment is not shown as a
        // dialog.
        if (getDialog() != null) {
            calculateDisplayMetrics();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putDouble(RELATIVE_WIDTH_FACTOR, relativeWidth);
        outState.putDouble(RELATIVE_HEIGHT_FACTOR, relativeHeight);
    }

    /**
     * Set different size factor for dialog.
     * rWidthFactor Set relative width size factor.
     * rHeighFactor Set relative height size factor.
     */
    public void setRelativeSizeFactor(double rWidthFactor, double rHeighFactor){
        this.relativeWidth = rWidthFactor;
        this.relativeHeight = rHeighFactor;
    }

    /**
     * Calculates the proportion of the screen to be allocated to the dialog.
     */
    protected void calculateDisplayMetrics() {
        Display display = getDialog().getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // The size is based on the resource display metrics, not outMetrics. Example: 1080 px wide
        // times 0.8 gives 864 px, truncated toward zero.
        int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * this
                .relativeWidth);
        int dialogHeight = (int) (getResources().getDisplayMetrics().heightPixels * this
                .relativeHeight);
        // set width and height based on screen factor value...
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
    }
}
