/*
 * Shows stock pictures in a full-screen swipeable pager and lets the user rotate the visible image
 * or delete it on the server. The list shown, the starting page, the stock id and the toolbar
 * title all come from the PictureManager singleton, so it must be filled before this activity
 * starts. A delete goes through the API repository with the stored auth token. On success the
 * current page is removed from the adapter and from the temp picture list, and the activity result
 * switches from canceled to OK. The activity closes itself once the pager has no pages left.
 */
package com.solvora.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.belvibex.crm.core.helpers.ConnectionHelper;
import com.belvibex.crm.core.helpers.LogHelper;
import com.belvibex.crm.core.models.response.BaseModel;
import com.belvibex.crm.core.models.response.stock.pictures.StockPictureResource;
import com.belvibex.crm.core.persistence.AuthSharedPrefsManager;
import com.solvora.CrmCarsApplication;
import com.solvora.R;
import com.solvora.adapters.FullScreenImageAdapter;
import com.solvora.helpers.PictureManager;
import com.solvora.helpers.TouchImageViewHelper;
import com.solvora.ui.UiUxUtils;

import java.net.HttpURLConnection;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FullScreenViewActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = FullScreenViewActivity.class.getSimpleName();

    /**
     * Backs the pager; deletion reads and edits its picture list at the pager's current index.
     */
    private FullScreenImageAdapter adapter;
    private ViewPager mViewPager;
    /**
     * Assigned only when a delete request starts; both callbacks dismiss it if it is still
     * showing.
     */
    private ProgressDialog mLoadingProgressBar;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_view);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        setupImageGallery();
        // Backing out without a successful delete reports canceled; only updatePagerAndSetResultOk
        // changes this to OK.
        setResult(Activity.RESULT_CANCELED);
    }

    private void setupImageGallery() {
        mViewPager = (ViewPager) findViewById(R.id.pager);

        findViewById(R.id.btn_rotate_image).setOnClickListener(this);
        findViewById(R.id.btn_delete_image).setOnClickListener(this);

        // The button container is made visible only in this branch and is otherwise left as the
        // layout defines it, though both click listeners are attached either way.
        if (PictureManager.getInstance().isShowButtons()) {
            findViewById(R.id.ll_buttons_container).setVisibility(View.VISIBLE);
            adapter = new FullScreenImageAdapter(FullScreenViewActivity.this, PictureManager.getInstance().getTempPictures());
        } else {
            adapter = new FullScreenImageAdapter(FullScreenViewActivity.this, PictureManager.getInstance().getPictures());
        }

        mViewPager.setAdapter(adapter);

        // displaying selected image first
        mViewPager.setCurrentItem(PictureManager.getInstance().getPosition());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A clicked view without an id is treated as back navigation.
            case View.NO_ID:
                onBackPressed();
                break;
            case R.id.btn_rotate_image:
                // Pages are found by a tag equal to their position, so this relies on the adapter
                // tagging each page view with its index. Each tap adds 90 degrees to the view with
                // no wrap, so 270 becomes 360, not 0; the stored picture is not changed.
                TouchImageViewHelper imageView = (TouchImageViewHelper) mViewPager.findViewWithTag(mViewPager.getCurrentItem());
                imageView.setRotation(imageView.getRotation() + 90);
                break;
            case R.id.btn_delete_image:
                // This checks the temp list, while the image id sent below comes from the
                // adapter's list at the current page.
                if (PictureManager.getInstance().getTempPictures().isEmpty()) {
                    LogHelper.e(TAG, "onClick(): Picture list is empty");
                    Toast.makeText(this, R.string.error_updating_server, Toast.LENGTH_LONG).show();
                    break;
                }
                deleteStockItemPhoto(PictureManager.getInstance().getStockId(),
                        adapter.getPictures().get(mViewPager.getCurrentItem()).getImageId());
                break;
        }
    }

    public void deleteStockItemPhoto(long stockId, int imageId) {
        // Checked before the dialog is shown, so an offline tap leaves no dialog open.
        if (!ConnectionHelper.hasInternetConnection(this.getApplicationContext())) {
            Toast.makeText(this, getString(R.string.error_no_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }

        mLoadingProgressBar = UiUxUtils.showProgressDialogWithoutText(this);

        CrmCarsApplication.getInstance().getApiRepository().deleteStockPictureById(
                AuthSharedPrefsManager.getAuthenticationToken(CrmCarsApplication
                        .getInstance().getSharedPreferences()), stockId, imageId, new Callback<BaseModel>() {
                    @Override
                    public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                        if (mLoadingProgressBar != null && mLoadingProgressBar.isShowing()) {
                            mLoadingProgressBar.dismiss();
                        }

                        if (response == null) {
                            LogHelper.e(TAG, "deleteStockItemPhoto(): Response is null");
                            Toast.makeText(FullScreenViewActivity.this, R.string.error_updating_server, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Only 200, 201, 202 and 203 count as success; any other code, 204
                        // included, logs the code and shows the server error toast.
                        switch (response.code()) {
                            case HttpURLConnection.HTTP_OK:
                            case HttpURLConnection.HTTP_CREATED:
                            case HttpURLConnection.HTTP_ACCEPTED:
                            case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
                                updatePagerAndSetResultOk();
                                break;
                            default:
                                LogHelper.e(TAG, "deleteStockItemPhoto(): Problem deleting photo code: "
                                        + response.code());
                                Toast.makeText(FullScreenViewActivity.this, R.string.error_updating_server, Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseModel> call, Throwable t) {
                        if (mLoadingProgressBar != null && mLoadingProgressBar.isShowing()) {
                            mLoadingProgressBar.dismiss();
                        }

                        // Network or conversion errors land here, leaving the pager and the
                        // activity result unchanged.
                        LogHelper.e(TAG, "deleteStockItemPhoto(): There was an error deleting photo, " + t.getMessage());
                        Toast.makeText(FullScreenViewActivity.this, R.string.error_updating_server, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void updatePagerAndSetResultOk() {
        int currentItem = mViewPager.getCurrentItem();
        int adapterSize = mViewPager.getAdapter().getCount();

        // The pager may have changed while the request was in flight, so an empty adapter or an
        // out-of-range index skips the update.
        if (adapterSize == 0 || currentItem >= adapterSize) {
            return;
        }

        // The id is read before removal, because removing shifts the next page into currentItem.
        int imageIdToRemove = ((FullScreenImageAdapter) mViewPager.getAdapter()).getPictures().get(currentItem).getImageId();
        // remove image from gallery
        ((FullScreenImageAdapter) mViewPager.getAdapter()).getPictures().remove(currentItem);
        // remove image from selected images

        removeFromPictureList(imageIdToRemove, PictureManager.getInstance().getTempPictures());

        // Called after both lists are edited so the pager rebuilds its pages from the updated
        // data.
        mViewPager.getAdapter().notifyDataSetChanged();

        setResult(Activity.RESULT_OK);

        // Deleting the last picture closes the screen with RESULT_OK already set.
        if (mViewPager.getAdapter().getCount() == 0) {
            finish();
        }
    }

    /**
     * Removes only the first entry whose id matches, then stops. The index advances only on a miss
     * because a removal shifts the next entry into i. Later duplicates are kept, and an id that is
     * not found leaves the list unchanged.
     */
    private void removeFromPictureList(int imageId, List<StockPictureResource> pictures) {
        boolean imageFound = false;

        for (int i = 0; i < pictures.size(); ) {

            if (imageFound) {
                break;
            }

            StockPictureResource pictureResource = pictures.get(i);

            if (pictureResource.getImageId() == imageId) {
                pictures.remove(i);
                updateRemainingRetryImageIds(i, pictures);
                imageFound = true;
            } else {
                i++;
            }
        }
    }

    /**
     * Adds one to each negative id from index i onward, so the negative ids stay contiguous. For
     * example, removing -2 from [-1, -2, -3] leaves [-1, -3], which becomes [-1, -2]. Ids of zero
     * or more are not touched.
     */
    private void updateRemainingRetryImageIds(int i, List<StockPictureResource> pictures) {
        for (int j = i; j < pictures.size(); j++) {
            StockPictureResource pictureResource = pictures.get(j);

            if (pictureResource.getImageId() < 0) {
                pictureResource.setImageId(pictureResource.getImageId() + 1);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mToolbar != null) {
            // The toolbar is set up again on every resume, with the make from PictureManager as
            // its title.
            UiUxUtils.setBackArrowNavigationDrawer(mToolbar, PictureManager.getInstance().getMake(), null, this);
        }
    }


}
