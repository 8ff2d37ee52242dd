/*
 * Shows a centered popup where a guest types an authorization code into a split input box, then
 * opens the order list with that code once it is long enough. A text watcher copies the field into
 * mContent after every edit. The confirm button checks mContent instead of reading the field
 * itself.
 */
package com.velbera.qngj.ui.dialog

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Button
import android.widget.ImageView
import com.hjq.toast.ToastUtils
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.velbera.qngj.R
import com.velbera.qngj.ui.activity.OrderListActivity
import com.velbera.qngj.ui.widget.SplitEditTextView
import org.jetbrains.anko.startActivity

/**
 * 描述: 房客入住输入授权码的弹窗
 */
class PreviewCodeDialog(context: Context) : CenterPopupView(context) {
    /**
     * Holds the latest text of the split input. It stays empty until the first edit, so an
     * untouched field fails the empty check.
     */
    private var mContent: String = ""

    override fun getImplLayoutId(): Int {
        return R.layout.input_code_layout
    }

    override fun getMaxWidth(): Int {
        // Caps the width at 90% of the window, e.g. 972 px on a 1080 px wide screen.
        return (XPopupUtils.getWindowWidth(context) * .9).toInt()
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }

        val splitEditTextView = findViewById<SplitEditTextView>(R.id.splitEdit)
        splitEditTextView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                mContent = s.toString()
            }
        })
        findViewById<Button>(R.id.ok_btn).setOnClickListener {
            // An empty code and a code shorter than six characters each get their own toast. Only
            // six or more characters reach the activity start.
            if (TextUtils.isEmpty(mContent)) {
                ToastUtils.show("请输入授权码")
            } else if (mContent.length < 6) {
                ToastUtils.show("授权码不完整")
            } else {
                context.startActivity<OrderListActivity>("share_code" to mContent)
            }
        }
    }
}
