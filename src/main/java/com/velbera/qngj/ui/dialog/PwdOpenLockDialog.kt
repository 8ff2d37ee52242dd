/*
 * Displays either a lock password or, when no password is given, an authorization code that can be
 * copied. onCreate makes the choice once, based on whether pwd is empty. The code branch relabels
 * the title and button and swaps the button's action from dismissing to copying.
 */
package com.velbera.qngj.ui.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hjq.toast.ToastUtils
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.velbera.qngj.R

/**
 * 密码开锁 查看房锁弹框
 */
class PwdOpenLockDialog(private val pwd: String, val code: String, context: Context) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.pwd_open_layout
    }

    override fun getMaxWidth(): Int {
        // A nonzero maxWidth from the popup settings wins. Otherwise the popup takes 90% of the
        // window width.
        return if (popupInfo.maxWidth === 0) (XPopupUtils.getWindowWidth(context) * .9f).toInt() else popupInfo.maxWidth
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.close).setOnClickListener { dismiss() }
        findViewById<Button>(R.id.ok_btn).setOnClickListener { dismiss() }
        // A null or empty pwd both take the code branch, which ignores pwd entirely.
        if (!TextUtils.isEmpty(this.pwd)) {
            findViewById<TextView>(R.id.open_pwd_tv).text = pwd
            findViewById<TextView>(R.id.open_pwd_tv).letterSpacing = 0.3f
            findViewById<LinearLayout>(R.id.tip_ll).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.tip_ll).visibility = View.GONE
            findViewById<TextView>(R.id.open_pwd_tv).letterSpacing = 0.9f
            findViewById<TextView>(R.id.open_pwd_tv).text = code
            findViewById<TextView>(R.id.pwd_title_tv).text = "您的入住授权码是"
            findViewById<Button>(R.id.ok_btn).text = "复制"
            // Replaces the dismiss listener set above. In this branch the button copies the code
            // to the clipboard, shows a toast, then closes. If the clipboard service comes back
            // null, the copy is skipped but the toast still shows.
            findViewById<Button>(R.id.ok_btn).setOnClickListener {

                val clipboard: ClipboardManager? = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                val clip = ClipData.newPlainText("Label", code)
                clipboard?.setPrimaryClip(clip)
                ToastUtils.show("复制授权码成功")
                dismiss()
            }
        }
    }
}
