/*
 * Screen for entering a phone number and code, where InputTextHelper ties both inputs to the
 * complete button. The code button checks only that the phone field is non-empty and shows a
 * toast. The complete button reads neither field and goes straight to FaceCheckActivity.
 */
package com.velbera.qngj.ui.activity

import android.text.TextUtils
import com.velbera.qngj.R
import com.velbera.qngj.mode.common.MyActivity
import com.velbera.qngj.mode.util.helper.InputTextHelper
import kotlinx.android.synthetic.main.activity_add_phone.*
import org.jetbrains.anko.startActivity

class AddPhoneActivity : MyActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_add_phone
    }

    override fun initView() {
        InputTextHelper.with(this)
            .addView(code_et)
            .addView(phone_et)
            .setMain(complete_btn)
            .build()
        get_code.setOnClickListener {
            if (TextUtils.isEmpty(phone_et.text.toString())) {
                toast("手机号不能为空!")
            } else {
                // The toast is this branch's only effect, and no request is made in this handler.
                toast("发送验证码")
            }
        }
        complete_btn.setOnClickListener {
            toast("添加手机号成功,去人脸检测")
            startActivity<FaceCheckActivity>()
        }
    }

    override fun initData() {
    }


}
