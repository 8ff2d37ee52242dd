/*
 * A sealed class pairs a lens selector with a CameraConfiguration and has exactly two instances,
 * one for the back lens and one for the front. lensPosition picks one LensPosition from those the
 * device offers. Both setups turn flash off and use the highest fps range. For resolution, both
 * narrow to wide-ratio sizes and take the largest.
 */
package com.velbera.qngj.ui.activity

import com.velbera.qngj.mode.lib.fotoapparat.characteristic.LensPosition
import com.velbera.qngj.mode.lib.fotoapparat.configuration.CameraConfiguration
import com.velbera.qngj.mode.lib.fotoapparat.selector.autoFocus
import com.velbera.qngj.mode.lib.fotoapparat.selector.back
import com.velbera.qngj.mode.lib.fotoapparat.selector.continuousFocusPicture
import com.velbera.qngj.mode.lib.fotoapparat.selector.firstAvailable
import com.velbera.qngj.mode.lib.fotoapparat.selector.fixed
import com.velbera.qngj.mode.lib.fotoapparat.selector.front
import com.velbera.qngj.mode.lib.fotoapparat.selector.highestFps
import com.velbera.qngj.mode.lib.fotoapparat.selector.highestResolution
import com.velbera.qngj.mode.lib.fotoapparat.selector.off
import com.velbera.qngj.mode.lib.fotoapparat.selector.wideRatio

sealed class Camera(
    val lensPosition: (Iterable<LensPosition>) -> LensPosition,
    val configuration: CameraConfiguration
) {
    /**
     * firstAvailable tries selectors in order, so continuous picture focus is used when supported
     * and auto focus otherwise.
     */
    object Back : Camera(back(), CameraConfiguration(
        flashMode = off(),
        focusMode = firstAvailable(
            continuousFocusPicture(),
            autoFocus()
        ),
        // Frames are received but not processed
        frameProcessor = { },
        previewResolution = firstAvailable(
            wideRatio(highestResolution())
        ),
        previewFpsRange = highestFps()
    ))

    /**
     * This lens tries fixed focus before auto focus. It passes no frameProcessor, so whatever
     * CameraConfiguration supplies by default applies here.
     */
    object Front : Camera(front(), CameraConfiguration(
        flashMode = off(),
        focusMode = firstAvailable(
            fixed(),
            autoFocus()
        ),
        previewResolution = firstAvailable(
            wideRatio(highestResolution())
        ),
        previewFpsRange = highestFps()
    ))
}
