/*
 * Binds each order record into a list row, choosing which buttons appear, what they say and
 * whether they are enabled from the order state and from whether the adapter was built for
 * check-in mode. For each bound row, convert registers the child click ids, applies the button
 * rules for the current mode, sets the status label, fills the co-resident summary and then copies
 * the remaining order fields into text views. Co-residents are counted and named with the same
 * filter, which skips any user whose openid equals the value SpUtil returns for mobile_id, so the
 * count and the name list come from the same entries.
 */
package com.velbera.qngj.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velbera.qngj.R
import com.velbera.qngj.mode.net.bean.MyOrderBean
import com.velbera.qngj.mode.util.sp.SpUtil

/**
 * isCheckIn picks between two button schemes, and the layout id and initial list go straight to
 * BaseQuickAdapter.
 */
class OrderAdapter(private val isCheckIn: Boolean, layoutID: Int, data: List<MyOrderBean.DataBean>?) :
    BaseQuickAdapter<MyOrderBean.DataBean, BaseViewHolder>(layoutID, data) {

    /**
     * Rows are recycled, so each state branch sets the visibility and enabled flag of every
     * control it manages; a control left unset would keep the previous order's look.
     */
    override fun convert(holder: BaseViewHolder, item: MyOrderBean.DataBean) {

        // Registering ids here sends taps on these children to the adapter's child click and
        // long-click listeners, where the caller tells them apart by view id.
        holder.addOnClickListener(R.id.view_code)
        holder.addOnClickListener(R.id.check_in_btn)
        holder.addOnClickListener(R.id.navi_tv)
        holder.addOnClickListener(R.id.mShadowLayout)
        holder.addOnLongClickListener(R.id.mShadowLayout)

        // setGone takes a visible flag, so true shows the view and false hides it.
        if(isCheckIn) {
            // The delete icon starts visible and each known state then overrides it, so a state
            // outside 0 to 2 keeps it shown.
            holder.setGone(R.id.delete_order_iv, true)
            holder.addOnClickListener(R.id.delete_order_iv)
            // In check-in mode, states 0 and 1 keep the next button enabled and show the check-in
            // and code buttons with delete hidden, while state 2 disables next, hides those two
            // buttons and reveals delete.
            when (item.order_states) {
                //未入住
                0 -> {
                    holder.setText(R.id.status_tv, "未入住")
                    holder.setText(R.id.next_btn, "办理入住")
                    holder.addOnClickListener(R.id.next_btn)
                    holder.itemView.findViewById<TextView>(R.id.next_btn).isEnabled = true
                    holder.setGone(R.id.check_in_btn, true)
                    holder.setGone(R.id.view_code, true)
                    holder.setGone(R.id.delete_order_iv, false)
                }
                //已入住
                1 -> {
                    holder.setText(R.id.next_btn, "入住中")
                    holder.addOnClickListener(R.id.next_btn)
                    holder.itemView.findViewById<TextView>(R.id.next_btn).isEnabled = true
                    holder.setGone(R.id.check_in_btn, true)
                    holder.setGone(R.id.view_code, true)
                    holder.setGone(R.id.delete_order_iv, false)
                }
                //已退房
                2 -> {
                    holder.setText(R.id.next_btn, "已退房")
                    holder.setGone(R.id.delete_order_iv, true)
                    holder.itemView.findViewById<TextView>(R.id.next_btn).isEnabled = false
                    holder.setGone(R.id.check_in_btn, false)
                    holder.setGone(R.id.view_code, false)
                }
            }
        } else {
            holder.setGone(R.id.delete_order_iv, false)
            // Outside check-in mode the next button is enabled only for state 1, state 0 registers
            // its click but disables it, and only state 2 reveals delete.
            when (item.order_states) {
                //未入住
                0 -> {
                    holder.setText(R.id.next_btn, "未入住")
                    holder.addOnClickListener(R.id.next_btn)
                    holder.setGone(R.id.delete_order_iv, false)
                    holder.itemView.findViewById<TextView>(R.id.next_btn).isEnabled = false
                }
                //已入住
                1 -> {
                    holder.setText(R.id.next_btn, "退房")
                    holder.addOnClickListener(R.id.next_btn)
                    holder.setGone(R.id.delete_order_iv, false)
                    holder.itemView.findViewById<TextView>(R.id.next_btn).isEnabled = true
                }
                //已退房
                2 -> {
                    holder.setText(R.id.next_btn, "已退房")
                    holder.setGone(R.id.delete_order_iv, true)
                    holder.itemView.findViewById<TextView>(R.id.next_btn).isEnabled = false
                }
            }
            // Check-in and code buttons are hidden for every order in this mode.
            holder.setGone(R.id.check_in_btn, false)
            holder.setGone(R.id.view_code, false)
        }
        // Unlike the branches above, any state other than 0 or 1 falls through to the checked-out
        // label here.
        when (item.order_states) {
            //未入住
            0 -> {
                holder.setText(R.id.status_tv, "未入住")
            }
            //已入住
            1 -> {
                holder.setText(R.id.status_tv, "已入住")
            }
            //已退房
            else -> {
                holder.setText(R.id.status_tv, "已退房")
            }
        }
        //导航按钮显示隐藏
        holder.setGone(R.id.navi_tv, isCheckIn)

        //同住人
        val personCount = personCount(item.orderUserList)
        val personName = personNames(item.orderUserList)
        // A positive count means the name string ends with a comma, so dropping the last character
        // stays in range; co-residents A and B give A,B, which becomes A,B.
        if (personCount > 0) {
            holder.setGone(R.id.person_ll, true)
                .setText(R.id.person_count_tv, "已添加同住人${personCount}人")
                .setText(R.id.person_name_tv, personName.substring(0, personName.length - 1))
        } else {
            holder.setGone(R.id.person_ll, false)
        }

        // The start and end times take characters 11 to 15 of the check-in and check-out strings,
        // so each needs at least 16 characters or substring throws; for a value laid out as
        // yyyy-MM-dd HH:mm:ss this is the HH:mm part.
        holder.setText(R.id.date_tv, "预定日期: "+item.order_date)
            .setText(R.id.id_tv, item.net_house_name)
            .setText(R.id.address_tv, item.net_house_addr)
            .setText(R.id.check_in_date_tv, item.check_in_MMdd+" "+item.check_in_week)
            .setText(R.id.check_out_date_tv, item.check_out_MMdd+" "+item.check_out_week)
            .setText(R.id.days_tv, item.differentDays)
            .setText(R.id.house_type_tv, item.house_type)
            .setText(R.id.order_Id_tv, item.order_id)
            .setText(R.id.start_time_tv, "${item.check_in_date.substring(11,16)}后")
            .setText(R.id.end_time_tv, "${item.check_out_date.substring(11,16)}前")
            .setText(R.id.price_tv, "¥${item.total_prices}")

    }

    /**
     * Appends each kept reserve_name followed by a comma, and a null name is written as the text
     * null by the string template.
     */
    private fun personNames(orderUserList: List<MyOrderBean.DataBean.OrderUserListBean>): String {

        var names: String = ""
        orderUserList.forEach {
            if(it.openid != SpUtil.getString("mobile_id")){
                names+="${it.reserve_name}" + ","
            }
        }
        return names
    }

    /**
     * Uses the same openid filter as personNames, so a positive count goes with a non-empty name
     * string.
     */
    private fun personCount(orderUserList: List<MyOrderBean.DataBean.OrderUserListBean>): Int {

        var count = 0
        orderUserList.forEach {
            count += if(it.openid != SpUtil.getString("mobile_id")){
                1
            } else 0
        }
        return count
    }
}
