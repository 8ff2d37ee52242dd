/*
 * Runs an identity check in two stages and, once the account already has a verified record, turns
 * the same screen into a read-only view of it. On "next", initView checks the inputs, makes a
 * short order id and calls eidCode. A code of 0 leads into auth, which sends the name, card
 * number, that order id and the data from the first reply to eid_identity. onResume asks
 * getEIDIsNull, keyed by the saved user_phone, whether a record exists, and then either fills and
 * locks the form or shows the entry flow. Each path that calls showDialog ends in exactly one
 * hideDialog, in whichever callback finishes the chain.
 */
package com.velbera.qngj.ui.activity

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.velbera.qngj.R
import com.velbera.qngj.mode.common.MyActivity
import com.velbera.qngj.mode.net.BaseRetrofitCallback
import com.velbera.qngj.mode.net.RetrofitClient
import com.velbera.qngj.mode.net.bean.EidCommonBean
import com.velbera.qngj.mode.net.bean.EidInfoBean
import com.velbera.qngj.mode.util.RegexUtils
import com.velbera.qngj.mode.util.helper.InputTextHelper
import com.velbera.qngj.mode.util.sp.SpUtil
import com.velbera.qngj.ui.dialog.PinTipDialog
import com.velbera.qngj.ui.widget.view.ClearEditText
import java.util.Random
import org.jetbrains.anko.startActivity
import retrofit2.Call

class IdCardActivity : MyActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_id_card
    }

    override fun initView() {

        // Registers both text fields with next_btn as the main view through InputTextHelper; the
        // click handler below still checks the values itself.
        InputTextHelper.with(this)
            .addView(findViewById(R.id.name_et))
            .addView(findViewById(R.id.id_card_et))
            .setMain(findViewById<Button>(R.id.next_btn)).build()

        findViewById<View>(R.id.next_btn).setOnClickListener {
            // The checks run in a fixed order: agreement box, empty name, empty card number, then
            // the RegexUtils format check. The first one that fails shows a toast and returns
            // before any request or progress dialog starts.
            if (!findViewById<CheckBox>(R.id.check_box_user_protocol).isChecked) {
                toast("请勾选用户协议")
                return@setOnClickListener
            }
            val userName = findViewById<ClearEditText>(R.id.name_et).text.toString()
            val cardNumber = findViewById<ClearEditText>(R.id.id_card_et).text.toString()

            if (TextUtils.isEmpty(userName)) {
                toast("姓名不能为空")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(cardNumber)) {
                toast("身份证号码不能为空")
                return@setOnClickListener
            }
            if (!RegexUtils.checkIdCard(cardNumber)) {
                toast("身份证号码格式不正确")
                return@setOnClickListener
            }

            // 取随机数的前6位（去掉负号）作为本次请求编号
            // The same number goes to eidCode now and to eid_identity later in auth, so both
            // requests carry the same order id.
            var orderId = Random().nextLong().toString()
            // Worked example: a negative long such as -4821930... is cut to 7 characters,
            // "-482193", so after the minus sign is removed it still has 6 digits, 482193. A
            // positive 9876543... is cut to 6 characters, 987654.
            orderId = orderId.substring(0, if (orderId.startsWith("-")) 7 else 6)

            // Only the negative case still holds a minus sign at this point.
            if (orderId.contains("-")) {
                orderId = orderId.replace("-", "")
            }

            // The dialog stays up through both requests on the success path. It is hidden here
            // only when eidCode fails or returns a non-zero code, and otherwise auth hides it.
            showDialog()
            RetrofitClient.client().eidCode(orderId).enqueue(object :
                BaseRetrofitCallback<EidCommonBean>() {
                override fun onSuccess(call: Call<EidCommonBean>?, response: EidCommonBean) {
                    if (response.code == 0) {
                        auth(userName, cardNumber, response, orderId)
                    } else {
                        hideDialog()
                        toast(response.msg)
                    }
                }

                override fun onFailure(call: Call<EidCommonBean>, e: Throwable) {
                    super.onFailure(call, e)
                    hideDialog()
                }
            })
        }
    }

    /**
     * 认证
     */
    fun auth(name: String, cardNumber: String, eidResponse: EidCommonBean, orderId: String) {
        val responseId = eidResponse.data
        RetrofitClient.client().eid_identity(name, cardNumber, orderId, responseId)
            .enqueue(object : BaseRetrofitCallback<EidCommonBean>() {
                override fun onSuccess(call: Call<EidCommonBean>?, bean: EidCommonBean) {
                    hideDialog()
                    if (bean.code == 0 && bean.msg == "一致") {
                        startActivity<FaceCheckActivity>(
                            "auth_name" to name,
                            "code_name" to responseId,
                            "code_code" to responseId,
                            "auth_card" to cardNumber
                        )
                    } else {
                        toast(bean.msg)
                    }
                }

                override fun onFailure(call: Call<EidCommonBean>, e: Throwable) {
                    super.onFailure(call, e)
                    hideDialog()
                }
            })
    }

    override fun initData() {
        // Opens the PIN help popup; this listener is set once and does not depend on the
        // verification state.
        findViewById<TextView>(R.id.pin_tip_tv).setOnClickListener {
            XPopup.Builder(context).asCustom(PinTipDialog(context))
                .show()
        }
    }

    /**
     * 已通过eid认证则显示认证信息，否则显示认证流程
     */
    override fun onResume() {
        super.onResume()

        showDialog()
        RetrofitClient.client().getEIDIsNull(SpUtil.getString("user_phone"))
            .enqueue(object : BaseRetrofitCallback<EidCommonBean>() {
                override fun onSuccess(call: Call<EidCommonBean>?, response: EidCommonBean) {
                    if (response.code == 0) {
                        RetrofitClient.client()
                            .getFuzzyInformation(SpUtil.getString("user_phone"))
                            .enqueue(object : BaseRetrofitCallback<EidInfoBean>() {
                                override fun onSuccess(
                                    call: Call<EidInfoBean>?,
                                    response: EidInfoBean
                                ) {
                                    hideDialog()
                                    val bean = response.data
                                    // Verified state: the agreement box and next button are
                                    // hidden, the scan button and success area are shown, and the
                                    // name and card fields are filled from the server and
                                    // disabled. The pin and scan listeners are attached again on
                                    // every resume, and each one replaces the earlier listener.
                                    if (bean != null) {
                                        findViewById<CheckBox>(R.id.check_box_user_protocol).visibility =
                                            View.GONE
                                        findViewById<Button>(R.id.next_btn).visibility = View.GONE
                                        findViewById<Button>(R.id.scan_btn).visibility = View.VISIBLE
                                        findViewById<LinearLayout>(R.id.success_ll).visibility =
                                            View.VISIBLE
                                        findViewById<LinearLayout>(R.id.ll_1).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.phone_tv).text = bean.phone
                                        findViewById<ClearEditText>(R.id.id_card_et).setText(bean.card)
                                        findViewById<ClearEditText>(R.id.id_card_et).isEnabled = false
                                        findViewById<ClearEditText>(R.id.name_et).setText(bean.name)
                                        findViewById<ClearEditText>(R.id.name_et).isEnabled = false
                                        findViewById<TextView>(R.id.pin_tv).setOnClickListener {
                                            startActivity<SetPinActivity>()
                                        }

                                        findViewById<View>(R.id.scan_btn).setOnClickListener {
                                            // Passes the server's card and name, not the field
                                            // text, to ScanAuthActivity.
                                            startActivity<ScanAuthActivity>("auth_card" to bean.card, "auth_name" to bean.name)
                                        }

                                    }
                                }

                                override fun onFailure(call: Call<EidInfoBean>, e: Throwable) {
                                    super.onFailure(call, e)
                                    hideDialog()
                                }
                            })
                    } else {
                        // Any non-zero code from getEIDIsNull puts the screen back into the entry
                        // flow, undoing the visibility changes made in the verified branch.
                        hideDialog()
                        findViewById<CheckBox>(R.id.check_box_user_protocol).visibility =
                            View.VISIBLE
                        findViewById<Button>(R.id.next_btn).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_1).visibility = View.VISIBLE

                        findViewById<Button>(R.id.scan_btn).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.success_ll).visibility = View.GONE
                    }
                }

                override fun onFailure(call: Call<EidCommonBean>, e: Throwable) {
                    super.onFailure(call, e)
                    hideDialog()
                }
            })
    }

}
