// Stand-in for the vendored Fotoapparat camera library: one preview frame (luminance bytes, one per pixel) for a frame processor.
package com.velbera.qngj.mode.lib.fotoapparat.preview

import com.velbera.qngj.mode.lib.fotoapparat.parameter.Resolution

class Frame(val size: Resolution, val image: ByteArray, val rotation: Int)

typealias FrameProcessor = (Frame) -> Unit
