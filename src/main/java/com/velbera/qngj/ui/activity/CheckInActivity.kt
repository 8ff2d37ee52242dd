/*
 * Shows the current user's orders for check-in and routes each one to authentication, guest
 * adding, navigation or door-code dialogs. The order list is fetched with the stored "mobile_id"
 * every time the screen resumes, and it replaces the adapter's data. Taps on item children are
 * sent to one listener, which either opens a dialog or starts another activity with the order id.
 * toAuth and getStatus together pick whether AuthenticationActivity starts at its first step or
 * gets "next_step" set to 2, based on the order state and the current user's entry in the order's
 * user list.
 */
package com.velbera.qngj.ui.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.velbera.qngj.R
import com.velbera.qngj.mode.common.MyActivity
import com.velbera.qngj.mode.net.BaseRetrofitCallback
import com.velbera.qngj.mode.net.RetrofitClient
import com.velbera.qngj.mode.net.bean.MyOrderBean
import com.velbera.qngj.mode.util.XpopupTool
import com.velbera.qngj.mode.util.sp.SpUtil
import com.velbera.qngj.ui.adapter.OrderAdapter
import com.velbera.qngj.ui.dialog.PreviewCodeDialog
import com.velbera.qngj.ui.dialog.PwdOpenLockDialog

import com.lxj.xpopup.XPopup

import org.jetbrains.anko.startActivity

import retrofit2.Call

class CheckInActivity : MyActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_chek_in
    }

    override fun initView() {
    }

    /**
     * Builds the list and the adapter here, so orderAdapter exists before loadData's callback
     * dereferences it with !!.
     */
    override fun initData() {
        findViewById<SwipeRefreshLayout>(R.id.order_swipe).setColorSchemeResources(R.color.colorAccent,
                R.color.colorButtonPressed,
                R.color.colorCancel)

        // Pull-to-refresh only stops the spinner through refresh(); the list is reloaded in
        // onResume, not here.
        findViewById<SwipeRefreshLayout>(R.id.order_swipe).setOnRefreshListener { refresh() }
        findViewById<RecyclerView>(R.id.order_recyclerView).layoutManager = LinearLayoutManager(mContext)
        orderAdapter = OrderAdapter(true, R.layout.order_item, null)
        findViewById<RecyclerView>(R.id.order_recyclerView).adapter = orderAdapter
        // The index i is taken as a position in the adapter's current data, so it reads the order
        // shown in the tapped row.
        orderAdapter?.setOnItemChildClickListener { adapter, view, i ->
            val dataBean = orderAdapter!!.data[i]
            when (view.id) {
                R.id.mShadowLayout -> {
                    toAuth(dataBean)
                }

                R.id.navi_tv -> XpopupTool.navigationDialog(mContext, dataBean.net_house_addr)

                R.id.next_btn -> toAuth(dataBean)

                R.id.check_in_btn -> startActivity<AddPersonActivity>("user_order_id" to dataBean.order_id)
                // The dialog gets an empty first argument and the order's oauth_code.
                R.id.view_code -> XPopup.Builder(context).asCustom(PwdOpenLockDialog("", dataBean.oauth_code, mContext)).show()
            }

        }

        findViewById<TextView>(R.id.get_code).setOnClickListener {
            XPopup.Builder(this).asCustom(PreviewCodeDialog(mContext)).show()
        }


    }

    /**
     * Routing depends on the order state. For state 0, a non-empty user list is looked up by
     * getStatus. A null or empty list goes to authentication without "next_step". State 1 always
     * passes "next_step" to 2, and any other state starts nothing.
     */
    private fun toAuth(dataBean:MyOrderBean.DataBean) {
        // 根据订单状态跳转页面
        when(dataBean.order_states){
            0 -> {
                if (dataBean.orderUserList!=null && dataBean.orderUserList.size > 0){
                    // getStatus results other than 0 or 1 match no branch, so the tap does
                    // nothing.
                    when (getStatus(dataBean)) {
                        //0：当前用户还没有认证
                        0 -> {
                            startActivity<AuthenticationActivity>("user_order_id" to dataBean.order_id,
                                    "house_name" to dataBean.net_house_name,
                                    "house_check_in_time" to dataBean.check_in_date.substring(11, 16)
                                )
                        }
                        //1：当前用户已有认证
                        1 -> {
                            startActivity<AuthenticationActivity>("user_order_id" to dataBean.order_id,
                                    "house_name" to dataBean.net_house_name,
                                    "house_check_in_time" to dataBean.check_in_date.substring(11, 16),
                                    "next_step" to 2)
                        }
                    }
                }else{
                    //没有人认证过，直接去认证
                    startActivity<AuthenticationActivity>("user_order_id" to dataBean.order_id,
                            "house_name" to dataBean.net_house_name,
                            "house_check_in_time" to dataBean.check_in_date.substring(11, 16)
                        )
                }


            }
            1 -> {
                startActivity<AuthenticationActivity>("user_order_id" to dataBean.order_id,
                        "house_name" to dataBean.net_house_name,
                        "house_check_in_time" to dataBean.check_in_date.substring(11, 16),
                        "next_step" to 2)
            }
        }
    }


    private var orderAdapter: OrderAdapter? = null

    /**
     * Returns is_authentication from the first user whose openid equals the stored "mobile_id". If
     * no user matches, it returns 0, so toAuth treats the current user as not yet authenticated.
     */
    private fun getStatus(dataBean: MyOrderBean.DataBean): Int {
        dataBean.orderUserList.forEach {
            if (it.openid == SpUtil.getString("mobile_id")) {
                return it.is_authentication
            }
        }
        return 0
    }

    /**
     * Reloading on every resume refreshes the list after returning from authentication or guest
     * screens.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }

    private fun loadData() {
        RetrofitClient.client().selectAppOrder(SpUtil.getString("mobile_id"))
                .enqueue(object : BaseRetrofitCallback<MyOrderBean>() {
                    override fun onSuccess(call: Call<MyOrderBean>, response: MyOrderBean) {
                        // setNewData swaps the whole list; the row count then picks whether the
                        // list or the empty placeholder is shown.
                        orderAdapter!!.setNewData(response.data)

                        if (orderAdapter!!.data.size > 0) {
                            findViewById<SwipeRefreshLayout>(R.id.order_swipe).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.empty_ll).visibility = View.GONE
                        } else {
                            findViewById<SwipeRefreshLayout>(R.id.order_swipe).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.empty_ll).visibility = View.VISIBLE
                        }
                    }
                })
    }


    private fun refresh() {
        // Only hides the refresh indicator; no request is made.
        findViewById<SwipeRefreshLayout>(R.id.order_swipe).isRefreshing = false

    }

}
