package app.annotation;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;

/**
 * Starts the camera or the gallery from a fragment, whose onActivityResult gets the result with the
 * request code given.
 */
public class CameraHelper {
    private static final String AUTHORITY = "com.drasanex.fileprovider";

    /**
     * The photo is written to a cache file shared through the app's file provider. Returns the
     * file's URI, or null when the camera can't be started.
     */
    public static Uri openCamera(FragmentActivity activity, Fragment fragment, int requestCode) {
        try {
            File file = new File(activity.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
            Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            fragment.startActivityForResult(intent, requestCode);
            return uri;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The picked image's URI arrives with the result, so there is no output URI: returns null.
     */
    public static Uri openGallery(FragmentActivity activity, Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        fragment.startActivityForResult(intent, requestCode);
        return null;
    }
}
