/*
 * Handles a password reset form. Both fields must be filled in and must match before
 * mobileUpdatePasswordV2 is sent. The request carries the "mobile_id" that PwdLoginActivity stored
 * at login. A loading dialog covers the request until either callback hides it.
 */
package com.velbera.qngj.ui.activity

import android.text.TextUtils
import android.widget.Button

import com.velbera.qngj.R
import com.velbera.qngj.mode.common.MyActivity
import com.velbera.qngj.mode.net.RetrofitClient
import com.velbera.qngj.mode.util.helper.InputTextHelper
import com.velbera.qngj.mode.util.sp.SpUtil
import com.velbera.qngj.ui.widget.view.PasswordEditText

import okhttp3.ResponseBody
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PwdResetActivity : MyActivity() {

    override fun getLayoutId(): Int = R.layout.activity_reset_pwd

    override fun initData() {
        // Registers both password fields with the confirm button through InputTextHelper.
        InputTextHelper.with(this)
                .addView(findViewById<PasswordEditText> (R.id.pwd_1))
                .addView(findViewById<PasswordEditText> (R.id.pwd_2))
                .setMain(findViewById<Button> (R.id.sour_btn))
                .build()
    }

    override fun initView() {
        findViewById<Button> (R.id.sour_btn).setOnClickListener {
            val pwd1 = findViewById<PasswordEditText> (R.id.pwd_1).text.toString()
            val pwd2 = findViewById<PasswordEditText> (R.id.pwd_2).text.toString()
            // The empty check runs before the match check. Two empty fields therefore get the
            // "cannot be empty" message, not the mismatch one.
            if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
                toast("密码不能为空")
                return@setOnClickListener
            }
            if (pwd1 != pwd2) {
                toast("密码不一致,请重新输入")
                return@setOnClickListener
            }
            showDialog()
            // The user id comes from shared preferences rather than from an intent extra.
            RetrofitClient.client().mobileUpdatePasswordV2(SpUtil.getString("mobile_id"),pwd1).enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    hideDialog()
                    // Transport failures show only a generic network-error toast, and the page
                    // stays open for another try.
                    toast("网络异常")
                }

                // Retrofit calls onResponse for any HTTP status. Only a body with code 0 shows the
                // success toast and closes the page; otherwise the body's msg is shown.
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    hideDialog()
                    // A missing body is parsed as "{}". optInt then returns -1, so the fallback
                    // "修改失败" message is shown.
                    val body = JSONObject(response.body()?.string() ?: "{}")
                    if (body.optInt("code", -1) != 0) {
                        toast(body.optString("msg", "修改失败"))
                        return
                    }
                    toast("修改成功")
                    finish()
                }

            })
        }

    }
}
