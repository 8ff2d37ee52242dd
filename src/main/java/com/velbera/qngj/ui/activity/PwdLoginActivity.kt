/*
 * Handles phone-and-password login. The commit button reads both fields and checks the phone with
 * RegexUtils.checkMobile before calling mobilePassLogin. A response with non-empty data stores
 * that value under "mobile_id", which PwdResetActivity later sends. It then opens HomeActivity and
 * closes the stacked activities through ActivityStackManager. The title bar and the code-login
 * link only close this screen or open the reset-password dialog.
 */
package com.velbera.qngj.ui.activity

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.velbera.qngj.R
import com.velbera.qngj.mode.common.MyActivity
import com.velbera.qngj.mode.net.BaseRetrofitCallback
import com.velbera.qngj.mode.net.RetrofitClient
import com.velbera.qngj.mode.net.bean.LoginBean
import com.velbera.qngj.mode.util.DialogUtil
import com.velbera.qngj.mode.util.RegexUtils
import com.velbera.qngj.mode.util.helper.ActivityStackManager
import com.velbera.qngj.mode.util.helper.InputTextHelper
import com.velbera.qngj.mode.util.sp.SpUtil
import com.velbera.qngj.ui.widget.view.ClearEditText
import com.velbera.qngj.ui.widget.view.PasswordEditText

import org.jetbrains.anko.startActivity

import retrofit2.Call

/**
 * 密码登录
 */
class PwdLoginActivity : MyActivity() {
    override fun getLayoutId(): Int  = R.layout.activity_pwd_login
    override fun initData() {
    }
    override fun initView() {
        // Registers both input fields with the commit button through InputTextHelper.
        InputTextHelper.with(this).addView(findViewById<PasswordEditText> (R.id.et_login_password)).addView(findViewById<ClearEditText> (R.id.et_login_phone)).setMain(findViewById<AppCompatButton> (R.id.btn_login_commit)).build()
        // Leads back to the previous screen, the code-login page.
        findViewById<TextView>(R.id.code_login).setOnClickListener { finish() }
        findViewById<TitleBar>(R.id.title_bar).setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onTitleClick(v: View?) {
            }

            override fun onRightClick(v: View?) {
                // The right title-bar action opens the reset-password dialog and does not leave
                // this screen.
                DialogUtil.resetPwd(mContext)
            }
        })
        findViewById<AppCompatButton> (R.id.btn_login_commit).setOnClickListener {
            val phone=findViewById<ClearEditText> (R.id.et_login_phone).text.toString()
            val pwd=findViewById<PasswordEditText> (R.id.et_login_password).text.toString()
            // Only the phone number is validated here. A badly formed number shows an error toast
            // and sends no request.
            if (RegexUtils.checkMobile(phone)) {
                showDialog()
                RetrofitClient.client().mobilePassLogin(phone, pwd).enqueue(object : BaseRetrofitCallback<LoginBean> (){
                    override fun onSuccess(call: Call<LoginBean>?, response: LoginBean) {
                        hideDialog()
                        // TextUtils.isEmpty also treats null data as failure, and the server's msg
                        // is shown instead.
                        if (!TextUtils.isEmpty(response.data)){
                            toast("登录成功")
                            // This id is the login key that the password reset reads back.
                            SpUtil.put("mobile_id",response.data)
                            startActivity<HomeActivity>()
                            // HomeActivity is started before the stack is cleared, and
                            // HomeActivity's class is passed to finishAllActivities. This screen
                            // then finishes itself.
                            ActivityStackManager.getInstance().finishAllActivities(HomeActivity::class.java);
                            finish()
                        }else{
                            toast(response.msg)
                        }
                    }

                    override fun onFailure(call: Call<LoginBean>, e: Throwable) {
                        // The base class handling runs first. The dialog is then hidden and a
                        // generic network-error toast is shown.
                        super.onFailure(call, e)
                        hideDialog()
                        toast("网络异常")
                    }

                })

            } else {
                toast(R.string.common_phone_input_error)
            }

        }
    }

}
