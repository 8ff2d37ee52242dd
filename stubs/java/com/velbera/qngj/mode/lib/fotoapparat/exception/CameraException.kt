// Stand-in for the vendored Fotoapparat camera library: errors handed to the cameraErrorCallback.
package com.velbera.qngj.mode.lib.fotoapparat.exception

open class CameraException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)

class UnsupportedConfigurationException(message: String) : CameraException(message)
