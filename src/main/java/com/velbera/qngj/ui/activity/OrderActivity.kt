/*
 * Shows three order pages in a ViewPager under a row of three tabs. Both swiping and tapping a tab
 * go through setTab, which moves the pager, bolds that tab's label and shows only its indicator.
 * The page list lives in the companion object so the nested PageAdapter can read it. initData must
 * fill that list before it sets the adapter, because the adapter reads the list on every call.
 */
package com.velbera.qngj.ui.activity

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.velbera.qngj.R
import com.velbera.qngj.mode.common.MyActivity
import com.velbera.qngj.ui.fragment.AllOrderFragment
import com.velbera.qngj.ui.fragment.LifeOrderFragment

import kotlinx.android.synthetic.main.activity_order.*

class OrderActivity : MyActivity() {
    companion object {
        /**
         * Kept in the companion because the nested PageAdapter has no outer reference. It lives as
         * long as the class, not one activity instance.
         */
        private var fragments: MutableList<Fragment> = mutableListOf()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order
    }

    override fun initView() {
    }

    override fun initData() {
        // The list is shared, so drop pages left from an earlier instance
        fragments.clear()
        // Page index matches tab index: 0 and 1 are AllOrderFragment instances, 2 is
        // LifeOrderFragment, in step with ll_1, ll_2 and ll_3 in onClick.
        fragments.add(AllOrderFragment())
        fragments.add(AllOrderFragment())
        fragments.add(LifeOrderFragment())
        // Set only after the list is filled, since getCount and getItem read it directly.
        order_viewPager.adapter = PageAdapter(supportFragmentManager)
        order_viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Keeps the tab styling in step when the user swipes. Setting currentItem inside
            // setTab targets the page that is already selected here.
            override fun onPageSelected(position: Int) {
                setTab(position)
            }
        })
        // With three pages, a limit of 2 keeps the other two pages alive from any position, so no
        // page is torn down while switching.
        order_viewPager.offscreenPageLimit = 2
        setOnClickListener(R.id.ll_1, R.id.ll_2, R.id.ll_3)
    }

    class PageAdapter(f: FragmentManager) :
        FragmentPagerAdapter(f) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Titles stay empty because the tab labels are the layout's own TextViews.
            return ""
        }
    }

    // Expects 0 to 2. For example, setTab(1) bolds tv_2, shows tv_ind_2 and hides the other two
    // indicators. Any other value moves the pager but leaves the tab styles as they were.
    // INVISIBLE keeps each indicator's space, so the row does not shift.
    private fun setTab(i: Int) {
        order_viewPager.currentItem = i
        when (i) {
            0 -> {
                tv_1.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tv_2.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tv_3.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tv_ind_1.visibility = TextView.VISIBLE
                tv_ind_2.visibility = TextView.INVISIBLE
                tv_ind_3.visibility = TextView.INVISIBLE
            }
            1 -> {
                tv_1.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tv_2.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tv_3.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tv_ind_1.visibility = TextView.INVISIBLE
                tv_ind_2.visibility = TextView.VISIBLE
                tv_ind_3.visibility = TextView.INVISIBLE
            }
            2 -> {
                tv_1.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tv_2.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tv_3.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tv_ind_1.visibility = TextView.INVISIBLE
                tv_ind_2.visibility = TextView.INVISIBLE
                tv_ind_3.visibility = TextView.VISIBLE
            }
        }
    }

    // A null view or an unlisted id matches no branch and does nothing.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_1 -> {
                setTab(0)
            }
            R.id.ll_2 -> {
                setTab(1)
            }
            R.id.ll_3 -> {
                setTab(2)
            }
        }
    }
}
