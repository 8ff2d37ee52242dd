/*
 * Centered check-out popup in which the confirm button passes the dialog to CheckOutCall.checkOut,
 * and a tappable span in the notice text closes the dialog and calls CheckOutCall.click.
 */
package com.velbera.qngj.ui.dialog

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.velbera.qngj.R
import android.content.Context

class CheckOutDialog(context: Context, val callback: CheckOutCall) : CenterPopupView(context) {

    interface CheckOutCall{
        fun checkOut(dialog: CheckOutDialog)
        fun click()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.check_out_layout
    }

    override fun getMaxWidth(): Int {
        // With no explicit maxWidth the popup takes 90% of the window width, so a 1080 px window
        // gives 972 px.
        return if (popupInfo.maxWidth == 0) (XPopupUtils.getWindowWidth(context) * .9f).toInt()
        else popupInfo.maxWidth
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }

        // The dialog is not dismissed here; checkOut receives it so the caller can close it when
        // done.
        findViewById<Button>(R.id.ok_btn).setOnClickListener {
            callback.checkOut(this)
        }

        val textSpanned = SpannableStringBuilder("3.若有不能正常工作的设备，请点击青禾客服。")

        // 客服字样（下标 17 到 21）可点击
        textSpanned.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#0080FF") //设置文字颜色
                ds.isUnderlineText = false //设置下划线
            }

            // dismiss runs first, so click is called while the popup is already closing.
            override fun onClick(widget: View) {
                dismiss()
                callback.click()
            }

        }, 17, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod lets the ClickableSpan receive taps, and the transparent highlight
        // hides the pressed background on the linked text.
        findViewById<TextView>(R.id.content_tv).movementMethod = (LinkMovementMethod.getInstance())
        findViewById<TextView>(R.id.content_tv).highlightColor = Color.TRANSPARENT
        findViewById<TextView>(R.id.content_tv).text = (textSpanned)
    }
}
