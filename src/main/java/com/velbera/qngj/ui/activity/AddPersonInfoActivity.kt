/*
 * Collects a name, phone number and document number, checks them, and sends them through
 * RetrofitClient's addFriend call along with the stored mobile_id. The screen closes when the
 * reply code is 0. InputTextHelper ties the three inputs to the commit button. The document-type
 * popup only changes the input hint and the selector label. The chosen type is not part of the
 * request, so every submission passes the same literal argument.
 */
package com.velbera.qngj.ui.activity

import android.text.TextUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.velbera.qngj.R
import com.velbera.qngj.mode.common.MyActivity
import com.velbera.qngj.mode.net.BaseRetrofitCallback
import com.velbera.qngj.mode.net.RetrofitClient
import com.velbera.qngj.mode.net.bean.AddPersonBean
import com.velbera.qngj.mode.util.RegexUtils
import com.velbera.qngj.mode.util.helper.InputTextHelper
import com.velbera.qngj.mode.util.sp.SpUtil
import kotlinx.android.synthetic.main.activity_add_person_info.*
import retrofit2.Call

class AddPersonInfoActivity : MyActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_add_person_info
    }

    override fun initView() {
    }

    override fun initData() {
        // This is read once in initData, so numbers stored while the screen stays open are not in
        // this snapshot.
        val phoneList = SpUtil.getString("add_person_phone_list")

        InputTextHelper.with(this)
            .addView(name_et)
            .addView(phone_et)
            .addView(id_card_et)
            .setMain(commit_btn)
            .build()
        commit_btn.setOnClickListener {
            val name = name_et.text.toString()
            val phone = phone_et.text.toString()
            val idCard = id_card_et.text.toString()
            // Checks run in this order, and only the first failing one shows a toast. The
            // duplicate check therefore only runs on a number that already passed the format
            // check.
            if (TextUtils.isEmpty(name)) {
                toast("姓名不能为空")
            } else if (TextUtils.isEmpty(phone)) {
                toast("手机号不能为空")
            } else if (!RegexUtils.checkMobile(phone)) {
                toast("手机号格式不正确")
            } else if (TextUtils.isEmpty(idCard)) {
                toast("身份证号码不能为空")
            } else if (!TextUtils.isEmpty(phoneList) && phoneList.contains(phone)) {
                toast("该手机号已添加")
            } else {
                // The dialog is hidden again in both onSuccess and onFailure, so it never stays up
                // after the call ends.
                showDialog()
                RetrofitClient.client().addFriend(SpUtil.getString("mobile_id"), name, phone, idCard, "1")
                    .enqueue(object : BaseRetrofitCallback<AddPersonBean>() {
                        override fun onSuccess(call: Call<AddPersonBean>?, response: AddPersonBean) {
                            hideDialog()
                            if (response.code == 0) {
                                finish()
                            } else {
                                // On a nonzero code, the reply's data field is shown as the
                                // message and the screen stays open for another try.
                                toast(response.data)
                            }
                        }

                        override fun onFailure(call: Call<AddPersonBean>, e: Throwable) {
                            super.onFailure(call, e)
                            toast("网络异常")
                            hideDialog()
                        }

                    })
            }
        }
        select_sb.setOnClickListener {
            XPopup.Builder(this)
                .asBottomList("选择证件类型",
                    arrayOf("身份证", "港澳通行证", "护照"),
                    OnSelectListener { position: Int, text: String ->
                        when (position) {
                            0 -> id_card_et.hint = "请输入您的身份证号"
                            1 -> id_card_et.hint = "请输入您的港澳通行证号码"
                            2 -> id_card_et.hint = "请输入您的护照号码"
                        }
                        // The selector shows the picked label, but this choice is not stored
                        // anywhere the commit handler reads.
                        select_sb.leftText = text
                    })
                .show()
        }
    }
}
