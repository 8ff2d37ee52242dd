/*
 * Shows a bundled HTML page chosen by the integer extra "action": 1 sets the privacy policy title
 * and page, 2 the service agreement.
 */
package com.velbera.qngj.ui.activity

import android.webkit.WebView

import com.hjq.bar.TitleBar
import com.velbera.qngj.R
import com.velbera.qngj.mode.common.MyActivity

class HtmlActivity : MyActivity() {
    override fun getLayoutId(): Int {
        return R.layout.html_activity
    }

    override fun initView() {
        var url: String = ""
        // Any other value, including the -1 default for a missing extra, leaves the title
        // unchanged and url empty.
        when (intent.getIntExtra("action", -1)) {
            1 -> {
                findViewById<TitleBar>(R.id.title_bar).setTitle("隐私政策")
                url = "private_strategy"
            }
            2 -> {
                findViewById<TitleBar>(R.id.title_bar).setTitle("服务协议")
                url = "user_service"
            }
        }
        findViewById<WebView>(R.id.webView).loadUrl("file:android_asset/$url.html")
    }

    override fun initData() {

    }
}
