/*
 * Lets a user reset the password with a phone number, an SMS code and the new password typed
 * twice. The get_code view checks the phone, starts its countdown and asks for an SMS code; the
 * submit button checks all four fields in order and stops at the first failure with a toast. Valid
 * input goes to mobileUpdatePasswordV1, whose raw reply body is parsed as JSON. The countdown is
 * stopped when the screen is destroyed.
 */
package com.velbera.qngj.ui.activity

import android.text.TextUtils
import android.widget.Button
import com.velbera.qngj.R
import com.velbera.qngj.mode.common.MyActivity
import com.velbera.qngj.mode.net.RetrofitClient
import com.velbera.qngj.mode.util.InterfaceTool
import com.velbera.qngj.mode.util.helper.InputTextHelper
import com.velbera.qngj.ui.widget.view.ClearEditText
import com.velbera.qngj.ui.widget.view.CountdownView
import com.velbera.qngj.ui.widget.view.PasswordEditText
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgetPwdActivity : MyActivity() {
    override fun getLayoutId(): Int = R.layout.activity_pwd

    override fun initView() {
        // The four inputs are registered with sour_btn as the main view; the click handler below
        // still checks every field itself.
        InputTextHelper.with(this)
                .addView(findViewById(R.id.phone_et))
                .addView(findViewById(R.id.code_et))
                .addView(findViewById(R.id.pwd_1) as PasswordEditText)
                .addView(findViewById(R.id.pwd_2) as PasswordEditText)
                .setMain(findViewById(R.id.sour_btn))
                .build()
        findViewById<Button>(R.id.sour_btn).setOnClickListener {
            var phone = findViewById<ClearEditText>(R.id.phone_et).text.toString()
            var code = findViewById<ClearEditText>(R.id.code_et).text.toString()
            var pwd1 = findViewById<PasswordEditText>(R.id.pwd_1).text.toString()
            var pwd2 = findViewById<PasswordEditText>(R.id.pwd_2).text.toString()
            if (TextUtils.isEmpty(phone)) {
                toast("手机号不能为空!")
                return@setOnClickListener
            }
            // Only the length is checked, so "1380013800" with 10 characters is rejected while any
            // 11 characters pass.
            if(phone.length!=11){
                toast("手机号格式不正确")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(code)) {
                toast("验证码不能为空!")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
                toast("密码不能为空!")
                return@setOnClickListener
            }
            // Both passwords must be non-empty and equal, and only pwd1 is sent.
            if (pwd1 != pwd2) {
                toast("两次密码不一致!")
                return@setOnClickListener
            }
            showDialog()
            RetrofitClient.client().mobileUpdatePasswordV1(phone, pwd1, code).enqueue(object :
                    Callback<ResponseBody> {
                // A network failure only hides the dialog and shows no message.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    hideDialog()
                }

                // Only a reply whose body has code 0 reports success and closes; otherwise the
                // body's msg is shown and the screen stays open.
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    hideDialog()
                    // A missing body becomes "{}", so optInt returns -1 and the default failure
                    // text is shown.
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
        findViewById<CountdownView>(R.id.get_code).setOnClickListener {
            val phone = findViewById<ClearEditText>(R.id.phone_et).text.toString()
            if (TextUtils.isEmpty(phone)) {
                toast("手机号不能为空!")
                return@setOnClickListener
            }
            if(phone.length!=11){
                toast("手机号格式不正确")
                return@setOnClickListener
            }
            // The countdown starts before the SMS request is sent, whatever that request's
            // outcome.
            findViewById<CountdownView>(R.id.get_code).start()
            InterfaceTool.smsCode(this, phone)
        }
    }

    override fun initData() {
    }

    /**
     * Stops the countdown that get_code may have started.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<CountdownView>(R.id.get_code).stop()
    }
}
