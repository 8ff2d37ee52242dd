/*
 * Centered popup that shows a name and an ID code and lets the user accept them through ok or
 * enter them again through input.
 */
package com.velbera.qngj.ui.dialog

import android.content.Context
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.lxj.xpopup.core.CenterPopupView
import com.velbera.qngj.R

class ConfirmIdCardDialog(
    val name: String,
    val code: String,
    context: Context,
    val callback: ConfirmCallback
) : CenterPopupView(context) {

    interface ConfirmCallback {
        fun ok()
        fun input()
    }

    override fun getImplLayoutId() = R.layout.confirm_id_card_dialog

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.name_tv).text = name
        findViewById<TextView>(R.id.code_tv).text = code
        // Each action dismisses the popup before calling its callback.
        findViewById<AppCompatButton>(R.id.sure_btn).setOnClickListener {
            dismiss()
            callback.ok()
        }
        findViewById<TextView>(R.id.input_tv).setOnClickListener {
            dismiss()
            callback.input()
        }
    }
}
