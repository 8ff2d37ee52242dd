/*
 * Hub screen with two cards. One opens QRCodeActivity and forwards the "auth_card" and "auth_name"
 * extras this screen received. The other asks XXPermissionsUtil for camera access and opens the
 * zxing CaptureActivity scanner only from the granted callback, so a denial does nothing.
 */
package com.velbera.qngj.ui.activity

import android.content.Intent
import androidx.cardview.widget.CardView
import com.velbera.qngj.R
import com.velbera.qngj.mode.common.MyActivity
import com.velbera.qngj.mode.util.XXPermissionsUtil
import com.yzq.zxinglibrary.android.CaptureActivity

class ScanAuthActivity : MyActivity() {

    val requestCode = 11

    override fun getLayoutId(): Int = R.layout.activity_scan_auth

    override fun initView() {
        val idCard = intent.getStringExtra("auth_card")
        val realName = intent.getStringExtra("auth_name")
        val qrCodeCard = findViewById<CardView>(R.id.qr_code_rd)

        //跳转到乘车码
        qrCodeCard.setOnClickListener {
            // Values are copied from the incoming intent; a missing extra is forwarded as null,
            // leaving the matching text empty on the next screen.
            val intent =
                Intent(context, QRCodeActivity::class.java).apply {
                    putExtra("auth_card", idCard)
                    putExtra("auth_name", realName)
                }
            startActivity(intent)
        }

        //跳转到扫一扫
        findViewById<CardView>(R.id.scan_one_scan_rd).setOnClickListener {
            XXPermissionsUtil.camera(this, object : XXPermissionsUtil.PermissionCallback {
                override fun Call() {
                    // Started with plain startActivity, not for a result.
                    startActivity(Intent(context, CaptureActivity::class.java))
                }

                override fun Fail() {
                }
            })
        }
    }

    override fun initData() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }
}
