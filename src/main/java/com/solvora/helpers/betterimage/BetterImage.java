package com.solvora.helpers.betterimage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.belvibex.crm.core.helpers.LogHelper;
import com.belvibex.crm.core.utils.PictureUtils;
import com.norravia.gallerypicker.GalleryActivity;
import com.solvora.helpers.FileHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Takes pictures with the camera app and hands over pictures picked with {@link GalleryActivity}.
 * The configuration and the file of the pending camera picture are kept in the default shared
 * preferences (keys from {@link BundleKeys}), so they survive the app being killed while the
 * camera is open.
 */
public class BetterImage implements BetterImageConfig {

    private static final String TAG = BetterImage.class.getSimpleName();
    private static final String KEY_LAST_CAMERA_PHOTO = "com.solvora.last_camera_photo";

    /**
     * Reported with each callback, so one Callbacks object can serve both the camera and the
     * gallery.
     */
    public enum ImageSource {
        GALLERY, CAMERA
    }

    /**
     * Every callback runs inside handleActivityResult, on the thread that calls it.
     */
    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source);

        void onImagePicked(File imageFile, ImageSource source);

        void onCanceled(ImageSource source);
    }

    public static Configuration configuration(Context context) {
        return new Configuration(context);
    }

    /**
     * The pending camera picture is kept, so a photo taken before clearing can still be recovered.
     */
    public static void clearConfiguration(Context context) {
        getPreferences(context).edit()
                .remove(BundleKeys.FOLDER_NAME)
                .remove(BundleKeys.FOLDER_LOCATION)
                .remove(BundleKeys.PUBLIC_TEMP)
                .apply();
    }

    /**
     * The picture goes to a new file in the configured folder; its path is remembered for
     * {@link #handleActivityResult} and {@link #lastlyTakenButCanceledPhoto}.
     */
    public static void openCamera(Activity activity) {
        try {
            // The file is created before the camera starts, so its path can be stored first.
            File photo = FileHelper.createImageFile(getImagesFolder(activity));
            // commit() rather than apply(): the write is finished before the camera app takes
            // over, even if this process is killed while the camera is open.
            getPreferences(activity).edit().putString(KEY_LAST_CAMERA_PHOTO, photo.getAbsolutePath()).commit();
            Uri output = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo)
                    : Uri.fromFile(photo);
            // The grant flags let the camera app write to the content Uri.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, output)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, REQ_TAKE_PICTURE);
        } catch (IOException | ActivityNotFoundException | IllegalArgumentException e) {
            // Nothing reaches Callbacks here; a failed start is only logged.
            LogHelper.e(TAG, "openCamera(): " + e.getMessage());
        }
    }

    /**
     * Handles the results of {@link #openCamera} and of the multi-select gallery; other request
     * codes are left alone. Each picked picture is passed on by itself.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        if (requestCode == REQ_TAKE_PICTURE) {
            // The stored path is kept on cancel, so lastlyTakenButCanceledPhoto can still return
            // it.
            if (resultCode != Activity.RESULT_OK) {
                callbacks.onCanceled(ImageSource.CAMERA);
                return;
            }
            String path = getPreferences(activity).getString(KEY_LAST_CAMERA_PHOTO, null);
            File photo = path == null ? null : new File(path);
            // A missing or empty file counts as no picture, and its path stays stored.
            if (photo != null && photo.length() > 0) {
                // Forgotten before the callback runs, so a later lastlyTakenButCanceledPhoto
                // returns null for this picture.
                getPreferences(activity).edit().remove(KEY_LAST_CAMERA_PHOTO).apply();
                callbacks.onImagePicked(photo, ImageSource.CAMERA);
            } else {
                callbacks.onImagePickerError(new IOException("The camera returned no picture"), ImageSource.CAMERA);
            }
        } else if (requestCode == REQ_PICK_PICTURE_FROM_GALLERY_MULTI_SELECT) {
            if (resultCode != Activity.RESULT_OK) {
                callbacks.onCanceled(ImageSource.GALLERY);
                return;
            }
            // Several pictures give several onImagePicked calls. A failed copy reports an error
            // for that picture alone, and the loop goes on with the rest.
            List<String> selection = GalleryActivity.getSelection(data);
            // Unset means the picked files themselves are handed over.
            boolean copy = getPreferences(activity).getBoolean(BundleKeys.PUBLIC_TEMP, false);
            for (String path : selection) {
                try {
                    File picture = new File(path);
                    callbacks.onImagePicked(copy ? copyToImagesFolder(activity, picture) : picture, ImageSource.GALLERY);
                } catch (IOException e) {
                    callbacks.onImagePickerError(e, ImageSource.GALLERY);
                }
            }
        }
    }

    /**
     * @return the file of the last camera picture not handed over as picked, or null; it is
     * forgotten once returned.
     */
    public static File lastlyTakenButCanceledPhoto(Context context) {
        SharedPreferences preferences = getPreferences(context);
        String path = preferences.getString(KEY_LAST_CAMERA_PHOTO, null);
        if (path == null) {
            return null;
        }
        // Removed even when the file is gone, so each stored path is returned at most once.
        preferences.edit().remove(KEY_LAST_CAMERA_PHOTO).apply();
        File photo = new File(path);
        return photo.exists() ? photo : null;
    }

    /**
     * Later steps may compress a picked picture in place, so the user's own picture is copied
     * first when the configuration asks for it.
     */
    private static File copyToImagesFolder(Context context, File picture) throws IOException {
        File folder = getImagesFolder(context);
        // A picture already in the images folder is handed over as is rather than copied onto
        // itself.
        if (folder.equals(picture.getParentFile())) {
            return picture;
        }
        File copy = new File(folder, picture.getName());
        PictureUtils.copy(picture, copy);
        return copy;
    }

    private static File getImagesFolder(Context context) throws IOException {
        SharedPreferences preferences = getPreferences(context);
        // With no location configured, pictures go to the public Pictures directory.
        String location = preferences.getString(BundleKeys.FOLDER_LOCATION,
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath());
        File folder = new File(location, preferences.getString(BundleKeys.FOLDER_NAME, ""));
        // mkdirs also creates missing parents. On failure the IOException is logged by openCamera
        // and reported per picture by handleActivityResult.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Could not create " + folder);
        }
        return folder;
    }

    private static SharedPreferences getPreferences(Context context) {
        // All callers use the same default preferences file, whichever Context they pass.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * Fluent settings, each stored at once.
     */
    public static class Configuration {
        private final Context mContext;

        private Configuration(Context context) {
            // Holds the application context, so a Configuration made from an Activity does not
            // keep that Activity.
            mContext = context.getApplicationContext();
        }

        public Configuration setImagesFolderName(String folderName) {
            getPreferences(mContext).edit().putString(BundleKeys.FOLDER_NAME, folderName).apply();
            return this;
        }

        /**
         * Keeps the pictures in the app's own pictures folder instead of the public one.
         */
        public Configuration saveInAppExternalFilesDir() {
            File location = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // getExternalFilesDir returns null when shared storage is unavailable; the internal
            // files directory is used instead.
            if (location == null) {
                location = mContext.getFilesDir();
            }
            getPreferences(mContext).edit().putString(BundleKeys.FOLDER_LOCATION, location.getAbsolutePath()).apply();
            return this;
        }

        /**
         * When true, pictures picked from the gallery are handed over as copies in the images
         * folder.
         */
        public Configuration setCopyExistingPicturesToPublicLocation(boolean copy) {
            getPreferences(mContext).edit().putBoolean(BundleKeys.PUBLIC_TEMP, copy).apply();
            return this;
        }
    }
}
