/*
 * Presents the service and privacy notice, with the two bracketed document titles inside the text
 * made tappable. Each title opens HtmlActivity with its own action value. Pressing the confirm
 * text stores a flag through SpUtil and closes the popup.
 */
package com.velbera.qngj.ui.dialog

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.velbera.qngj.R
import com.velbera.qngj.mode.util.sp.SpUtil
import com.velbera.qngj.ui.activity.HtmlActivity
import org.jetbrains.anko.startActivity

/**
 * 服务/隐私政策弹框
 */
class ServiceDialog(context: Context) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.service_dialog
    }

    override fun onCreate() {
        super.onCreate()
        val begin = "我们非常重视您的个人信息和隐私保护。为了更好的保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《雀鸟管家服务协议》与《雀鸟管家隐私政策》内的所有条款，尤其是："

        val style = SpannableStringBuilder(begin)

        //找到目标字符串的开始并结束位置
        val targetStart: Int = begin.indexOf("《雀鸟管家服务协议》")
        // indexOf finds each title in the literal above, so the start is never -1. The end adds
        // the title length, 10 characters, to give the exclusive end of the span.
        val targetEnd: Int = targetStart + "《雀鸟管家服务协议》".length

        val targetStart1: Int = begin.indexOf("《雀鸟管家隐私政策》")
        val targetEnd1: Int = targetStart1 + "《雀鸟管家隐私政策》".length

        //用于设置可点击
        val click1: ClickableSpan = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#FFB903")
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                // The two spans differ only in the action value passed, 2 here and 1 for the
                // second title.
                context.startActivity<HtmlActivity>("action" to 2)
            }
        }

        //用于设置可点击
        val click2: ClickableSpan = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#FFB903")
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                context.startActivity<HtmlActivity>("action" to 1)
            }
        }


        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from joining the link.
        style.setSpan(click1, targetStart, targetEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        style.setSpan(click2, targetStart1, targetEnd1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // LinkMovementMethod routes touches to the ClickableSpans; without it, taps on the titles
        // do nothing. The transparent highlight hides the tint drawn over a tapped span.
        findViewById<TextView>(R.id.content_tv).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.content_tv).highlightColor = Color.TRANSPARENT
        //设置内容
        findViewById<TextView>(R.id.content_tv).text = style


        findViewById<TextView>(R.id.ok_tv).setOnClickListener {
            // The flag is written only from this button, so closing the popup any other way leaves
            // it unset.
            SpUtil.put("is_first_launcher", true)
            dismiss()
        }
    }
}
