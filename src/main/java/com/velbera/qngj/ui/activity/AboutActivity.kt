/*
 * Shows a back button that closes the page, and fills the version text with the installed
 * package's version name.
 */
package com.velbera.qngj.ui.activity

import android.widget.TextView
import com.velbera.qngj.R
import com.velbera.qngj.mode.common.MyActivity

/**
 * About page: the app name (from the layout) and the installed version name.
 */
class AboutActivity : MyActivity() {
    override fun getLayoutId(): Int = R.layout.about_activity

    override fun initView() {
        findViewById<TextView>(R.id.back_tv).setOnClickListener { finish() }
    }

    override fun initData() {
        // A null version name becomes "", so the label reads "版本号：v" rather than containing null.
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        findViewById<TextView>(R.id.version_tv).text = "版本号：v$versionName"
    }
}
