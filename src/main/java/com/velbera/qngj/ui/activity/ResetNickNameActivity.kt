/*
 * Lets the user rename themselves: initData links the nickname field to the OK button through
 * InputTextHelper, and initView installs the click handler that submits the name. The request
 * sends the stored "mobile_id" with the typed text, and a loading dialog stays up until either
 * callback hides it. A response code of 0 means success and closes the screen. Any other code
 * shows the server's msg and keeps the screen open for another try.
 */
package com.velbera.qngj.ui.activity

import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import com.velbera.qngj.R
import com.velbera.qngj.mode.common.MyActivity
import com.velbera.qngj.mode.net.BaseRetrofitCallback
import com.velbera.qngj.mode.net.RetrofitClient
import com.velbera.qngj.mode.net.bean.CommonBean
import com.velbera.qngj.mode.util.helper.InputTextHelper
import com.velbera.qngj.mode.util.sp.SpUtil
import retrofit2.Call

class ResetNickNameActivity : MyActivity() {
    override fun getLayoutId() = R.layout.activity_reset_nickname

    override fun initData() {
        InputTextHelper.with(this).addView(findViewById<EditText?>(R.id.nickname_et))
            .setMain(findViewById<Button?>(R.id.ok_btn)).build()
    }

    override fun initView() {
        findViewById<Button>(R.id.ok_btn).setOnClickListener {
            val nickNameEt = findViewById<EditText>(R.id.nickname_et)
            val nickNameStr = nickNameEt.text.toString()
            // Only a completely empty string is rejected; a whitespace-only name such as "  "
            // passes and is sent unchanged.
            if (TextUtils.isEmpty(nickNameStr)) {
                toast("昵称不能为空")
            } else {
                showDialog()
                RetrofitClient.client()
                    .mobileUpdateNickName(SpUtil.getString("mobile_id"), nickNameStr)
                    .enqueue(object : BaseRetrofitCallback<CommonBean>() {
                    override fun onSuccess(call: Call<CommonBean>, response: CommonBean) {
                        hideDialog()
                        if (response.code != 0) {
                            toast(response.msg)
                            return
                        }
                        toast("修改成功")
                        finish()
                    }

                    override fun onFailure(call: Call<CommonBean>, t: Throwable) {
                        // super.onFailure runs first so the base callback's own handling still
                        // happens, then the dialog is dismissed and a generic network message
                        // shown.
                        super.onFailure(call, t)
                        hideDialog()
                        toast("网络异常")

                    }
                })
            }
        }
    }
}
