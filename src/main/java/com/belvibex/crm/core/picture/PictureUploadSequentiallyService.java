/*
 * Turns an ACTION_UPLOAD intent into a compressed picture upload. onHandleIntent reads the file
 * Uri and id, and handleActionUpload broadcasts START and checks connectivity. It then measures
 * the original, picks a JPEG quality and byte limit by network type, and compresses into the cache
 * dir. Finally it passes the file to mHandler and deletes any temporary copy. A subclass must set
 * mHandler before any intent is handled. As an IntentService it processes one request at a time;
 * the parallel subclass calls the same onHandleIntent from several threads.
 */
package com.belvibex.crm.core.picture;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.belvibex.crm.core.helpers.ConnectionHelper;
import com.belvibex.crm.core.helpers.LogHelper;
import com.belvibex.crm.core.models.response.stock.pictures.Image;
import com.belvibex.crm.core.utils.PictureUtils;
import com.belvibex.crm.core.webservices.exceptions.ApiException;
import com.belvibex.crm.core.webservices.exceptions.TokenException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * PictureUploadSequentiallyService
 * <p/>
 * Compresses and uploads pictures one request at a time.
 */
@SuppressLint("DefaultLocale")
public abstract class PictureUploadSequentiallyService extends IntentService {
    /**
     * Must be assigned by the subclass; parallel uploads share this one instance across threads.
     */
    protected PictureUploadHandler mHandler;

    public PictureUploadSequentiallyService(String name) {
        super(name);
    }

    @Override
    @WorkerThread
    protected void onHandleIntent(Intent intent) {
        // A null intent or one without extras is dropped without any broadcast.
        if (intent != null && intent.getExtras() != null) {
            final String action = intent.getAction();
            if (PictureUploadService.ACTION_UPLOAD.equals(action)) {
                final Uri data = intent.getData();
                // getLong yields 0 when the extra is missing; Builder.startService refuses id 0.
                final long id = intent.getExtras().getLong(PictureUploadService.EXTRA_ID);
                handleActionUpload(id, data);
            }
        }
    }

    /**
     * When online, data must be non-null and point to a local file path, because its getPath() is
     * opened directly.
     */
    private void handleActionUpload(long id, @Nullable Uri data) {
        if (mHandler == null) {
            // Thrown on the worker thread before START is broadcast, so receivers hear nothing.
            throw new IllegalArgumentException("Missing handler!");
        }
        // START always precedes the connectivity check, so even an offline request produces a
        // START followed by an error END.
        mHandler.sendStart(data);
        // check for valid connection
        if (!ConnectionHelper.hasInternetConnection(this)) {
            Exception e = new RuntimeException("No internet connection!");
            LogHelper.w(PictureUploadService.TAG, e.getMessage(), e);
            mHandler.sendError(id, data, e);
        } else {
            // get original file
            File file = new File(data.getPath());
            // get file info
            String originalDimension = PictureUtils.getImageResolution(file.getPath());
            // File.length() is 0 for a missing file, and that 0 is passed on as the original size.
            long originalSize = file.length();
            LogHelper.d(PictureUploadService.TAG, String.format("handleActionUpload(id=%d, data=%s, dimension=%s, size=%d)", id, data, originalDimension, originalSize));
            // get network
            String network = ConnectionHelper.getNetworkType(this);
            // compress by network
            int quality = PictureUploadService.IMAGE_QUALITY_OTHER_NETWORKS;
            int size = PictureUploadService.IMAGE_SIZE_OTHER_NETWORKS;
            // Only the exact label "2G" changes the settings. On 2G the quality is 43 with a 100
            // KiB limit (102,400 bytes); on any other network it is 86 with 200 KiB (204,800
            // bytes).
            if ("2G".equals(network)) { // compress on slower networks
                quality = PictureUploadService.IMAGE_QUALITY_2G;
                size = PictureUploadService.IMAGE_SIZE_2G;
            }
            // Returns the same File object when no compression is needed, or a new cache file
            // otherwise.
            file = compress(getCacheDir(), file, PictureUploadService.IMAGE_MAX_DIMENSION, quality, size);
            if (file == null) {
                Exception e = new RuntimeException("Compressing error!");
                LogHelper.e(PictureUploadService.TAG, e.getMessage(), e);
                mHandler.sendError(id, data, e);
            } else {
                // get file info
                String compressedDimension = PictureUtils.getImageResolution(file.getPath());
                long compressedSize = file.length();
                LogHelper.d(PictureUploadService.TAG, String.format("compressed(file=%s, dimension=%s, size=%d)", file, compressedDimension, compressedSize));
                // make upload
                try {
                    Image result = mHandler.handleActionUpload(id, file, network, originalDimension, compressedDimension, originalSize, compressedSize);
                    // validate result
                    if (result != null) {
                        // send result
                        mHandler.sendResult(id, data, result);
                    } else {
                        Exception e = new RuntimeException("Empty result!");
                        LogHelper.w(PictureUploadService.TAG, e.getMessage(), e);
                        mHandler.sendError(id, data, e);
                    }
                } catch (IOException | ApiException | TokenException e) {
                    LogHelper.e(PictureUploadService.TAG, e.getMessage(), e);
                    mHandler.sendError(id, data, e);
                }
                // a compressed copy is a temporary file in the cache, the original stays
                if (!file.equals(new File(data.getPath()))) {
                    file.delete();
                }
            }
        }
    }

    @Nullable
    private static File compress(File dir, File original, int maxDimension, int quality, int maxSize) {
        LogHelper.d(PictureUploadService.TAG, String.format("compress(file=%s, dimension=%d, quality=%d, maxSize=%d)", original.getPath(), maxDimension, quality, maxSize));
        try {
            Bitmap bitmap = PictureUtils.decodeSampledBitmapFromResource(original.getPath(), maxDimension, maxDimension);
            int orientation = new ExifInterface(original.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            long size = bitmap.getByteCount();
            LogHelper.d(PictureUploadService.TAG, String.format("scaledBitmap(dimension=%dx%d, size=%d, orientation=%d)", bitmap.getWidth(), bitmap.getHeight(), size, orientation));
            // When the decoded bitmap is within the limit, the original file is returned
            // untouched.
            boolean needToCompress = size > maxSize;
            File file = original;
            if (needToCompress) {
                // A random name in the cache dir keeps concurrent uploads from writing the same
                // temporary file.
                file = new File(dir, UUID.randomUUID().toString());
                PictureUtils.copy(original, file);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    // Bitmap.compress writes JPEG data without the source's EXIF, so the
                    // orientation has to be written back below for viewers to rotate the image
                    // correctly.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                // set original orientation
                ExifInterface exif = new ExifInterface(file.getPath());
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
                exif.saveAttributes();
            }
            bitmap.recycle();
            return file;
        } catch (Throwable e) {
            LogHelper.e(PictureUploadService.TAG, e.getMessage(), e);
        }
        return null;
    }
}
