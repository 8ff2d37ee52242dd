/*
 * Collects a phone number for SMS login and sends the user on to the code, password or
 * reset-password screens. initView binds the phone field, registers both buttons with this
 * activity's onClick and recolours the underline as the field empties or fills. onClick checks the
 * number, asks InterfaceTool for the SMS code and opens CodeLoginActivity.
 */
package com.velbera.qngj.ui.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.velbera.qngj.R
import com.velbera.qngj.mode.common.MyActivity
import com.velbera.qngj.mode.util.DialogUtil
import com.velbera.qngj.mode.util.InterfaceTool
import com.velbera.qngj.mode.util.RegexUtils
import com.velbera.qngj.mode.util.helper.InputTextHelper
import org.jetbrains.anko.startActivity

class LoginActivity() : MyActivity() {

    companion object {

        /**
         * Builds an explicit intent that carries phone and password as extras; null values are
         * allowed by the parameter types.
         */
        fun start(context: Context, phone: String?, password: String?) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra("phone", phone)
            intent.putExtra("password", password)
            context.startActivity(intent)
        }
    }


    /**
     * Assigned in initView; onClick dereferences it with !!, so clicks are handled only after
     * initView has run.
     */
    private var mPhoneView: EditText? = null

    override fun getLayoutId() = R.layout.login_activity

    override fun initView() {
        mPhoneView = findViewById(R.id.phone);
        val btnOne = findViewById<View>(R.id.btn_one)

        setOnClickListener(btnOne)
        InputTextHelper.with(this).addView(mPhoneView).setMain(btnOne).build()
        findViewById<View>(R.id.pwd_login).setOnClickListener(this)

        mPhoneView?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The line view uses colorLine while the field is empty and main_color once it
                // holds any text.
                if (TextUtils.isEmpty(s)) {
                    findViewById<TextView>(R.id.line).setBackgroundColor(getColor(R.color.colorLine))
                } else {
                    findViewById<TextView>(R.id.line).setBackgroundColor(getColor(R.color.main_color))
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

        })
        findViewById<TitleBar>(R.id.title_bar).setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onTitleClick(v: View?) {
            }

            // The right title-bar action opens the reset-password dialog from DialogUtil instead
            // of moving to another screen.
            override fun onRightClick(v: View?) {
                DialogUtil.resetPwd(mContext)
            }
        })
    }

    override fun initData() {
    }

    override fun onClick(v: View) {
        // The phone text is read before the id is checked, so it is read even for pwd_login, which
        // does not use it.
        val phone = mPhoneView!!.text.toString()
        when (v.id) {

            R.id.btn_one -> {
                if (TextUtils.isEmpty(phone)) {
                    toast("手机号不能为空")
                    return
                }
                if (!RegexUtils.checkMobile(phone)) {
                    toast("手机号格式不正确")
                    return
                }
                // CodeLoginActivity opens straight after the SMS request is made, with the same
                // phone number, without waiting for any result from smsCode.
                InterfaceTool.smsCode(this, phone)
                startActivity<CodeLoginActivity>("phone" to phone)
            }
            R.id.pwd_login -> {
                startActivity<PwdLoginActivity>()
            }
            else -> {
            }
        }
    }
}
