/*
 * Opens the picture library's gallery or camera to pick one image, with compression and Glide
 * loading, and reads the resulting file path from the returned intent. The open methods only start
 * the screen. The result arrives in the caller's onActivityResult, which then passes its result
 * code and data to forResult.
 */
package com.velbera.qngj.mode.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.velbera.qngj.mode.common.MyActivity;
import com.velbera.qngj.mode.common.MyFragment;
import com.velbera.qngj.mode.image.GlideEngine;

import java.util.List;

public class PictureSelectorUtils {
    /**
     * Request code 2, the same as the Activity overload; this one leaves the camera entry at the
     * library default.
     */
    public static void ofImage(MyFragment fragment) {
        PictureSelector.create(fragment)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .isCompress(true)
                .isPreviewImage(true)
                .minimumCompressSize(100)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(2);
    }
    /**
     * Also request code 2, but isCamera(false) hides the camera entry in the gallery, unlike the
     * fragment overload.
     */
    public static void ofImage(Activity activity) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .isCompress(true)
                .isCamera(false)
                .isPreviewImage(true)
                .minimumCompressSize(100)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(2);
    }

    /**
     * Request code 909 lets the caller tell a camera result apart from the gallery results under
     * code 2.
     */
    public static void ofCamera(MyActivity activity) {
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .imageEngine(GlideEngine.createGlideEngine())
                .isPreviewImage(true).isCompress(true)
                .synOrAsy(true)
                .minimumCompressSize(100)
                .forResult(909);
    }

    /**
     * Does not check the request code, so the caller must match 2 or 909 first. Returns null when
     * the result is not RESULT_OK or nothing was selected, otherwise the first item's path.
     */
    public static String forResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList != null && selectList.size() > 0) {
                String imgPath = "";
                // From Android Q the Q copy path is read, on earlier versions the compressed path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    imgPath = selectList.get(0).getAndroidQToPath();
                } else {
                    imgPath = selectList.get(0).getCompressPath();
                }
                return imgPath;
            }
        }
        return null;
    }
}
