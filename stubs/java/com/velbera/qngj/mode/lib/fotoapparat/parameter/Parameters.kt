// Stand-in for the vendored Fotoapparat camera library: camera parameters (flash, focus mode, resolution, fps range, zoom).
package com.velbera.qngj.mode.lib.fotoapparat.parameter

sealed class Flash(private val label: String) {
    object Off : Flash("off")
    object On : Flash("on")
    object Auto : Flash("auto")
    object Torch : Flash("torch")

    override fun toString() = label
}

sealed class FocusMode(private val label: String) {
    object Fixed : FocusMode("fixed")
    object Auto : FocusMode("auto")
    object ContinuousFocusPicture : FocusMode("continuous-picture")

    override fun toString() = label
}

data class Resolution(val width: Int, val height: Int) {
    val area: Int get() = width * height
    val aspectRatio: Float get() = width.toFloat() / height

    override fun toString() = "${width}x$height"
}

/** Frames per second times 1000, as the camera reports them. */
data class FpsRange(val min: Int, val max: Int)

sealed class Zoom {
    object FixedZoom : Zoom()
    data class VariableZoom(val maxZoom: Int, val zoomRatios: List<Int>) : Zoom()
}
