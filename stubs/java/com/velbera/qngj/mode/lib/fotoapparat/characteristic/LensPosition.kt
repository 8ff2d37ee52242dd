// Stand-in for the vendored Fotoapparat camera library: which camera of the device is used.
package com.velbera.qngj.mode.lib.fotoapparat.characteristic

sealed class LensPosition(private val label: String) {
    object Front : LensPosition("front")
    object Back : LensPosition("back")

    override fun toString() = label
}
