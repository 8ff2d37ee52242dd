// Stand-in for the vendored Fotoapparat camera library: what one camera of the device supports.
package com.velbera.qngj.mode.lib.fotoapparat.capability

import com.velbera.qngj.mode.lib.fotoapparat.parameter.Flash
import com.velbera.qngj.mode.lib.fotoapparat.parameter.FocusMode
import com.velbera.qngj.mode.lib.fotoapparat.parameter.FpsRange
import com.velbera.qngj.mode.lib.fotoapparat.parameter.Resolution
import com.velbera.qngj.mode.lib.fotoapparat.parameter.Zoom

data class Capabilities(
    val zoom: Zoom,
    val flashModes: Set<Flash>,
    val focusModes: Set<FocusMode>,
    val previewResolutions: Set<Resolution>,
    val previewFpsRanges: Set<FpsRange>
)
