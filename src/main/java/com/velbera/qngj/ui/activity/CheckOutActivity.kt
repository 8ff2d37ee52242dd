/*
 * Lists the current user's orders for check-out and sends a check-out request for the chosen one
 * through a confirmation dialog. When an item's next button is tapped, that order is saved in
 * dataBean. Then CheckOutDialog's checkOut callback calls checkOutReq, which sends the saved order
 * id with state "2". A successful response with code 0 closes the dialog and reloads the list. The
 * list is also fetched on every resume, and network failures show a toast.
 */
package com.velbera.qngj.ui.activity

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.hjq.toast.ToastUtils
import com.velbera.qngj.R
import com.velbera.qngj.mode.common.MyActivity
import com.velbera.qngj.mode.net.BaseRetrofitCallback
import com.velbera.qngj.mode.net.RetrofitClient
import com.velbera.qngj.mode.net.bean.CheckOutBean
import com.velbera.qngj.mode.net.bean.MyOrderBean
import com.velbera.qngj.mode.util.XpopupTool
import com.velbera.qngj.mode.util.sp.SpUtil
import com.velbera.qngj.ui.adapter.OrderAdapter
import com.velbera.qngj.ui.dialog.CheckOutDialog

import com.lxj.xpopup.XPopup

import org.jetbrains.anko.startActivity

import retrofit2.Call

class CheckOutActivity : MyActivity() {

    /**
     * Created in initData; loadData's callback dereferences it with !!, so it must be set before
     * any response arrives.
     */
    var orderAdapter: OrderAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_check_out
    }

    override fun initView() {
    }

    override fun initData() {
        findViewById<SwipeRefreshLayout>(R.id.order_swipe).setColorSchemeResources(R.color.colorAccent,
            R.color.colorButtonPressed,
            R.color.colorCancel)

        findViewById<SwipeRefreshLayout>(R.id.order_swipe).setOnRefreshListener { refresh() }
        findViewById<RecyclerView>(R.id.order_recyclerView).layoutManager = LinearLayoutManager(mContext)
        orderAdapter = OrderAdapter(false, R.layout.order_item, null)
        findViewById<RecyclerView>(R.id.order_recyclerView).adapter = orderAdapter
        // Saves the tapped order in dataBean before dispatching, because the check-out dialog's
        // callback runs later and reads the order id from that field.
        orderAdapter?.setOnItemChildClickListener { adapter, view, i ->
            dataBean = orderAdapter!!.data[i]
            when (view.id) {
                R.id.navi_tv -> XpopupTool.navigationDialog(mContext, dataBean?.net_house_addr)
                // The dialog's click callback opens customer service instead of checking out.
                R.id.next_btn -> XPopup.Builder(mContext)
                .asCustom(CheckOutDialog(mContext, object : CheckOutDialog.CheckOutCall {
                    override fun checkOut(dialog: CheckOutDialog) {
                        checkOutReq(dialog)
                    }

                    override fun click() {
                        startActivity<CustomerServiceActivity>()
                    }

                }))
                .show()

            }

        }
    }

    /**
     * Holds the last tapped order. It is null until an item child is tapped, and each later tap
     * overwrites it.
     */
    var dataBean: MyOrderBean.DataBean? = null

    override fun onResume() {
        super.onResume()
        // Fetching on every resume keeps the list current after returning from other screens.
        loadData()
    }

    private fun loadData() {
        RetrofitClient.client().selectAppOrder(SpUtil.getString("mobile_id"))
                .enqueue(object : BaseRetrofitCallback<MyOrderBean>() {
                    override fun onSuccess(call: Call<MyOrderBean>, response: MyOrderBean) {
                        orderAdapter!!.setNewData(response.data)

                        // A non-empty list shows the swipe container; an empty one shows the
                        // placeholder layout instead.
                        if (orderAdapter!!.data.size > 0) {
                            findViewById<SwipeRefreshLayout>(R.id.order_swipe).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.empty_ll).visibility = View.GONE
                        } else {
                            findViewById<SwipeRefreshLayout>(R.id.order_swipe).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.empty_ll).visibility = View.VISIBLE
                        }
                    }

                    // The base handling runs first, then a network error toast is shown; the
                    // current list is kept as it is.
                    override fun onFailure(call: Call<MyOrderBean>, e: Throwable) {
                        super.onFailure(call, e)
                        toast("网络异常")
                    }
                })
    }


    private fun refresh() {
        findViewById<SwipeRefreshLayout>(R.id.order_swipe).isRefreshing = false

    }

    /**
     * Shows a progress dialog, then asks the server to set the saved order's state to "2" for the
     * stored "mobile_id".
     */
    fun checkOutReq(dialog: CheckOutDialog) {
        showDialog()
        RetrofitClient.client().updateStates(SpUtil.getString("mobile_id"), dataBean?.order_id, "2")
                .enqueue(object : BaseRetrofitCallback<CheckOutBean>() {
                    override fun onSuccess(call: Call<CheckOutBean>, response: CheckOutBean) {
                        hideDialog()
                        // With any nonzero code, only the progress dialog is hidden; the check-out
                        // dialog stays open and no message is shown.
                        if (response.code == 0) {
                                ToastUtils.show("退房成功")

                                dialog.dismiss()

                                // Reloading fetches the updated orders, so the screen reflects the
                                // new state and may switch to the empty placeholder.
                                loadData()
                        }
                    }

                    override fun onFailure(call: Call<CheckOutBean>, e: Throwable) {
                        super.onFailure(call, e)
                        // The progress dialog is hidden on failure too, so it does not stay on
                        // screen; the check-out dialog stays open.
                        hideDialog()
                        toast("网络异常")
                    }
                })
    }

}
