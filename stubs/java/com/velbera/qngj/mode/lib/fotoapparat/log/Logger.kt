// Stand-in for the vendored Fotoapparat camera library: where the camera logs its steps.
package com.velbera.qngj.mode.lib.fotoapparat.log

import android.util.Log

interface Logger {
    fun log(message: String)
}

/** Logs to logcat under the tag "Fotoapparat". */
fun logcat(): Logger = object : Logger {
    override fun log(message: String) {
        Log.d("Fotoapparat", message)
    }
}
