// Stand-in for the vendored Fotoapparat camera library: draws a focus ring in the middle while the camera focuses.
package com.velbera.qngj.mode.lib.fotoapparat.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class FocusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = Color.WHITE
    }

    /** True while the focus ring is shown. */
    var isFocusing = false
        private set

    internal fun showFocus(active: Boolean) {
        isFocusing = active
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isFocusing) canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 8f, paint)
    }
}
