// Stand-in for the vendored Fotoapparat camera library: how big a decoded photo should be.
package com.velbera.qngj.mode.lib.fotoapparat.result.transformer

import com.velbera.qngj.mode.lib.fotoapparat.parameter.Resolution

typealias ResolutionTransformer = (Resolution) -> Resolution

/** The original size times scaleFactor. */
fun scaled(scaleFactor: Float): ResolutionTransformer =
    { Resolution((it.width * scaleFactor).toInt(), (it.height * scaleFactor).toInt()) }
