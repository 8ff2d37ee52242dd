// Stand-in for the vendored Fotoapparat camera library: how to choose the camera parameters.
package com.velbera.qngj.mode.lib.fotoapparat.configuration

import com.velbera.qngj.mode.lib.fotoapparat.preview.FrameProcessor
import com.velbera.qngj.mode.lib.fotoapparat.selector.FlashSelector
import com.velbera.qngj.mode.lib.fotoapparat.selector.FocusModeSelector
import com.velbera.qngj.mode.lib.fotoapparat.selector.FpsRangeSelector
import com.velbera.qngj.mode.lib.fotoapparat.selector.ResolutionSelector
import com.velbera.qngj.mode.lib.fotoapparat.selector.autoFocus
import com.velbera.qngj.mode.lib.fotoapparat.selector.continuousFocusPicture
import com.velbera.qngj.mode.lib.fotoapparat.selector.firstAvailable
import com.velbera.qngj.mode.lib.fotoapparat.selector.fixed
import com.velbera.qngj.mode.lib.fotoapparat.selector.highestFps
import com.velbera.qngj.mode.lib.fotoapparat.selector.highestResolution
import com.velbera.qngj.mode.lib.fotoapparat.selector.off

class CameraConfiguration(
    val flashMode: FlashSelector = off(),
    val focusMode: FocusModeSelector = firstAvailable(continuousFocusPicture(), autoFocus(), fixed()),
    val frameProcessor: FrameProcessor? = null,
    val previewResolution: ResolutionSelector = highestResolution(),
    val previewFpsRange: FpsRangeSelector = highestFps()
)
