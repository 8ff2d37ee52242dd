// Stand-in for the vendored ID-card camera library: opens CameraActivity for a result (request code = card type) and reads the picture path it returns.
package com.velbera.qngj.mode.lib.id_card_camera.camera;

import android.app.Activity;
import android.content.Intent;

public class IDCardCamera {
    /** Result code of every CameraActivity answer. */
    public static final int RESULT_CODE = 0x11;
    public static final String TAKE_TYPE = "take_type";
    public static final String IMAGE_PATH = "image_path";

    private final Activity activity;

    private IDCardCamera(Activity activity) {
        this.activity = activity;
    }

    public static IDCardCamera create(Activity activity) {
        return new IDCardCamera(activity);
    }

    /** Starts CameraActivity for result with requestCode = type. */
    public void openCamera(int type) {
        activity.startActivityForResult(new Intent(activity, CameraActivity.class).putExtra(TAKE_TYPE, type), type);
    }

    /** The picture path of a CameraActivity result, "" when there is none. */
    public static String getImagePath(Intent data) {
        String path = data == null ? null : data.getStringExtra(IMAGE_PATH);
        return path == null ? "" : path;
    }
}
