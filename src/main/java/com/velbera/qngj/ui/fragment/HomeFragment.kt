/*
 * Home screen of tappable entries leading to customer service, check-in, check-out, guide info,
 * Wi-Fi and QR-scan flows. A single onClick dispatches by view id. Most entries first pass
 * isLogin, which treats a non-empty stored "mobile_id" as logged in and otherwise opens the login
 * screen. The Wi-Fi entry fetches the house Wi-Fi list for that id and shows it in a WifiDialog,
 * whose callback picks the next screen. The scan entry asks for camera permission before it opens
 * the QR capture screen.
 */
package com.velbera.qngj.ui.fragment

import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.lxj.xpopup.XPopup
import com.velbera.qngj.R
import com.velbera.qngj.mode.common.MyFragment
import com.velbera.qngj.mode.net.BaseRetrofitCallback
import com.velbera.qngj.mode.net.RetrofitClient
import com.velbera.qngj.mode.net.bean.WifiListBean
import com.velbera.qngj.mode.util.XXPermissionsUtil
import com.velbera.qngj.mode.util.sp.SpUtil
import com.velbera.qngj.ui.activity.CheckInActivity
import com.velbera.qngj.ui.activity.CheckOutActivity
import com.velbera.qngj.ui.activity.CustomerServiceActivity
import com.velbera.qngj.ui.activity.GuideInfoActivity
import com.velbera.qngj.ui.activity.HomeActivity
import com.velbera.qngj.ui.activity.LoginActivity
import com.velbera.qngj.ui.activity.WifiActivity
import com.velbera.qngj.ui.dialog.WifiDialog
import com.yzq.zxinglibrary.android.CaptureActivity

import org.jetbrains.anko.support.v4.startActivity

import retrofit2.Call

class HomeFragment : MyFragment<HomeActivity>() {
    override fun getLayoutId(): Int {
        return R.layout.home_fragment
    }
    companion object {
        @JvmStatic
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }
    override fun initView() {
        // Only the ids registered here reach onClick.
        setOnClickListener(R.id.kefu_ll, R.id.check_in_ll, R.id.check_out_ll, R.id.check_info_ll, R.id.check_info_iv, R.id.connect_wifi_ll,R.id.scan_ll,R.id.qnzn_ll)
    }

    override fun onClick(v: View) {

        when (v.id) {
            R.id.kefu_ll -> {
                if (!isLogin()) {
                    return
                }
                startActivity(CustomerServiceActivity::class.java)
            }
            // Guide info is reachable without logging in.
            R.id.check_info_ll, R.id.check_info_iv -> {
                startActivity(GuideInfoActivity::class.java)
            }
            R.id.check_in_ll -> {
                if (!isLogin()) {
                    return
                }
                startActivity(CheckInActivity::class.java)
            }
            R.id.check_out_ll -> {
                if (!isLogin()) {
                    return
                }
                startActivity(CheckOutActivity::class.java)
            }
            R.id.connect_wifi_ll -> {
                if (!isLogin()) {
                    return
                }
                // The request is enqueued asynchronously, so the dialog appears only later, once
                // onSuccess runs.
                RetrofitClient.client().appGetHouseWifi(SpUtil.getString("mobile_id"))
                        .enqueue(object : BaseRetrofitCallback<WifiListBean>() {
                            override fun onSuccess(call: Call<WifiListBean>, response: WifiListBean) {
                                // A null or empty list falls through to the else branch, which
                                // shows the dialog with null data.
                                if (response.data != null && response.data.size > 0) {
                                    val data = response.data
                                    XPopup.Builder(mContext).asCustom(WifiDialog(mContext,data,object : WifiDialog.ToCheckINCallBack {
                                        override fun toCheckIn(position: Int) {
                                            // In the dialog callback, -1 means go to check-in
                                            // rather than a network. Any other value is forwarded
                                            // as the "wifi_item_position" extra; for example, a
                                            // position of 2 opens WifiActivity with
                                            // wifi_item_position=2.
                                            if (position==-1){
                                                startActivity<CheckInActivity>()
                                            }else{
                                                startActivity<WifiActivity>("wifi_item_position" to position)
                                            }
                                        }

                                    })).show()
                                } else {
                                    // With no networks listed, every choice in the dialog leads to
                                    // check-in, whatever position is passed.
                                    XPopup.Builder(mContext).asCustom(WifiDialog(mContext,null,object : WifiDialog.ToCheckINCallBack {
                                        override fun toCheckIn(position: Int) {
                                            startActivity<CheckInActivity>()
                                        }

                                    })).show()
                                }
                            }

                            override fun onFailure(call: Call<WifiListBean>, e: Throwable) {
                                // The base failure handling runs first, then a network-error toast
                                // is shown.
                                super.onFailure(call, e)
                                toast("网络异常")
                            }
                        })
            }
            R.id.scan_ll -> {
                // Scanning needs no login, only camera permission. 102 is the request code that
                // the capture result returns with.
                XXPermissionsUtil.camera(activity,object: XXPermissionsUtil.PermissionCallback{
                    override fun Call() {
                        startActivityForResult(Intent(context, CaptureActivity::class.java), 102)
                    }

                    // A denied permission does nothing and gives the user no message.
                    override fun Fail() {

                    }

                })
            }
        }
    }

    /**
     * On false it has already launched LoginActivity, so callers only need to return.
     */
    private fun isLogin(): Boolean {

        if (TextUtils.isEmpty(SpUtil.getString("mobile_id"))) {
            startActivity(LoginActivity::class.java)
            return false
        }
        return true
    }
    /**
     * Inverts the base class's status bar setting.
     */
    override public fun isStatusBarEnabled(): Boolean {
        return !super.isStatusBarEnabled()
    }
    override fun initData() {
    }


}
