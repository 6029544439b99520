/*
 * Uploads one image file to a listing's stock pictures through the repository and turns the
 * server's resource into an Image marked as uploaded, with analytics events around the upload.
 * handleActionUpload starts a Mixpanel timer under the "Upload_Photo_Success" name that sendResult
 * later tracks, logs a start event, then sends the file with the token read from shared
 * preferences. An HTTP 401 renews the token and retries once, while other API errors propagate.
 * When the repository returns no resource, the result is null. sendResult and sendError log their
 * event before handing off to the base class.
 */
package com.solvora.picture;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.WorkerThread;

import com.belvibex.crm.core.bi.Trackers;
import com.belvibex.crm.core.helpers.ApiHelper;
import com.belvibex.crm.core.models.response.stock.pictures.Image;
import com.belvibex.crm.core.models.response.stock.pictures.StockPictureResource;
import com.belvibex.crm.core.persistence.AuthSharedPrefsManager;
import com.belvibex.crm.core.picture.PictureUploadHandler;
import com.belvibex.crm.core.webservices.exceptions.ApiException;
import com.belvibex.crm.core.webservices.exceptions.TokenException;
import com.solvora.CrmCarsApplication;
import com.solvora.bi.TrackingInfo;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

public class CarsPictureUploadHandler extends PictureUploadHandler {

    /**
     * Field initializers run after the super constructor returns, so this is set in time for the
     * constructor body but not for the super call, which fetches the singleton itself.
     */
    private final CrmCarsApplication mApplication = CrmCarsApplication.getInstance();
    private final Trackers mTrackers;

    public CarsPictureUploadHandler(Context context) {
        super(context, CrmCarsApplication.getInstance().getApiRepository());
        mTrackers = mApplication.getAppTrackers(context);
    }

    @WorkerThread
    @Override
    protected Image handleActionUpload(final long listingId, File imageFile,
                                       final String idQueue, final String timestamp,
                                       final String fileName, final long filePosition,
                                       final long leftFilesCount)
            throws IOException, ApiException, TokenException {
        // Starts timing now, so the duration reported with the success event covers the whole
        // upload, including any token renewal and retry.
        mApplication.getMixPanelApiInstance(mContext).timeEvent("Upload_Photo_Success");
        // The position and remaining-count values are sent as strings, for example filePosition 3
        // becomes "3".
        mTrackers.trackEvent("Upload_Photo_Start", TrackingInfo.eventImageUpload(
                listingId, -1L,
                idQueue, timestamp,
                fileName, String.valueOf(filePosition),
                String.valueOf(leftFilesCount)));
        try {
            // The token is read from shared preferences on each call rather than cached, so a
            // renewal elsewhere is picked up on the next upload.
            final StockPictureResource pictureResource = mRepository.addPictureToStock(listingId, getToken(), imageFile);

            if (pictureResource != null) {
                return mapToImage(pictureResource, imageFile);
            }
        } catch (ApiException exception) {
            // A 401 renews the token and retries the upload once; a second refusal propagates to
            // the caller like any other error.
            if (exception.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                // token expired: renew it and retry the upload once more
                ApiHelper.renewAuthToken(mApplication.getSharedPreferences(), mRepository, mApplication.getSharedPreferencesEditor(), 1, 2);
                // getToken() runs again after the renewal so the retry sends the newly stored
                // token. An exception thrown here is outside the try and reaches the caller.
                final StockPictureResource retriedResource = mRepository.addPictureToStock(listingId, getToken(), imageFile);
                return retriedResource != null ? mapToImage(retriedResource, imageFile) : null;
            } else {
                throw exception;
            }
        }
        // Reached only when the first attempt returned a null resource without throwing.
        return null;
    }

    /**
     * Copies the server code into the id and the resource URI into the url, and keeps the local
     * file path so the image can still be matched to the file that was sent.
     */
    private Image mapToImage(StockPictureResource pictureResource, File imageFile) {
        final Image image = new Image();
        image.setId(pictureResource.getCode());
        image.setUrl(pictureResource.getResourceUri());
        image.setLocalPath(imageFile.getPath());
        image.setUploaded(true);
        return image;
    }

    @Override
    protected void sendResult(final long listingId, final Uri file, final Image image) {
        mTrackers.trackEvent("Upload_Photo_Success", TrackingInfo.eventImageUploadSuccess(
                listingId, image.getId()));
        super.sendResult(listingId, file, image);
    }

    @Override
    protected void sendError(final long listingId, final Uri file, final Exception e) {
        // The exception message goes into the event text, so a message "timeout" is logged as
        // "Error: timeout".
        mTrackers.trackEvent("Upload_Photo_Error", TrackingInfo.eventImageUploadError(
                listingId, "Error: " + e.getMessage()));
        super.sendError(listingId, file, e);
    }

    private String getToken() {
        return AuthSharedPrefsManager.getAuthenticationToken(mApplication.getSharedPreferences());
    }

}
