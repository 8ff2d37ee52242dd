/*
 * Order list screen with pull-to-refresh that shows either the recycler list or an empty
 * placeholder.
 */
package com.velbera.qngj.ui.fragment

import android.view.View

import com.velbera.qngj.R
import com.velbera.qngj.mode.common.MyFragment
import com.velbera.qngj.ui.activity.OrderActivity
import com.velbera.qngj.ui.adapter.OrderAdapter

import kotlinx.android.synthetic.main.order_fragment.*

class LifeOrderFragment : MyFragment<OrderActivity>() {
    override fun getLayoutId(): Int {
        return R.layout.order_fragment
    }

    override fun initView() {
        order_swipe.setColorSchemeResources(R.color.colorAccent, R.color.colorButtonPressed,
                R.color.colorCancel)
        order_swipe.setOnRefreshListener { refresh() }
        // The adapter is created with null data, and the visibility choice below is made only
        // once, from the item count at that moment.
        val adapter = OrderAdapter(true,R.layout.order_item,null)
        order_recyclerView.adapter = adapter
        if (adapter.data.size>0){
            order_recyclerView.visibility = View.VISIBLE
            empty_ll.visibility = View.GONE
        }else{
            order_recyclerView.visibility = View.GONE
            empty_ll.visibility = View.VISIBLE
        }
    }

    // Only stops the refresh spinner; no data is reloaded and the list or empty view choice is not
    // re-evaluated.
    private fun refresh() {
        order_swipe.isRefreshing = false
    }

    override fun initData() {
    }
}
