/*
 * Runs a front-camera screen that takes a photo by itself after a delay, crops and rotates it, and
 * sends it for a face check, giving the caller the saved file path on success. The Fotoapparat
 * instance is built in initView, started in onStart and stopped in onStop. onResume creates a
 * Timer and schedules a capture, and onPause cancels it. A capture goes from takePicture, through
 * a Bitmap crop and a JPEG in the cache dir, to uploadPersonFace. A failed check restarts the
 * camera through onStart and schedules another attempt while taskCount allows it.
 */
package com.velbera.qngj.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.Log
import android.view.View
import android.widget.ImageView

import com.orhanobut.logger.Logger
import com.velbera.qngj.R
import com.velbera.qngj.mode.common.MyActivity
import com.velbera.qngj.mode.lib.fotoapparat.Fotoapparat
import com.velbera.qngj.mode.lib.fotoapparat.log.logcat
import com.velbera.qngj.mode.lib.fotoapparat.parameter.Zoom
import com.velbera.qngj.mode.lib.fotoapparat.result.transformer.scaled
import com.velbera.qngj.mode.lib.fotoapparat.view.CameraView
import com.velbera.qngj.mode.lib.fotoapparat.view.FocusView
import com.velbera.qngj.mode.util.CommonTool
import com.velbera.qngj.mode.util.InterfaceTool
import com.velbera.qngj.mode.util.ResultBackCall

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Timer
import java.util.TimerTask

/**
 * Tag used by every android.util.Log call in this file.
 */
private const val LOGGING_TAG = "Fotoapparat Example"

class PersonFaceCheckActivity : MyActivity() {

    /**
     * Counts capture attempts. The failure callback reschedules only while taskCount is at most 3,
     * so after the fourth attempt fails (taskCount 4) no retry is queued from there. The capture
     * that onResume schedules does not depend on this count.
     */
    var taskCount = 0

    override fun getLayoutId(): Int = R.layout.activity_person_face_check

    override fun initView() {
        findViewById<CameraView>(R.id.cameraView).visibility = View.VISIBLE
        // This is the first assignment of the lateinit fotoapparat. onStart, onStop and
        // takePicture all read it, so any of them running earlier throws
        // UninitializedPropertyAccessException.
        fotoapparat = Fotoapparat(
                context = this,
                view = findViewById<CameraView>(R.id.cameraView),
                focusView = findViewById<FocusView>(R.id.focusView),
                logger = logcat(),
                lensPosition = activeCamera.lensPosition,
                cameraErrorCallback = { Log.e(LOGGING_TAG, "Camera error: ", it) },
                cameraConfiguration = activeCamera.configuration
        )
    }

    override fun initData() {
        // Closes the screen without calling setResult, so the caller never gets the RESULT_OK
        // path.
        findViewById<ImageView>(R.id.backIv).setOnClickListener { finish() }
    }

    /**
     * Runs one capture 4000 ms later on the screen's timer thread, which is there only while the
     * screen is resumed. taskCount is raised before the capture so the retry check sees the
     * attempt.
     */
    private var timer: Timer? = null
    private fun resetTask() {
        // After onPause the timer is null, so this safe call schedules nothing, and a retry that
        // is asked for while paused is dropped.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                taskCount++
                takePicture()
            }
        }, 4000)
    }

    private var activeCamera: Camera = Camera.Front
    private lateinit var fotoapparat: Fotoapparat
    private fun takePicture() {
        // One photoResult feeds two consumers below: the raw file save and the bitmap conversion.
        val photoResult = fotoapparat
          .autoFocus()
                .takePicture()

        // The raw photo goes to the same photos/photo.jpg path on every attempt. Only the cropped
        // cache copy is uploaded.
        photoResult
                .saveToFile(File(getExternalFilesDir("photos"), "photo.jpg"))

        photoResult
                .toBitmap(scaled(scaleFactor = 1f))
                .whenAvailable { bitmapPhoto ->
                    if (bitmapPhoto != null) {
                        Log.i(LOGGING_TAG, "New photo captured. Bitmap length: ${bitmapPhoto.bitmap.byteCount}")
                        var photoBitmap= bitmapPhoto.bitmap

                        val m = Matrix()
                        m.postRotate(-90F) //旋转-90度
                        // Crops the middle area and rotates it -90°. For example, a 1000x800
                        // bitmap gives x=150, y=136, width 700 and height 480, and the rotation
                        // swaps these into a 480x700 result.
                        val cropedBitmap =  Bitmap.createBitmap(photoBitmap, (photoBitmap.width*0.15).toInt(), (photoBitmap.height*0.17).toInt(), (photoBitmap.width*0.7).toInt(), (photoBitmap.height*0.6).toInt(), m, true)

                        val saveFile = saveFile(cropedBitmap)
                        Logger.e(saveFile.toString())
                        // Stopping the camera freezes capture while the check runs. The failure
                        // path starts it again through onStart.
                        fotoapparat.stop()
                        uploadPersonFace(saveFile)
                    } else {
                        Log.e(LOGGING_TAG, "Couldn't capture photo.")
                    }
                }
    }

    /**
     * 上传人像
     */
    private fun uploadPersonFace(saveFile: File) {
        // Reads the cropped JPEG back from disk as Base64. The dialog stays up until one of the
        // two callbacks hides it.
        val personFaceBase64 = CommonTool.imageToBase64(mContext, saveFile.absolutePath)
        showDialog()
        InterfaceTool.personFaceCheck(personFaceBase64, callback = object : ResultBackCall {
            override fun onSuccess() {
                hideDialog()
                val intent = Intent()
                // The caller receives the cropped cache file, not photos/photo.jpg, under the
                // "file_path" extra.
                intent.putExtra("file_path", saveFile.absolutePath)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

            override fun onFailure() {
                hideDialog()
                if (taskCount <= 3) {
                    resetTask()
                }
                // Calls the lifecycle method directly so that fotoapparat.start() and the
                // capabilities query run again after the stop in takePicture.
                onStart()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        fotoapparat.start()
        adjustViewsVisibility()
    }

    override fun onResume() {
        super.onResume()
        // A fresh Timer is needed on each resume because a cancelled java.util.Timer throws
        // IllegalStateException on schedule.
        timer = Timer()
        resetTask()
    }

    override fun onPause() {
        super.onPause()
        // Pending captures end with the screen's timer; onResume schedules a new one.
        timer?.cancel()
        timer = null
    }

    override fun onStop() {
        super.onStop()
        fotoapparat.stop()
    }

    private fun adjustViewsVisibility() {
        // Both zoom branches are empty, so the only visible effect is the log line when
        // capabilities come back null.
        fotoapparat
                .getCapabilities()
                .whenAvailable { capabilities ->
                    if (capabilities != null) {
                        val zoom = capabilities.zoom

                        if (zoom is Zoom.VariableZoom) {
                        } else {
                        }
                    } else {
                        Log.e(LOGGING_TAG, "Couldn't obtain capabilities.")
                    }
                }
    }

    private fun saveFile(bm: Bitmap): File {
        val localPath = cacheDir.absolutePath
        // The millisecond timestamp gives each save its own name. Two saves in the same
        // millisecond would share one file.
        val fileName = "${System.currentTimeMillis()}.jpg"
        val saveFile = File(localPath, fileName)
        val bos = BufferedOutputStream(
            FileOutputStream(saveFile)
        )
        // JPEG at quality 80. The stream is flushed and closed before the file is returned for
        // upload.
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos)
        bos.flush()
        bos.close()
        return saveFile
    }
}
