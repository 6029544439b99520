/*
 * Retries a failed stock photo upload when its image view is tapped: it shows the progress bar,
 * queues the file against the view in the activity's upload queue, resets the view's retry mode
 * and listener, then asks the activity to upload the photo for the selected stock car.
 */
package com.solvora.listeners;

import android.view.View;
import android.widget.ProgressBar;

import com.belvibex.crm.core.widgets.CustomImageView;
import com.solvora.activities.StockDetailActivity;
import com.solvora.fragments.StockDetailsFragment;

import java.io.File;

public class OnFailedImageClickListener implements View.OnClickListener {

    private File mImagePath;

    private CustomImageView mCustomImageView;
    private StockDetailsFragment mStockDetailsFragment;
    private StockDetailActivity mActivity;
    private ProgressBar mProgressBar;

    public OnFailedImageClickListener(StockDetailActivity activity, CustomImageView customImageView, File imagePath, StockDetailsFragment stockDetailsFragment, ProgressBar progressBar) {
        this.mImagePath = imagePath;
        this.mCustomImageView = customImageView;
        this.mStockDetailsFragment = stockDetailsFragment;
        this.mActivity = activity;
        this.mProgressBar = progressBar;
    }

    @Override
    public void onClick(View view) {
        // Taps on an image already marked uploaded do nothing.
        if (!mCustomImageView.isUploaded()) {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            mActivity.getUploadPicturesQueue().put(mImagePath, mCustomImageView);
            mCustomImageView.setRetryMode(0, "", 0);
            // Removing the listener keeps a second tap from starting another upload while this one
            // runs.
            mCustomImageView.setOnClickListener(null);
            mActivity.uploadStockItemPhoto((int) mActivity.getSelectedStockCarItem().getProductId(), mCustomImageView, mProgressBar, mImagePath, mStockDetailsFragment);
        }
    }
}
