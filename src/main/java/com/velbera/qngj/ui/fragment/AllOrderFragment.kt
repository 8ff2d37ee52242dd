/*
 * Shows the user's orders in a pull-to-refresh list and sends each row's buttons to
 * authentication, guest adding, a room-code popup, navigation or deletion. initView sets up the
 * swipe layout, the adapter and both child listeners, then calls loadData for the first fetch.
 * Pulling to refresh calls loadData again. Every request is keyed by the "mobile_id" value read
 * from SpUtil. The pending list call is kept in selectAppMyOrder so that onDestroyView can cancel
 * it.
 */
package com.velbera.qngj.ui.fragment

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.lxj.xpopup.XPopup
import com.velbera.qngj.R
import com.velbera.qngj.mode.common.MyFragment
import com.velbera.qngj.mode.net.BaseRetrofitCallback
import com.velbera.qngj.mode.net.RetrofitClient
import com.velbera.qngj.mode.net.WebApi
import com.velbera.qngj.mode.net.bean.CommonBean
import com.velbera.qngj.mode.net.bean.MyOrderBean
import com.velbera.qngj.mode.util.XpopupTool
import com.velbera.qngj.mode.util.sp.SpUtil
import com.velbera.qngj.ui.activity.AddPersonActivity
import com.velbera.qngj.ui.activity.AuthenticationActivity
import com.velbera.qngj.ui.activity.OrderActivity
import com.velbera.qngj.ui.adapter.OrderAdapter
import com.velbera.qngj.ui.dialog.PwdOpenLockDialog

import kotlinx.android.synthetic.main.order_fragment.*

import org.jetbrains.anko.startActivity

import retrofit2.Call

class AllOrderFragment :MyFragment<OrderActivity>(){

    var client: WebApi? = null
    var orderAdapter: OrderAdapter? = null
    /**
     * Each loadData call overwrites this field, so it always holds the newest list request, and
     * only that one is cancelled when the view is destroyed.
     */
    private var selectAppMyOrder: Call<MyOrderBean>? = null

    override fun getLayoutId()=R.layout.order_fragment

    override fun initData() {}

    override fun initView() {
        //下拉刷新
        order_swipe!!.setColorSchemeResources(
            R.color.colorAccent,
            R.color.colorButtonPressed,
            R.color.colorCancel
        )
        // The spinner started by a pull is stopped in both onSuccess and onFailure of loadData.
        order_swipe!!.setOnRefreshListener { this.refresh() }
        order_recyclerView!!.layoutManager = LinearLayoutManager(mContext)
        // Starts with no data; loadData fills it through setNewData.
        orderAdapter = OrderAdapter(true,R.layout.order_item,null)
        order_recyclerView!!.adapter = orderAdapter

        // 删除订单
        orderAdapter?.setOnItemChildLongClickListener { adapter, view, position ->
            val dataBean = orderAdapter!!.data[position]
            // A long press deletes only orders whose order_states is 2; in any other state the
            // press does nothing.
            if (dataBean.order_states==2){
                deleteOrder(dataBean.order_id,position)
            }
            false
        }
        //item 点击事件
        orderAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = orderAdapter!!.data[position]
            when(view.id){
                // The shadow layout and the next button share one action, so a tap on either opens
                // the same authentication flow.
                R.id.mShadowLayout,
                R.id.next_btn->{
                    //去认证房客
                    toAuth(item)
                }
                R.id.view_code->{
                    //房间密码
                    XPopup.Builder(context).asCustom(PwdOpenLockDialog("",item.oauth_code,mContext)).show()
                }
                R.id.navi_tv->{
                    //导航
                    XpopupTool.navigationDialog(mContext,item.net_house_addr)
                }
                R.id.check_in_btn->{
                    //添加房客
                    requireActivity().startActivity<AddPersonActivity>(
                        "user_order_id" to item.order_id,
                    )
                }
                // Unlike the long press, the delete icon does not check order_states before asking
                // to delete.
                R.id.delete_order_iv->{
                    //删除订单
                    deleteOrder(item.order_id,position)
                }
            }
        }

        loadData()
    }

    /**
     * Only order_states 0 and 1 open AuthenticationActivity; any other state does nothing. The
     * check-in time is check_in_date.substring(11,16), the five characters at indexes 11 to 15.
     * For "yyyy-MM-dd HH:mm:ss" that gives "HH:mm". A string shorter than 16 characters throws.
     */
    private fun toAuth(dataBean: MyOrderBean.DataBean) {
        when(dataBean.order_states){
            0->{
                if (dataBean.orderUserList != null && dataBean.orderUserList.size > 0) {
                    // Only results 0 and 1 are handled, so any other is_authentication value opens
                    // nothing.
                    when (getStatus(dataBean)) {
                        0 -> {
                            //当前用户未认证
                            requireActivity().startActivity<AuthenticationActivity>(
                                "user_order_id" to dataBean.order_id,
                                "house_name" to dataBean.net_house_name,
                                "house_check_in_time" to dataBean.check_in_date.substring(11,16),
                            )
                        }
                        // Adding "next_step" as 2 is the only difference from the unauthenticated
                        // case.
                        1 -> {
                            //当前用户已认证
                            requireActivity().startActivity<AuthenticationActivity>(
                                "user_order_id" to dataBean.order_id,
                                "house_name" to dataBean.net_house_name,
                                "house_check_in_time" to dataBean.check_in_date.substring(11,16),
                                "next_step" to 2,
                            )
                        }
                    }
                } else {
                    //暂无房客
                    requireActivity().startActivity<AuthenticationActivity>(
                        "user_order_id" to dataBean.order_id,
                        "house_name" to dataBean.net_house_name,
                        "house_check_in_time" to dataBean.check_in_date.substring(11,16),
                    )
                }
            }
            // State 1 always passes next_step 2, without looking at the guest list.
            1->{
                requireActivity().startActivity<AuthenticationActivity>(
                    "user_order_id" to dataBean.order_id,
                    "house_name" to dataBean.net_house_name,
                    "house_check_in_time" to dataBean.check_in_date.substring(11,16),
                    "next_step" to 2,
                )
            }
        }
    }

    /**
     * 当前用户认证状态
     */
    private fun getStatus(dataBean: MyOrderBean.DataBean):Int{
        // Returns the is_authentication of the first guest whose openid equals the stored
        // mobile_id. With no match it returns 0, the same as an unauthenticated user.
        val orderUserList = dataBean.orderUserList
        orderUserList.forEach { user->
            if (user.openid==SpUtil.getString("mobile_id")){
                return user.is_authentication
            }
        }
        return 0
    }

    /**
     * 删除订单
     */
    private fun deleteOrder(orderId: String,position: Int) {
        val builder = XPopup.Builder(context)
        // The delete request is sent only after the user confirms.
        builder.asConfirm("","是否立即删除订单?"){
            RetrofitClient.client().appDeleteOrderUser(SpUtil.getString("mobile_id"),orderId)
                .enqueue(object :BaseRetrofitCallback<CommonBean>(){
                    override fun onSuccess(call: Call<CommonBean>, response: CommonBean) {
                        if (response.code==0){
                            toast("删除成功")
                            // On code 0 the row is removed from the adapter by the position
                            // captured at click time, and the list is not fetched again.
                            orderAdapter?.remove(position)
                        }else{
                            // For any other code the server's msg is shown and the row stays.
                            toast(response.msg)
                        }

                    }

                })
        }.show()
    }

    private fun loadData() {

        selectAppMyOrder = RetrofitClient.client().selectAppMyOrder(
                SpUtil.getString("mobile_id")
        )
        selectAppMyOrder?.enqueue(object :BaseRetrofitCallback<MyOrderBean>(){
            override fun onSuccess(call: Call<MyOrderBean>, response: MyOrderBean) {
                order_swipe!!.isRefreshing = false
                // A null or empty list empties the adapter, so the empty view shows.
                orderAdapter!!.setNewData(response.data)
                // The size is checked after setNewData, so a null or empty response shows empty_ll
                // in place of the list.
                if (orderAdapter!!.data.size > 0) {
                    order_recyclerView.visibility = View.VISIBLE
                    empty_ll.visibility = View.GONE
                } else {
                    order_recyclerView.visibility = View.GONE
                    empty_ll.visibility = View.VISIBLE
                }
            }

            override fun onFailure(call: Call<MyOrderBean>, e: Throwable) {
                super.onFailure(call, e)
                // The null check is there because the view may already be gone when a failure
                // arrives.
                if (order_swipe != null) order_swipe!!.isRefreshing = false
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling stops the callback from touching views after they are destroyed.
        if (selectAppMyOrder != null) selectAppMyOrder!!.cancel()
    }


    /**
     * A refresh repeats the first load with the same request.
     */
    private fun refresh() {
        loadData()
    }




}
