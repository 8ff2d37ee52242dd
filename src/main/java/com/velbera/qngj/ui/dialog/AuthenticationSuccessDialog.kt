/*
 * Shows a centered popup with a PIN field and a confirm button. The callback is the only way the
 * PIN leaves the dialog.
 */
package com.velbera.qngj.ui.dialog

import android.content.Context
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import com.hjq.toast.ToastUtils
import com.lxj.xpopup.core.CenterPopupView
import com.velbera.qngj.R

/**
 * Shown once the identity check has passed: asks for the 6-digit EID PIN and hands it to the
 * callback, which binds the EID. An empty PIN, or one that is not 6 digits, keeps the dialog open
 * with a hint.
 */
class AuthenticationSuccessDialog(context: Context, private val callback: CallbackEid) : CenterPopupView(context) {

    interface CallbackEid {
        fun callEid(pin: String)
    }

    override fun getImplLayoutId(): Int = R.layout.authentication_success_dialog

    override fun onCreate() {
        super.onCreate()
        findViewById<Button>(R.id.confirm_btn).setOnClickListener {
            // Surrounding spaces are dropped before the check, so " 123456 " is accepted as
            // 123456.
            val pin = findViewById<EditText>(R.id.pin_et).text.toString().trim()
            if (TextUtils.isEmpty(pin)) {
                ToastUtils.show("请输入PIN码")
            } else if (!pin.matches(Regex("\\d{6}"))) {
                ToastUtils.show("PIN码为6位数字")
            } else {
                // The callback runs before dismiss, and only for a valid PIN.
                callback.callEid(pin)
                dismiss()
            }
        }
    }
}
