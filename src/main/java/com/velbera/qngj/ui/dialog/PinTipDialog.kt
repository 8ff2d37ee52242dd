/*
 * Centered popup that only displays the pin_tip_dialog layout and adds no behaviour of its own.
 */
package com.velbera.qngj.ui.dialog

import android.content.Context
import com.lxj.xpopup.core.CenterPopupView
import com.velbera.qngj.R

class PinTipDialog(context: Context) : CenterPopupView(context) {
    override fun getImplLayoutId() = R.layout.pin_tip_dialog
}
