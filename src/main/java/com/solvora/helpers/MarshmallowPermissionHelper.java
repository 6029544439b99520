/*
 * Checks and requests the runtime permissions for writing external storage and for the camera.
 * Each check returns true only when the permission is granted. Each request either shows a long
 * toast explaining why the permission is needed, when the system says a rationale should be shown,
 * or opens the system prompt. In the toast case no prompt is opened, so the caller must request
 * again.
 */
package com.solvora.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.solvora.R;

public class MarshmallowPermissionHelper {
    /**
     * Each permission has a distinct request code, so the activity's permission-result callback
     * can tell which request answered.
     */
    public static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 1;
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 2;

    public static boolean checkPermissionForExternalStorage(Context context) {
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean checkPermissionForCamera(Context context) {
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }

    }

    public static void requestPermissionForExternalStorage(Activity activity) {
        // When a rationale is due, only the explanatory toast appears and nothing is requested on
        // this call.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            int duration = Toast.LENGTH_LONG;
            String text = activity.getString(R.string.error_storage_permission_needed);
            Toast toast = Toast.makeText(activity, text, duration);
            toast.show();
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
        }
    }

    public static void requestPermissionForCamera(Activity activity) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            int duration = Toast.LENGTH_LONG;
            String text = activity.getString(R.string.error_camera_permission_needed);
            Toast toast = Toast.makeText(activity, text, duration);
            toast.show();
        } else {
            // The prompt's outcome arrives asynchronously in the activity's result callback under
            // CAMERA_PERMISSION_REQUEST_CODE, not as a return value.
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CAMERA},
                    CAMERA_PERMISSION_REQUEST_CODE);
        }
    }
}
