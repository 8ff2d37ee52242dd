// Stand-in for the PictureSelector library: the picker's options; forResult starts PictureSelectorActivity.
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects every option as an extra on one Intent to PictureSelectorActivity; the image engine
 * goes into a static field of that activity instead, so it stays set for later pickers; forResult
 * starts from the fragment when there is one, else from the activity.
 */
public class PictureSelectionModel {
    private final PictureSelector selector;
    private final Intent intent;

    PictureSelectionModel(PictureSelector selector, boolean camera) {
        this.selector = selector;
        this.intent = new Intent(selector.activity, PictureSelectorActivity.class)
                .putExtra(PictureSelectorActivity.EXTRA_CAMERA, camera);
    }

    public PictureSelectionModel selectionMode(int mode) {
        intent.putExtra(PictureSelectorActivity.EXTRA_MODE, mode);
        return this;
    }

    public PictureSelectionModel isCompress(boolean compress) {
        intent.putExtra(PictureSelectorActivity.EXTRA_COMPRESS, compress);
        return this;
    }

    public PictureSelectionModel isCamera(boolean camera) {
        intent.putExtra(PictureSelectorActivity.EXTRA_SHOW_CAMERA, camera);
        return this;
    }

    public PictureSelectionModel isPreviewImage(boolean preview) {
        intent.putExtra(PictureSelectorActivity.EXTRA_PREVIEW, preview);
        return this;
    }

    /** Files smaller than this many KB are not compressed. */
    public PictureSelectionModel minimumCompressSize(int kb) {
        intent.putExtra(PictureSelectorActivity.EXTRA_MIN_COMPRESS_KB, kb);
        return this;
    }

    public PictureSelectionModel imageEngine(ImageEngine engine) {
        PictureSelectorActivity.imageEngine = engine;
        return this;
    }

    /** true: compress on the main thread before returning; false: on a worker thread. */
    public PictureSelectionModel synOrAsy(boolean sync) {
        intent.putExtra(PictureSelectorActivity.EXTRA_SYNC, sync);
        return this;
    }

    public PictureSelectionModel selectionData(List<LocalMedia> selected) {
        intent.putParcelableArrayListExtra(PictureSelectorActivity.EXTRA_SELECTED,
                selected == null ? new ArrayList<>() : new ArrayList<>(selected));
        return this;
    }

    public PictureSelectionModel maxSelectNum(int max) {
        intent.putExtra(PictureSelectorActivity.EXTRA_MAX, max);
        return this;
    }

    public void forResult(int requestCode) {
        if (selector.fragment != null) {
            selector.fragment.startActivityForResult(intent, requestCode);
        } else {
            selector.activity.startActivityForResult(intent, requestCode);
        }
    }
}
