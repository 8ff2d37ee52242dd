/*
 * Shows a ViewPager with two tab rows above it and keeps the highlighted tab in step with the
 * page. Tab clicks call setTab and then move the pager, while swipes reach setTab through the
 * page-change listener, so both paths end in the same tab styling. setTab builds fresh layout
 * params for both tabs on every call instead of editing the current ones.
 */
package com.velbera.qngj.ui.activity

import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import com.scwang.smartrefresh.layout.util.SmartUtil
import com.velbera.qngj.R
import com.velbera.qngj.mode.common.MyActivity
import com.velbera.qngj.ui.adapter.PresentationAdapter

import kotlinx.android.synthetic.main.activity_guide_info.*

class GuideInfoActivity : MyActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_guide_info
    }

    override fun initView() {
        guide_viewPager.adapter = PresentationAdapter(mContext)
        // Styles the first tab as selected before any page event fires, matching the pager's
        // starting item 0.
        setTab(0)

        tab_1_ll.setOnClickListener {
            setTab(0)
            guide_viewPager.currentItem = 0
        }

        tab_2_ll.setOnClickListener {
            setTab(1)
            guide_viewPager.currentItem = 1
        }

        guide_viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Runs on swipes and on programmatic currentItem changes, so a tab click that changes
            // the page leads to setTab being called again with the same position.
            override fun onPageSelected(position: Int) {
                setTab(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    override fun initData() {

    }

    // The selected tab gets 45dp height and 18sp text, the other 40dp and 16sp; both use
    // WRAP_CONTENT width with weight 1 so they split spare row space evenly. Positions other than
    // 0 and 1 change nothing.
    private fun setTab(position: Int) {
        var params_1 = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        var params_2 = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params_1.width = LinearLayout.LayoutParams.WRAP_CONTENT
        params_1.weight = 1.0f
        params_2.width = LinearLayout.LayoutParams.WRAP_CONTENT
        params_2.weight = 1.0f
        when (position) {
            0 -> {
                tab_1_ll.isSelected = true
                tab_2_ll.isSelected = false
                tab_1.textSize = 18f
                tab_2.textSize = 16f
                params_1.height = SmartUtil.dp2px(45f)
                tab_1_ll.layoutParams = params_1
                params_2.height = SmartUtil.dp2px(40f)
                tab_2_ll.layoutParams = params_2
            }
            1 -> {
                tab_1_ll.isSelected = false
                tab_2_ll.isSelected = true
                tab_1.textSize = 16f
                tab_2.textSize = 18f
                params_1.height = SmartUtil.dp2px(40f)
                tab_1_ll.layoutParams = params_1
                params_2.height = SmartUtil.dp2px(45f)
                tab_2_ll.layoutParams = params_2
            }
        }
    }
}
