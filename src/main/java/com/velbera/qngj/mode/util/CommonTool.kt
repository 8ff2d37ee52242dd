/*
 * Compresses a picture to at most 400 pixels high at quality 90, writes the result into the public
 * Pictures directory, then reads that compressed file back and returns its bytes as Base64 text.
 */
package com.velbera.qngj.mode.util

import android.content.Context
import android.os.Environment
import android.util.Base64
import com.nanchen.compresshelper.CompressHelper
import com.orhanobut.logger.Logger
import java.io.File
import java.io.FileInputStream
import java.io.IOException

class CommonTool {
    companion object {

        fun imageToBase64(context: Context, imgPath: String): String {
            var file = CompressHelper.Builder(context)
                    .setMaxHeight(400f)
                    .setQuality(90)
                    .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)!!.absolutePath)
                    .build()
                    .compressToFile(File(imgPath))
            // Logs the compressed file's size in bytes at error level.
            Logger.e(file.length().toString())
            // Stays null if opening or reading throws, so control falls through to the return
            // below.
            var data: ByteArray? = null
            try {
                val input = FileInputStream(file.absolutePath)
                data = ByteArray(input.available())
                input.read(data)
                input.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // Base64.DEFAULT wraps its output with line breaks, unlike NO_WRAP. An unreadable
            // file is sent as an empty image, which the server refuses.
            return Base64.encodeToString(data ?: ByteArray(0), Base64.DEFAULT)
        }
    }
}
