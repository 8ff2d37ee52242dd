/*
 * Shows a two-page guide in a ViewPager with two tab labels, tv_1 and tv_2, kept in step with the
 * pager. Label taps and swipes both go through selectTab, which enlarges and bolds the chosen
 * label and shows its indicator. A tap also moves the pager, and the pager's page-selected
 * callback then calls selectTab again with the same position.
 */
package com.velbera.qngj.ui.fragment

import android.graphics.Typeface
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.velbera.qngj.R
import com.velbera.qngj.mode.common.MyFragment
import com.velbera.qngj.ui.activity.HomeActivity
import com.velbera.qngj.ui.adapter.GuideAdapter

import kotlinx.android.synthetic.main.check_in_guide_fragment.*

class CheckInGuideFragment : MyFragment<HomeActivity>() {
    override fun getLayoutId(): Int {
        return R.layout.check_in_guide_fragment
    }
    companion object {
        @JvmStatic
        fun newInstance(): CheckInGuideFragment {
            return CheckInGuideFragment()
        }
    }
    override fun initView() {
        // activity!! throws if the fragment is not attached, so this must run while a host
        // activity exists.
        val adapter = GuideAdapter(activity!!, mContext)
        guide_viewPager.adapter = adapter
        // Only layout_1 starts visible; nothing in this fragment shows layout_2 or layout_3 later.
        layout_3.visibility = View.GONE
        layout_2.visibility = View.GONE
        layout_1.visibility = View.VISIBLE

        tv_1.setOnClickListener {
            selectTab(0)
            guide_viewPager.currentItem = 0
        }
        tv_2.setOnClickListener {
            selectTab(1)
            guide_viewPager.currentItem = 1
        }
        guide_viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                selectTab(position)
            }

        })
    }

    // Positions other than 0 and 1 return without touching any label, so the previous tab state
    // stays as it was.
    private fun selectTab(position: Int) {
        when (position) {
            0 -> {
                // The selected label goes to scale 1.2 and the other goes back to 1.0, so repeated
                // calls never compound the scale.
                tv_1.animate().scaleX(1.2f).scaleY(1.2f).start()
                tv_2.animate().scaleX(1.0f).scaleY(1.0f).start()
                tv_1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                tv_2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                tv_ind_1.visibility = View.VISIBLE
                tv_ind_2.visibility = View.INVISIBLE
            }
            1 -> {
                tv_2.animate().scaleX(1.2f).scaleY(1.2f).start()
                tv_1.animate().scaleX(1.0f).scaleY(1.0f).start()
                tv_2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                tv_1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                tv_ind_2.visibility = View.VISIBLE
                tv_ind_1.visibility = View.INVISIBLE
            }
            else -> return
        }
    }

    override fun initData() {
    }
    // Returns the opposite of the base class's setting for this fragment.
    override public fun isStatusBarEnabled(): Boolean {
        return !super.isStatusBarEnabled()
    }
}
