// Stand-in for Croperino's file and permission helpers (not served; 1.1.x names): they keep the
// temp file that the camera writes, the gallery copy replaces and the crop overwrites. The folder
// is CroperinoConfig's raw directory when that is in shared storage, else its directory under
// the app's cache folder.
package com.mikelau.croperino;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CroperinoFileUtil {

    private static File mFileTemp;

    public static File getmFileTemp() {
        return mFileTemp;
    }

    /** True if storage may be read and written; otherwise asks for it (request 1) and returns false. */
    public static Boolean verifyStoragePermissions(Activity activity) {
        return verify(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    /** True if the camera may be used; otherwise asks for it (request 2) and returns false. */
    public static Boolean verifyCameraPermissions(Activity activity) {
        return verify(activity, new String[]{Manifest.permission.CAMERA}, 2);
    }

    private static boolean verify(Activity activity, String[] permissions, int requestCode) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    /** Makes the folder and sets the temp file to the configured image name in it. */
    public static void setupDirectory(Activity activity) {
        mFileTemp = new File(directory(activity), CroperinoConfig.imageName);
    }

    /** Copies the picked image (data.getData()) to the configured file, which becomes the temp file. */
    public static File newGalleryFile(Intent data, Activity activity) throws IOException {
        File file = new File(directory(activity), CroperinoConfig.imageName);
        InputStream in = activity.getContentResolver().openInputStream(data.getData());
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        mFileTemp = file;
        return file;
    }

    /**
     * The raw directory where it lies in shared storage (on a device /sdcard leads there);
     * elsewhere, as on a JVM host, the directory under the app's cache folder.
     */
    private static File directory(Context context) {
        File dir = new File(CroperinoConfig.rawDirectory);
        try {
            if (!dir.getCanonicalPath().startsWith(Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator)) {
                dir = new File(context.getCacheDir(), CroperinoConfig.directory);
            }
        } catch (IOException e) {
            dir = new File(context.getCacheDir(), CroperinoConfig.directory);
        }
        dir.mkdirs();
        return dir;
    }
}
