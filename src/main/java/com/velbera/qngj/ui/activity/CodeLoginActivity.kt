/*
 * Runs the SMS-code login screen: it shows the target phone number, counts down a resend button,
 * and logs in once six digits are entered. A main-thread Handler drives the countdown by posting
 * message 120 every second until the counter reaches zero. Typing the sixth digit shows a dialog
 * and schedules the login request one second later. A non-empty `data` in the response is saved as
 * "mobile_id" and leads to HomeActivity; otherwise the input underline turns red and the server
 * message is toasted.
 */
package com.velbera.qngj.ui.activity

import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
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
import com.velbera.qngj.mode.util.InterfaceTool
import com.velbera.qngj.mode.util.helper.ActivityStackManager
import com.velbera.qngj.mode.util.sp.SpUtil
import com.velbera.qngj.ui.widget.SplitEditTextView

import org.jetbrains.anko.startActivity

import retrofit2.Call

import java.util.Timer
import java.util.TimerTask

/**
 * 输入验证的登录
 */
class CodeLoginActivity : MyActivity() {

    /**
     * Seconds left on the resend countdown. It is decremented before being shown, so the first
     * label reads 59s, and it goes back to 60 when it hits 0.
     */
    private var num: Int = 60

    private var codeHandler: CodeHandler? = null
    /** Sends the login 1000 ms after the code is complete; cancelled with the screen. */
    private val timer = Timer()

    override fun getLayoutId(): Int {
        return R.layout.activity_input_code_login
    }

    override fun initView() {
        val phone = intent.getStringExtra("phone")
        val phoneText = findViewById<TextView>(R.id.phone_text)
        phoneText.text = "已发到: +86$phone"

        findViewById<AppCompatButton>(R.id.regain_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The button is enabled only after the countdown ends and `num` has been reset, so
                // this restarts the countdown from 60 while a new code is requested and the old
                // input is cleared.
                codeHandler?.sendEmptyMessageDelayed(120, 1000)
                InterfaceTool.smsCode(this@CodeLoginActivity, phone)
                findViewById<SplitEditTextView>(R.id.splitEdit1).setText("")
            }
        })

        findViewById<SplitEditTextView>(R.id.splitEdit1).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Only a length of exactly 6 triggers login. Any other length restores the normal
                // underline colour, which clears a red error left by a failed attempt.
                if (s != null && s.length == 6) {
                    showDialog()
                    // Login is sent 1000 ms later on the timer thread, while the dialog stays shown.
                    timer.schedule(object : TimerTask() {
                        override fun run() {
                            // The Editable is read when this runs, one second after the sixth
                            // digit, not when that digit was typed.
                            login(phone, s)
                        }
                    }, 1000)

                } else {
                    findViewById<SplitEditTextView>(R.id.splitEdit1)
                        .setmUnderlineFocusColor(getColor(R.color.main_color))
                }
            }
        })

        findViewById<TitleBar>(R.id.title_bar).setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: View) {
                finish()
            }

            override fun onTitleClick(titleBar: View?) {
            }

            override fun onRightClick(titleBar: View) {
                DialogUtil.resetPwd(mContext)
            }
        })

        codeHandler = CodeHandler()
        codeHandler?.sendEmptyMessageDelayed(120, 1000)
    }

    fun login(phone: String, s: Editable) {
        RetrofitClient.client().mobileSmsLogin(phone, s.toString())
            .enqueue(object : BaseRetrofitCallback<LoginBean>() {
                override fun onSuccess(call: Call<LoginBean>, response: LoginBean) {
                    hideDialog()

                    // An empty `data` counts as a rejected code, even though the request itself
                    // succeeded.
                    if (!TextUtils.isEmpty(response.data)) {
                        SpUtil.put("mobile_id", response.data)
                        // Opening HomeActivity and then clearing the activity stack with
                        // HomeActivity passed leaves no way back to the login screens.
                        startActivity<HomeActivity>()
                        ActivityStackManager.getInstance().finishAllActivities(HomeActivity::class.java)
                        finish()

                    } else {
                        findViewById<SplitEditTextView>(R.id.splitEdit1)
                            .setmUnderlineFocusColor(getColor(R.color.color_line_red))
                        toast(response.msg)
                    }
                }

                override fun onFailure(call: Call<LoginBean>, e: Throwable) {
                    super.onFailure(call, e)
                    hideDialog()
                }
            })
    }

    inner class CodeHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Message 120 is the only one handled; any other `what` value is ignored.
                120 -> {
                    num--
                    refreshText(num)
                }
            }
        }
    }

    /**
     * Worked example: with `num` at 1, the handler decrements it to 0 and calls this with 0, which
     * resets the field to 60, re-enables the button and stops posting. The parameter hides the
     * field, so `this.num` is needed to reset it.
     */
    fun refreshText(num: Int) {
        if (num != 0) {
            findViewById<AppCompatButton>(R.id.regain_btn).text = "重新获取(${num}s)"
            findViewById<AppCompatButton>(R.id.regain_btn).isEnabled = false
            codeHandler?.sendEmptyMessageDelayed(120, 1000)

        } else {
            this.num = 60
            findViewById<AppCompatButton>(R.id.regain_btn).text = "重新获取"
            findViewById<AppCompatButton>(R.id.regain_btn).isEnabled = true
        }
    }

    override fun initData() {
    }

    override fun onDestroy() {
        // Cancelling drops a login that is still waiting for its one-second delay, so no request
        // starts after the screen is gone.
        timer.cancel()
        super.onDestroy()
    }
}
