/*
 * Sets up the process-wide Picasso singleton and loads images of several source types into
 * ImageViews at a bounded size. init must run before any load call, because Picasso's
 * setSingletonInstance throws once a singleton exists, and Picasso.with creates one. Failed loads
 * are logged through a shared listener. Low-RAM devices get a lighter bitmap format.
 */
package com.solvora.picture;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.belvibex.crm.core.helpers.LogHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public final class ImageLoader {

    private static final String TAG = ImageLoader.class.getSimpleName();
    private static final Picasso.Listener FAILED_LISTENER = new Picasso.Listener() {
        @Override
        public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {
            LogHelper.e(TAG, "Picasso could not load: " + uri, e);
        }
    };

    public static void init(@NonNull Context context) {
        // application context, so the singleton does not keep an Activity alive
        final Picasso.Builder builder = new Picasso.Builder(context.getApplicationContext());
        builder.listener(FAILED_LISTENER);
        builder.loggingEnabled(false);
        builder.indicatorsEnabled(false);
        // RGB_565 uses 2 bytes per pixel instead of 4, so a 1000×1000 bitmap takes about 2 MB
        // instead of 4 MB, with no alpha channel.
        if (isLowMemoryDevice(context)) {
            builder.defaultBitmapConfig(Bitmap.Config.RGB_565);
        }
        Picasso.setSingletonInstance(builder.build());
    }

    private static boolean isLowMemoryDevice(@NonNull Context context) {
        // isLowRamDevice exists from KitKat on. Older devices are treated as not low on memory and
        // keep the default config.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            return am != null && am.isLowRamDevice();
        }
        return false;
    }

    public static void load(@Nullable Object source,
                            @IntRange(from = 1) int width, @IntRange(from = 1) int height,
                            @NonNull ImageView target) {
        final Picasso picasso = Picasso.with(target.getContext().getApplicationContext());
        final RequestCreator requestCreator;
        // The casts pick the right Picasso overload. Any other object is loaded by its toString()
        // value, and null goes through load(String), which makes no request.
        if (source instanceof Uri) {
            requestCreator = picasso.load((Uri) source);
        } else if (source instanceof File) {
            requestCreator = picasso.load((File) source);
        } else if (source != null) {
            requestCreator = picasso.load(source.toString());
        } else {
            requestCreator = picasso.load((String) null);
        }
        // onlyScaleDown keeps smaller images from being enlarged: a 2000×1500 source is reduced to
        // fit 400×300, but a 200×150 one is left at its own size. centerCrop then fills the view
        // and crops the overflow.
        requestCreator.resize(width, height)
                .onlyScaleDown()
                .centerCrop()
                .into(target);
    }

}
