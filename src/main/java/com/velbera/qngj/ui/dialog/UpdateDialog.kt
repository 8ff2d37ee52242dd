/*
 * Shows an update prompt with the version name and notes, and hands the download off to the caller
 * through DownloadCallback.
 */
package com.velbera.qngj.ui.dialog

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import com.lxj.xpopup.core.CenterPopupView
import com.velbera.qngj.R

/**
 * 描述: app更新弹窗
 */
class UpdateDialog(context: Context, val content: String, private val versionName: String, val callback: DownloadCallback) : CenterPopupView(context) {

    /**
     * The caller receives the dialog's own progress bar and is responsible for advancing it while
     * downloading.
     */
    interface DownloadCallback {
        fun download(progressBar: ProgressBar)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.update_dailog
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<AppCompatTextView>(R.id.tv_update_name).text = versionName
        findViewById<AppCompatTextView>(R.id.tv_update_content).text = content
        findViewById<AppCompatTextView>(R.id.tv_update_close).setOnClickListener {
            dismiss()
        }
        val progressBar = findViewById<ProgressBar>(R.id.pb_update_progress)
        findViewById<AppCompatTextView>(R.id.tv_update_update).setOnClickListener {
            // Each tap reveals the bar and calls download again. The dialog stays open while the
            // caller works.
            progressBar.visibility = View.VISIBLE
            callback.download(progressBar)
        }
    }
}
