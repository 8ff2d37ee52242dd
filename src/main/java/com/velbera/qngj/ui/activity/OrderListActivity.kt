/*
 * Lists the orders found for a share code passed in through the intent. Each onResume queries the
 * server with the stored "mobile_id" and that code, then replaces the adapter's rows with the
 * single returned order. CodeOrderAdapter fills each row from a CodeOrderBean.DataBean and
 * registers which child views are clickable. The click listener either opens
 * AuthenticationActivity for the order or shows a navigation dialog for its address.
 * Pull-to-refresh only hides the spinner; reloading happens in onResume.
 */
package com.velbera.qngj.ui.activity

import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velbera.qngj.R
import com.velbera.qngj.mode.common.MyActivity
import com.velbera.qngj.mode.net.BaseRetrofitCallback
import com.velbera.qngj.mode.net.RetrofitClient
import com.velbera.qngj.mode.net.bean.CodeOrderBean
import com.velbera.qngj.mode.util.XpopupTool
import com.velbera.qngj.mode.util.sp.SpUtil

import kotlinx.android.synthetic.main.order_list_activity.*

import org.jetbrains.anko.startActivity

import retrofit2.Call

class OrderListActivity : MyActivity() {
    /**
     * Created in initView and read afterwards by the click listener and by onResume's callback.
     */
    private var orderAdapter: CodeOrderAdapter? = null
    var code = ""

    override fun getLayoutId(): Int {
        return R.layout.order_list_activity
    }

    override fun initView() {
        // Read from the "share_code" extra and sent with the query in onResume.
        code = intent.getStringExtra("share_code")
        order_swipe.setColorSchemeResources(
            R.color.colorAccent,
            R.color.colorButtonPressed,
            R.color.colorCancel
        )
        order_swipe.setOnRefreshListener { refresh() }
        order_recyclerView.layoutManager = LinearLayoutManager(mContext)
        orderAdapter = CodeOrderAdapter(R.layout.order_item, null).apply {
            order_recyclerView.adapter = this
        }
        // i is the adapter position. Only views registered through addOnClickListener in convert
        // reach this listener, so next_btn fires only for orders in state 0 or 1.
        orderAdapter!!.setOnItemChildClickListener { _, view, i ->
            val dataBean = orderAdapter!!.data[i]
            when (view.id) {
                R.id.mShadowLayout -> {
                    toAuth(dataBean)
                }
                R.id.next_btn -> {
                    toAuth(dataBean)
                }
                R.id.navi_tv -> {
                    XpopupTool.navigationDialog(mContext, dataBean.net_house_addr)
                }
            }

        }
    }

    override fun initData() {
    }

    /**
     * substring(11,16) takes the characters at indexes 11 to 15. That is the HH:mm part when
     * check_in_date is laid out as yyyy-MM-dd HH:mm:ss.
     */
    private fun toAuth(dataBean: CodeOrderBean.DataBean) {
        startActivity<AuthenticationActivity>(
            "user_order_id" to dataBean.order_id,
            "house_name" to dataBean.net_house_name,
            "house_check_in_time" to dataBean.check_in_date.substring(11,16),
            "not_current_user" to true
        )
    }

    class CodeOrderAdapter(layoutID: Int, data: List<CodeOrderBean.DataBean>?) :
        BaseQuickAdapter<CodeOrderBean.DataBean, BaseViewHolder>(layoutID, data) {
        /**
         * Runs on every bind of a recycled row. That is why visibility, texts and the button's
         * enabled state are set again each time.
         */
        override fun convert(helper: BaseViewHolder, item: CodeOrderBean.DataBean) {
            helper.addOnClickListener(R.id.navi_tv)
            helper.addOnClickListener(R.id.mShadowLayout)
            helper.setVisible(R.id.tv_code_is_auth, false)
            helper.setVisible(R.id.view_code, false)
            // In states 0 and 1 the button reads check-in, is enabled and gets a click listener.
            // In state 2 it reads checked out and is disabled.
            when (item.order_states) {
                0,1 -> {
                    helper.setText(R.id.next_btn, "办理入住")
                    helper.addOnClickListener(R.id.next_btn)
                    helper.itemView.findViewById<TextView>(R.id.next_btn).isEnabled = true
                }
                2 -> {
                    helper.setText(R.id.next_btn, "已退房")
                    helper.itemView.findViewById<TextView>(R.id.next_btn).isEnabled = false
                }
            }
            // 0 maps to not checked in, 1 to checked in, and every other value to checked out.
            helper.setText(R.id.status_tv,
                when (item.order_states) {
                    0 -> {
                        "未入住"
                    }
                    1 -> {
                        "已入住"
                    }
                    else -> {
                        "已退房"
                    }
                }
            )
            // Both helpers skip the guest whose openid equals the stored "mobile_id". For example,
            // with guests A, B and the current user, count is 2 and names is "A,B,", shown as
            // "A,B" after the trailing comma is cut.
            val count = personCount(item.orderUserList)
            var names = personNames(item.orderUserList)
            if (count > 0) {
                helper.setGone(R.id.person_ll, true).setText(
                    R.id.person_count_tv,
                    "已添加同住人${count}人"
                ).setText(R.id.person_name_tv, names.substring(0, names.length - 1))
            } else {
                helper.setGone(R.id.person_ll, false)
            }

            // With BaseViewHolder's setGone, true makes the view visible and false hides it. So
            // the navigation link always shows, and person_ll shows only when count is above zero.
            helper.setGone(R.id.navi_tv, true)
                .setText(R.id.date_tv, "预定日期: " + item.order_date)
                .setText(R.id.id_tv, item.net_house_name)
                .setText(R.id.address_tv, item.net_house_addr)
                .setText(R.id.check_in_date_tv, item.check_in_MMdd + " " + item.check_in_week)
                .setText(R.id.check_out_date_tv, item.check_out_MMdd + " " + item.check_out_week)
                .setText(R.id.days_tv, item.differentDays)
                .setText(R.id.house_type_tv, item.house_type)
                .setText(R.id.order_Id_tv, item.order_id)
                .setText(R.id.price_tv, "¥" + item.total_prices)
        }

        private fun personCount(orderUserList: List<CodeOrderBean.DataBean.OrderUserListBean>): Int {
            var count = 0
            orderUserList.forEach {
                if (it.openid != SpUtil.getString("mobile_id")) {
                    count++
                }
            }
            return count
        }

        /**
         * Appends a comma after every name, which is why the caller drops the last character.
         */
        private fun personNames(orderUserList: List<CodeOrderBean.DataBean.OrderUserListBean>): String {
            var names = ""
            orderUserList.forEach {
                if (it.openid != SpUtil.getString("mobile_id")) {
                    names += it.reserve_name + ","
                }
            }
            return names
        }
    }

    /**
     * Runs on every return to the foreground, for example after AuthenticationActivity closes, so
     * the list reflects the latest order state.
     */
    override fun onResume() {
        super.onResume()
        RetrofitClient.client().selectWxOrderByOauth_Code(SpUtil.getString("mobile_id"), code)
            .enqueue(object : BaseRetrofitCallback<CodeOrderBean>() {
                override fun onSuccess(call: Call<CodeOrderBean>, response: CodeOrderBean) {
                    // Code 0 means success: the single data object is wrapped in a one-element
                    // list that replaces the rows. Any other code shows the server's msg as a
                    // toast.
                    if (response.code == 0) {
                        orderAdapter?.setNewData(mutableListOf(response.data))
                    } else {
                        toast(response.msg)
                    }
                }

            })
    }

    /**
     * Only stops the spinner; the data is reloaded in onResume.
     */
    private fun refresh() {
        order_swipe.isRefreshing = false
    }
}
