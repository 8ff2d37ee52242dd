// Stand-in for the vendored Fotoapparat camera library: a taken picture (encoded bytes) and a decoded one.
package com.velbera.qngj.mode.lib.fotoapparat.result

import android.graphics.Bitmap

class Photo(val encodedImage: ByteArray, val rotationDegrees: Int)

class BitmapPhoto(val bitmap: Bitmap, val rotationDegrees: Int)
