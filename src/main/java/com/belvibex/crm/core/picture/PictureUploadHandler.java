/*
 * Defines the upload step a subclass must supply, plus the broadcasts the upload services send
 * around each picture. The service calls sendStart first. It then calls the subclass's
 * handleActionUpload with the prepared file, and reports the outcome through sendResult or
 * sendError. Every broadcast is limited to this app's package by setPackage. Each one carries the
 * picture's Uri as its data, which is what the file-scheme filters in PictureUploadService match
 * on.
 */
package com.belvibex.crm.core.picture;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belvibex.crm.core.models.response.stock.pictures.Image;
import com.belvibex.crm.core.webservices.exceptions.ApiException;
import com.belvibex.crm.core.webservices.exceptions.TokenException;
import com.belvibex.crm.core.webservices.manager.APIRepository;

import java.io.File;
import java.io.IOException;

/**
 * PictureUploadHandler
 * <p/>
 * A handler to be implemented for a specific project
 */
public abstract class PictureUploadHandler {
    protected final Context mContext;
    protected final APIRepository mRepository;

    public PictureUploadHandler(@NonNull Context context, @NonNull APIRepository repository) {
        mContext = context;
        mRepository = repository;
    }

    /**
     * Receives the request id and the file to send, which is either the original or a compressed
     * cache copy. It also receives the network label and the dimensions and byte sizes before and
     * after compression. A null return is reported as an "Empty result!" error, and the checked
     * exceptions declared here are reported through sendError.
     */
    protected abstract Image handleActionUpload(long id, File file, String network, String origDimension, String newDimension, long origSize, long newSize) throws IOException, ApiException, TokenException;

    @CallSuper
    protected void sendStart(@Nullable Uri data) {
        mContext.sendBroadcast(new Intent(PictureUploadService.ACTION_START, data).setPackage(mContext.getPackageName()));
    }

    @CallSuper
    protected void sendResult(long id, @Nullable Uri data, @NonNull Image result) {
        // A success END broadcast carries both the resulting Image and the request id as extras.
        mContext.sendBroadcast(new Intent(PictureUploadService.ACTION_END, data).setPackage(mContext.getPackageName()).putExtra(PictureUploadService.EXTRA_RESULT, result).putExtra(PictureUploadService.EXTRA_ID, id));
    }

    @CallSuper
    protected void sendError(long id, @Nullable Uri data, Exception e) {
        // An error END broadcast carries only the exception and no id extra, so a receiver can tie
        // it to its request only through the data Uri.
        mContext.sendBroadcast(new Intent(PictureUploadService.ACTION_END, data).setPackage(mContext.getPackageName()).putExtra(PictureUploadService.EXTRA_ERROR, e));
    }
}
