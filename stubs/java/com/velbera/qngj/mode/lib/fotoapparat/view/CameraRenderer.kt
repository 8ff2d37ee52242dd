// Stand-in for the vendored Fotoapparat camera library: a view that shows the camera preview.
package com.velbera.qngj.mode.lib.fotoapparat.view

import android.graphics.Bitmap

interface CameraRenderer {
    /** Shows the current preview picture; null when the camera is closed. */
    fun setPreview(preview: Bitmap?)
}
