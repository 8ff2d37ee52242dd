/*
 * initView wires the mode switch, the SMS code button and submit. commit then checks the fields of
 * the chosen mode and sends one request. The phone comes from the "user_phone" preference, both
 * for the SMS code and for the change itself. A loading dialog covers the request and is hidden on
 * every answer or failure.
 */
package com.velbera.qngj.ui.activity

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import com.velbera.qngj.R
import com.velbera.qngj.mode.common.MyActivity
import com.velbera.qngj.mode.net.BaseRetrofitCallback
import com.velbera.qngj.mode.net.RetrofitClient
import com.velbera.qngj.mode.net.bean.EidCommonBean
import com.velbera.qngj.mode.util.InterfaceTool
import com.velbera.qngj.mode.util.sp.SpUtil
import com.velbera.qngj.ui.widget.view.CountdownView
import retrofit2.Call

/**
 * Changes the EID PIN of the stored phone, either with the old PIN (updatePinTypeOne) or with an
 * SMS code (updatePinTypeTwo). Both PINs are 6 digits; the screen closes when the server answers
 * code 0, otherwise its msg is shown.
 */
class SetPinActivity : MyActivity() {
    /**
     * The match covers the whole string, so five or seven digits, or any letter, fail.
     */
    private val pinRegex = Regex("\\d{6}")
    /**
     * Set by the radio group, this flag picks which fields are shown and which request commit
     * sends. It starts in old-PIN mode.
     */
    private var bySms = false

    override fun getLayoutId(): Int = R.layout.set_pin_activity

    override fun initView() {
        findViewById<TextView>(R.id.back_tv).setOnClickListener { finish() }
        findViewById<RadioGroup>(R.id.type_rg).setOnCheckedChangeListener { _, checkedId ->
            bySms = checkedId == R.id.sms_rb
            // Only the fields of the active mode are visible.
            findViewById<View>(R.id.old_pin_ll).visibility = if (bySms) View.GONE else View.VISIBLE
            findViewById<View>(R.id.code_ll).visibility = if (bySms) View.VISIBLE else View.GONE
        }
        findViewById<CountdownView>(R.id.get_code).setOnClickListener {
            val phone = SpUtil.getString("user_phone")
            if (TextUtils.isEmpty(phone)) {
                toast("未获取到手机号")
                return@setOnClickListener
            }
            // The countdown starts only once a phone is known, just before the code is requested.
            findViewById<CountdownView>(R.id.get_code).start()
            InterfaceTool.smsCode(this, phone)
        }
        findViewById<Button>(R.id.commit_btn).setOnClickListener { commit() }
    }

    override fun initData() {
        findViewById<TextView>(R.id.phone_tv).text = "验证码将发送至：${SpUtil.getString("user_phone")}"
    }

    private fun commit() {
        val phone = SpUtil.getString("user_phone")
        val newPin = findViewById<EditText>(R.id.new_pin_et).text.toString()
        // Each branch assigns the request once, and only after its own checks pass.
        val request: Call<EidCommonBean>
        if (bySms) {
            val code = findViewById<EditText>(R.id.code_et).text.toString()
            // In SMS mode the code is checked only for being empty, then the new PIN for its
            // format. In old-PIN mode the old PIN is checked before the new one. Either way, the
            // first failing field sets the message.
            if (TextUtils.isEmpty(code)) {
                toast("验证码不能为空!")
                return
            }
            if (!checkNewPin(newPin)) return
            request = RetrofitClient.client().updatePinTypeTwo(phone, newPin, code)
        } else {
            val oldPin = findViewById<EditText>(R.id.old_pin_et).text.toString()
            if (TextUtils.isEmpty(oldPin)) {
                toast("原PIN码不能为空!")
                return
            }
            if (!pinRegex.matches(oldPin)) {
                toast("原PIN码为6位数字")
                return
            }
            if (!checkNewPin(newPin)) return
            request = RetrofitClient.client().updatePinTypeOne(phone, newPin, oldPin)
        }
        showDialog()
        request.enqueue(object : BaseRetrofitCallback<EidCommonBean>() {
            override fun onSuccess(call: Call<EidCommonBean>?, response: EidCommonBean) {
                hideDialog()
                // Any code other than 0 shows the server's msg and keeps the screen open for
                // another try.
                if (response.code == 0) {
                    toast("修改成功")
                    finish()
                } else {
                    toast(response.msg)
                }
            }

            override fun onFailure(call: Call<EidCommonBean>, e: Throwable) {
                // The base handling runs first, then the dialog closes and a generic network
                // message is shown.
                super.onFailure(call, e)
                hideDialog()
                toast("网络异常")
            }
        })
    }

    /**
     * Stops at the first problem, shows the matching message and returns false.
     */
    private fun checkNewPin(newPin: String): Boolean {
        if (TextUtils.isEmpty(newPin)) {
            toast("新PIN码不能为空!")
            return false
        }
        if (!pinRegex.matches(newPin)) {
            toast("新PIN码为6位数字")
            return false
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so that it does not keep running after the screen is gone.
        findViewById<CountdownView>(R.id.get_code).stop()
    }
}
