/*
 * Holds the action and extra names and compression limits shared by the upload classes, along with
 * helpers for broadcast receivers and a Builder that launches an upload. A receiver registers with
 * getStartFilter and getEndFilter, then reads each broadcast with isStarted, hasError and
 * getImage. The Builder requires an id and a file Uri. It sends the request to the sequential
 * service on 2G and to the parallel service otherwise.
 */
package com.belvibex.crm.core.picture;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belvibex.crm.core.helpers.ConnectionHelper;
import com.belvibex.crm.core.models.response.stock.pictures.Image;

/**
 * PictureUploadService
 * <p/>
 * Constants and entry point for starting picture uploads.
 */
public class PictureUploadService {

    public static final String TAG = "PictureUploadService";
    /**
     * Passed as both the width and height bound when decoding the picture before compression.
     */
    static final int IMAGE_MAX_DIMENSION = 1024;
    static final int IMAGE_QUALITY_2G = 43;
    static final int IMAGE_QUALITY_OTHER_NETWORKS = 86;
    /**
     * Byte limits compared against the decoded bitmap's byte count, not against the file length.
     */
    static final int IMAGE_SIZE_2G = 100 * 1024;
    static final int IMAGE_SIZE_OTHER_NETWORKS = 200 * 1024;
    /**
     * Both filters require this scheme. A broadcast whose data Uri has another scheme, or has no
     * data, does not match them.
     */
    private static final String DATA_SCHEME = "file";
    /**
     * Resolves to the package name, so ACTION_UPLOAD becomes
     * "com.belvibex.crm.core.picture.action.UPLOAD".
     */
    private static final String PREFIX = PictureUploadService.class.getPackage().getName();
    static final String ACTION_UPLOAD = PREFIX + ".action.UPLOAD";
    static final String EXTRA_ID = PREFIX + ".extra.ID";
    static final String ACTION_START = PREFIX + ".action.START";
    static final String ACTION_END = PREFIX + ".action.END";
    static final String EXTRA_RESULT = PREFIX + ".extra.RESULT";
    static final String EXTRA_ERROR = PREFIX + ".extra.ERROR";

    private PictureUploadService() {
        // empty
    }

    @NonNull
    public static IntentFilter getStartFilter() {
        IntentFilter filter = new IntentFilter(PictureUploadService.ACTION_START);
        filter.addDataScheme(DATA_SCHEME);
        return filter;
    }

    @NonNull
    public static IntentFilter getEndFilter() {
        IntentFilter filter = new IntentFilter(PictureUploadService.ACTION_END);
        filter.addDataScheme(DATA_SCHEME);
        return filter;
    }

    /**
     * Lets a receiver registered for both filters tell a START broadcast from an END one.
     */
    public static boolean isStarted(@NonNull Intent intent) {
        return PictureUploadService.ACTION_START.equals(intent.getAction());
    }

    /**
     * True only for an error END; a successful END carries EXTRA_RESULT instead.
     */
    public static boolean hasError(@NonNull Intent intent) {
        return intent.hasExtra(PictureUploadService.EXTRA_ERROR);
    }

    @Nullable
    public static Image getImage(@NonNull Intent intent) {
        // Returns null for START broadcasts and for error ENDs.
        return intent.getParcelableExtra(PictureUploadService.EXTRA_RESULT);
    }

    public static class Builder {
        private final Context mContext;
        private final Class<? extends PictureUploadSequentiallyService> mSequentiallyService;
        private final Class<? extends PictureUploadParallelService> mParallelService;
        /**
         * Defaults to 0, which startService treats as missing, so 0 cannot be used as an id.
         */
        private long mId;
        private Uri mData;

        public Builder(@NonNull Context context, @NonNull Class<? extends PictureUploadSequentiallyService> sequentiallyService, @NonNull Class<? extends PictureUploadParallelService> parallelService) {
            mContext = context;
            mSequentiallyService = sequentiallyService;
            mParallelService = parallelService;
        }

        public Builder addId(long id) {
            mId = id;
            return this;
        }

        public Builder addData(@NonNull Uri data) {
            mData = data;
            return this;
        }

        /**
         * The id and data are checked before connectivity, so missing parameters throw even when
         * offline. When offline it returns false without starting any service; otherwise it
         * returns true once startService has been called.
         */
        public boolean startService() {
            boolean result = true;
            if (mId == 0 || mData == null) {
                throw new IllegalArgumentException("Missing mandatory parameters");
            }
            if (!ConnectionHelper.hasInternetConnection(mContext)) {
                result = false;
            } else {
                // start upload service
                Intent intent;
                // On 2G the sequential service queues uploads one at a time; on any other
                // connection each upload gets its own thread.
                if (ConnectionHelper.isConnected2G(mContext)) {
                    // make upload in sequential way (one by one)
                    intent = new Intent(mContext, mSequentiallyService);
                } else {
                    // make upload in parallel way (…ex: all at once)
                    intent = new Intent(mContext, mParallelService);
                }
                // The action must equal ACTION_UPLOAD, and the id extra guarantees non-null
                // extras; without either, onHandleIntent ignores the intent.
                intent.setAction(PictureUploadService.ACTION_UPLOAD);
                intent.setData(mData);
                intent.putExtra(PictureUploadService.EXTRA_ID, mId);
                mContext.startService(intent);
            }
            return result;
        }
    }
}
