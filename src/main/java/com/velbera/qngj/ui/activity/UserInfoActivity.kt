/*
 * Profile settings screen. initView registers each SettingBar row for clicks, and onClick routes
 * them to child screens or to logout. onResume refetches the profile every time the screen becomes
 * visible, so a nickname changed in ResetNickNameActivity shows on return. The fetched phone and
 * nickname are also cached in SpUtil under "user_phone" and "user_nickname". Logout clears all
 * SpUtil data, restores the "is_first_launcher" flag, opens LoginActivity and finishes the rest of
 * the activity stack.
 */
package com.velbera.qngj.ui.activity

import android.text.TextUtils
import android.view.View
import com.velbera.qngj.R
import com.velbera.qngj.mode.common.BaseDialog
import com.velbera.qngj.mode.common.MyActivity
import com.velbera.qngj.mode.net.BaseRetrofitCallback
import com.velbera.qngj.mode.net.RetrofitClient
import com.velbera.qngj.mode.net.bean.UserInfoBean
import com.velbera.qngj.mode.util.DialogUtil
import com.velbera.qngj.mode.util.helper.ActivityStackManager
import com.velbera.qngj.mode.util.sp.SpUtil
import com.velbera.qngj.ui.dialog.MessageDialog
import com.velbera.qngj.ui.widget.layout.SettingBar
import org.jetbrains.anko.startActivity
import retrofit2.Call

class UserInfoActivity : MyActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_user_info
    }

    override fun initView() {
        setOnClickListener(R.id.nickname_sbr, R.id.phone_sbr, R.id.pwd_sbr, R.id.exit_sbr, R.id.privacy_sbr)
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        // Runs in onResume rather than initData so returning from an edit screen refreshes the
        // rows.
        RetrofitClient.client().mobileInfo(SpUtil.getString("mobile_id")).enqueue(object : BaseRetrofitCallback<UserInfoBean>() {
            override fun onSuccess(call: Call<UserInfoBean>, response: UserInfoBean) {
                if (response.data == null) {

                } else {
                    if (!TextUtils.isEmpty(response.data.phone)) {
                        SpUtil.put("user_phone", response.data.phone)
                        // Keeps the first three characters and those at indexes 7 to 10, so
                        // 13800001234 shows as 138****1234; a value shorter than 11 characters
                        // makes substring throw.
                        val phoneS = response.data.phone.substring(0, 3)
                        val phoneE = response.data.phone.substring(7, 11)
                        findViewById<SettingBar>(R.id.phone_sbr).rightText = "$phoneS****$phoneE"
                    }

                    if (!TextUtils.isEmpty(response.data.nick_name)) {
                        SpUtil.put("user_nickname", response.data.nick_name)
                        findViewById<SettingBar>(R.id.nickname_sbr).rightText =
                            response.data.nick_name
                    } else {
                        // An empty nickname shows a placeholder label and leaves the cached
                        // "user_nickname" value as it was.
                        findViewById<SettingBar>(R.id.nickname_sbr).rightText = "未设置昵称"
                    }

                }
            }

            override fun onFailure(call: Call<UserInfoBean>, t: Throwable) {
                super.onFailure(call, t)
                toast("网络异常")
            }
        })
    }

    /**
     * [View.OnClickListener]
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.phone_sbr -> {



            }
            R.id.nickname_sbr -> {
                startActivity<ResetNickNameActivity>()
            }
            R.id.pwd_sbr -> {
                startActivity<PwdResetActivity>()

            }
            R.id.privacy_sbr -> {
                // Passes "action" = 1 as an extra; HtmlActivity decides which page that selects.
                startActivity<HtmlActivity>("action" to 1)
            }

            R.id.exit_sbr -> {

                DialogUtil.tipDialog(mContext,"是否确认退出?",object :MessageDialog.OnListener{
                    override fun onConfirm(dialog: BaseDialog?) {
                        // SpUtil.clear wipes every key, including the first-launch flag, so that
                        // flag is written back straight away. LoginActivity starts before
                        // finishAllActivities receives LoginActivity's class, and this screen then
                        // finishes itself explicitly.
                        SpUtil.clear()
                        SpUtil.put("is_first_launcher", true)
                        startActivity<LoginActivity>()
                        ActivityStackManager.getInstance().finishAllActivities(LoginActivity::class.java)
                        finish()
                    }
                })
            }
        }
    }
}
