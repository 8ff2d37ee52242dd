/*
 * Bottom popup for entering a name and an ID number, optionally prefilled. Both fields change
 * their style as text appears or clears, and the next button checks that neither is empty before
 * passing both values to ResultBackCall.onSuccess. The popup stays open after success, and the
 * close icon dismisses it without any callback.
 */
package com.velbera.qngj.ui.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import com.hjq.toast.ToastUtils
import com.lxj.xpopup.core.BottomPopupView
import com.velbera.qngj.R
import com.velbera.qngj.mode.util.helper.InputTextHelper
import com.velbera.qngj.ui.widget.view.ClearEditText

class InputIdCardDialog(
    val activity: Activity,
    private val nameSrc: String,
    private val codeSrc: String,
    context: Context,
    val result: ResultBackCall
) : BottomPopupView(context) {
    override fun getImplLayoutId() = R.layout.input_id_card_dialog

    interface ResultBackCall {
        fun onSuccess(name: String, number: String)
    }

    override fun onCreate() {
        super.onCreate()

        // Fields are prefilled only from non-empty values, and an empty source leaves the field as
        // the layout defines it.
        if (!TextUtils.isEmpty(nameSrc)) {
            findViewById<ClearEditText>(R.id.username_et)
                .setText(nameSrc)
        }
        if (!TextUtils.isEmpty(codeSrc)) {
            findViewById<ClearEditText>(R.id.number_et)
                .setText(codeSrc)
        }

        findViewById<ImageView>(R.id.close_iv).setOnClickListener { dismiss() }
        InputTextHelper.with(activity)
            .addView(findViewById<ClearEditText>(R.id.username_et))
            .addView(findViewById<ClearEditText>(R.id.number_et))
            .setMain(findViewById<AppCompatButton>(R.id.next_btn))
            .build()

        findViewById<ClearEditText>(R.id.username_et).addTextChangedListener(object :
            TextWatcher {
            // A typed name turns bold, and clearing it restores normal weight.
            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(s)) {
                    findViewById<ClearEditText>(R.id.username_et).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                } else findViewById<ClearEditText>(R.id.username_et).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        findViewById<ClearEditText>(R.id.number_et).addTextChangedListener(object :
            TextWatcher {
            // A non-empty number gets 0.3 em letter spacing at 17 sp, and an empty one goes back
            // to no extra spacing at 15 sp.
            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(s)) {
                    findViewById<ClearEditText>(R.id.number_et).letterSpacing = 0.3F
                    findViewById<ClearEditText>(R.id.number_et).setTextSize(17F)
                }
                else {
                    findViewById<ClearEditText>(R.id.number_et).letterSpacing = 0F
                    findViewById<ClearEditText>(R.id.number_et).setTextSize(15F)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // Fields are read when tapped and checked in order, so an empty name is reported before an
        // empty number, and onSuccess fires only when both hold text.
        findViewById<AppCompatButton>(R.id.next_btn).setOnClickListener {

            val name = findViewById<ClearEditText>(R.id.username_et).text.toString()
            val code = findViewById<ClearEditText>(R.id.number_et).text.toString()
            if (TextUtils.isEmpty(name)) ToastUtils.show("姓名不能为空")
            else if (TextUtils.isEmpty(code)) ToastUtils.show("证件号码不能为空")
            else
                result.onSuccess(name, code)

        }
    }
}
