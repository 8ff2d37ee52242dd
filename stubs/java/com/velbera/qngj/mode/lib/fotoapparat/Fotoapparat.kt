// Stand-in for the vendored Fotoapparat camera library (plain stand-in for a device): a phone with a back and a front camera whose every picture is DeviceSettings.cameraImage.
package com.velbera.qngj.mode.lib.fotoapparat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import com.velbera.qngj.mode.lib.fotoapparat.capability.Capabilities
import com.velbera.qngj.mode.lib.fotoapparat.characteristic.LensPosition
import com.velbera.qngj.mode.lib.fotoapparat.configuration.CameraConfiguration
import com.velbera.qngj.mode.lib.fotoapparat.exception.CameraException
import com.velbera.qngj.mode.lib.fotoapparat.exception.UnsupportedConfigurationException
import com.velbera.qngj.mode.lib.fotoapparat.log.Logger
import com.velbera.qngj.mode.lib.fotoapparat.parameter.Flash
import com.velbera.qngj.mode.lib.fotoapparat.parameter.FocusMode
import com.velbera.qngj.mode.lib.fotoapparat.parameter.FpsRange
import com.velbera.qngj.mode.lib.fotoapparat.parameter.Resolution
import com.velbera.qngj.mode.lib.fotoapparat.parameter.Zoom
import com.velbera.qngj.mode.lib.fotoapparat.preview.Frame
import com.velbera.qngj.mode.lib.fotoapparat.result.PendingResult
import com.velbera.qngj.mode.lib.fotoapparat.result.Photo
import com.velbera.qngj.mode.lib.fotoapparat.result.PhotoResult
import com.velbera.qngj.mode.lib.fotoapparat.result.cameraExecutor
import com.velbera.qngj.mode.lib.fotoapparat.result.decodeScaled
import com.velbera.qngj.mode.lib.fotoapparat.result.mainHandler
import com.velbera.qngj.mode.lib.fotoapparat.selector.LensPositionSelector
import com.velbera.qngj.mode.lib.fotoapparat.selector.back
import com.velbera.qngj.mode.lib.fotoapparat.view.CameraRenderer
import com.velbera.qngj.mode.lib.fotoapparat.view.FocusView
import stubs.device.DeviceSettings
import java.io.File

class Fotoapparat(
    context: Context,
    private val view: CameraRenderer,
    private val focusView: FocusView? = null,
    private val lensPosition: LensPositionSelector = back(),
    private val cameraConfiguration: CameraConfiguration = CameraConfiguration(),
    private val cameraErrorCallback: (CameraException) -> Unit = {},
    private val logger: Logger? = null
) {
    /** The parameters chosen when the camera was opened; null while it is stopped. */
    @Volatile
    private var opened: CameraParameters? = null

    init {
        logger?.log("Fotoapparat for ${context.packageName}")
    }

    /** Opens the selected camera with the configured parameters and shows its preview. */
    fun start() {
        if (opened != null) return
        val params = try {
            open()
        } catch (e: CameraException) {
            report(e)
            return
        }
        opened = params
        logger?.log("Camera started: $params")
        cameraExecutor.execute { preview(params) }
    }

    fun stop() {
        if (opened == null) return
        opened = null
        logger?.log("Camera stopped")
        mainHandler.post { view.setPreview(null) }
    }

    /** Focuses (shows the focus ring for half a second) unless the chosen focus mode is fixed. */
    fun autoFocus(): Fotoapparat {
        val params = opened ?: return this
        logger?.log("autoFocus, focus mode ${params.focusMode}")
        if (params.focusMode != FocusMode.Fixed && focusView != null) {
            mainHandler.post { focusView.showFocus(true) }
            mainHandler.postDelayed({ focusView.showFocus(false) }, 500)
        }
        return this
    }

    /** "Takes" DeviceSettings.cameraImage; fails (cameraErrorCallback, null result) when stopped or when there is no picture. */
    fun takePicture(): PhotoResult {
        logger?.log("takePicture")
        return PhotoResult(PendingResult {
            try {
                if (opened == null) throw CameraException("Camera is not started")
                val file: File? = DeviceSettings.cameraImage
                if (file == null || !file.isFile) throw CameraException("No picture to take: DeviceSettings.cameraImage is $file")
                // The rotation is always 0 in this stub, whereas Fotoapparat reports how many
                // degrees the captured picture is rotated relative to the screen.
                Photo(file.readBytes(), 0)
            } catch (e: Exception) {
                val error = e as? CameraException ?: CameraException("Cannot take picture", e)
                report(error)
                throw error
            }
        })
    }

    fun getCapabilities(): PendingResult<Capabilities> = PendingResult {
        try {
            CameraDevice.capabilities(lensPosition(CameraDevice.lenses))
        } catch (e: CameraException) {
            report(e)
            throw e
        }
    }

    private fun open(): CameraParameters {
        val lens = lensPosition(CameraDevice.lenses)
        val caps = CameraDevice.capabilities(lens)
        fun <T> pick(what: String, selector: (Iterable<T>) -> T?, offered: Set<T>): T =
            selector(offered) ?: throw UnsupportedConfigurationException("No $what among $offered of the $lens camera")
        return CameraParameters(
            lens,
            pick("flash mode", cameraConfiguration.flashMode, caps.flashModes),
            pick("focus mode", cameraConfiguration.focusMode, caps.focusModes),
            pick("preview resolution", cameraConfiguration.previewResolution, caps.previewResolutions),
            pick("preview fps range", cameraConfiguration.previewFpsRange, caps.previewFpsRanges)
        )
    }

    /** Shows the picture, fitted into the preview resolution, and hands one frame of it to the frame processor. */
    private fun preview(params: CameraParameters) {
        val file = DeviceSettings.cameraImage
        val bitmap = try {
            if (file != null && file.isFile) decodeScaled(file.readBytes()) { size ->
                val f = minOf(1f, params.previewResolution.width.toFloat() / size.width, params.previewResolution.height.toFloat() / size.height)
                Resolution((size.width * f).toInt().coerceAtLeast(1), (size.height * f).toInt().coerceAtLeast(1))
            } else null
        } catch (e: CameraException) {
            null
        }
        mainHandler.post { if (opened === params) view.setPreview(bitmap) }
        val processor = cameraConfiguration.frameProcessor
        // The frame processor is called at most once per start, with a frame built from the still
        // picture, whereas Fotoapparat hands it every preview frame while the camera runs.
        if (bitmap != null && processor != null && opened === params) processor(luminanceFrame(bitmap))
    }

    private fun luminanceFrame(bitmap: Bitmap): Frame {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // The frame holds only a luminance plane of width × height bytes, whereas Fotoapparat
        // frames carry the camera's full NV21 preview data, which begins with such a Y plane and
        // is followed by the chroma bytes.
        val y = ByteArray(pixels.size) { i ->
            val p = pixels[i]
            ((Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000).toByte()
        }
        return Frame(Resolution(bitmap.width, bitmap.height), y, 0)
    }

    private fun report(e: CameraException) {
        logger?.log("Camera error: ${e.message}")
        mainHandler.post { cameraErrorCallback(e) }
    }
}

private data class CameraParameters(
    val lens: LensPosition,
    val flash: Flash,
    val focusMode: FocusMode,
    val previewResolution: Resolution,
    val previewFpsRange: FpsRange
)

/** The stand-in phone: a back camera with flash, focus and zoom, and a fixed-focus front camera. */
private object CameraDevice {
    val lenses = listOf(LensPosition.Back, LensPosition.Front)
    private val resolutions = setOf(Resolution(1920, 1080), Resolution(1280, 720), Resolution(1440, 1080), Resolution(640, 480))
    private val fpsRanges = setOf(FpsRange(15000, 15000), FpsRange(15000, 30000), FpsRange(30000, 30000))

    fun capabilities(lens: LensPosition): Capabilities = when (lens) {
        LensPosition.Front -> Capabilities(Zoom.FixedZoom, setOf(Flash.Off), setOf(FocusMode.Fixed), resolutions, fpsRanges)
        LensPosition.Back -> Capabilities(
            Zoom.VariableZoom(maxZoom = 30, zoomRatios = (0..30).map { 100 + it * 10 }),
            setOf(Flash.Off, Flash.On, Flash.Auto, Flash.Torch),
            setOf(FocusMode.Fixed, FocusMode.Auto, FocusMode.ContinuousFocusPicture),
            resolutions, fpsRanges
        )
    }
}
