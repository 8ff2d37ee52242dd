/*
 * Hosts the main screen: a pager of three fragments driven by a bottom navigation bar that is
 * hidden while the soft keyboard is open. initData adds fragments in the order home, check-in
 * guide, me, and onNavigationItemSelected relies on that order by mapping menu items to indexes 0,
 * 1 and 2. On start it shows a service dialog while a stored first-launch flag is unset, and
 * otherwise runs a version check. Key events reach the visible fragment first, and back needs two
 * presses to leave.
 */
package com.velbera.qngj.ui.activity

import android.text.TextUtils
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.WindowManager

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lxj.xpopup.XPopup
import com.velbera.qngj.R
import com.velbera.qngj.mode.common.BaseFragmentAdapter
import com.velbera.qngj.mode.common.MyActivity
import com.velbera.qngj.mode.common.MyFragment
import com.velbera.qngj.mode.util.UpdateTask
import com.velbera.qngj.mode.util.helper.ActivityStackManager
import com.velbera.qngj.mode.util.helper.DoubleClickHelper
import com.velbera.qngj.mode.util.other.KeyboardWatcher
import com.velbera.qngj.mode.util.sp.SpUtil
import com.velbera.qngj.ui.dialog.ServiceDialog
import com.velbera.qngj.ui.fragment.CheckInGuideFragment
import com.velbera.qngj.ui.fragment.HomeFragment
import com.velbera.qngj.ui.fragment.MeFragment
import com.velbera.qngj.ui.widget.layout.NoScrollViewPager

class HomeActivity : MyActivity(), KeyboardWatcher.SoftKeyboardStateListener,
    BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Created in initData; onKeyDown dereferences it with !!, so it must be set before key events
     * arrive.
     */
    private var mPagerAdapter: BaseFragmentAdapter<MyFragment<*>>? = null

    override fun getLayoutId(): Int {
        return R.layout.home_activity
    }

    override fun isSwipeEnable(): Boolean {
        return false
    }

    override fun initView() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED)
        // A null tint list makes the bar draw each menu icon in its own colors instead of a single
        // tint.
        findViewById<BottomNavigationView>(R.id.bv_home_navigation).itemIconTintList = null
        findViewById<BottomNavigationView>(R.id.bv_home_navigation)
            .setOnNavigationItemSelectedListener(this)
        KeyboardWatcher.with(this)
            .setListener(this)
    }

    override fun initData() {
        mPagerAdapter = BaseFragmentAdapter(this)
        mPagerAdapter!!.addFragment(HomeFragment.newInstance())
        mPagerAdapter!!.addFragment(CheckInGuideFragment.newInstance())
        mPagerAdapter!!.addFragment(MeFragment.newInstance())
        mPagerAdapter!!.setLazyMode(true)
        findViewById<NoScrollViewPager>(R.id.vp_home_pager).adapter = mPagerAdapter
        // While the flag is unset the dialog cannot be closed by back or an outside touch, and the
        // version check is skipped for this launch.
        if (!SpUtil.getBoolean("is_first_launcher")) {
            XPopup.Builder(mContext)
                .dismissOnBackPressed(false) //点击返回键时是否关闭弹窗
                .dismissOnTouchOutside(false)                                           //点击外部时是否关闭弹窗
                .asCustom(ServiceDialog(mContext))                                              //加载Custom弹窗
                .show()
        } else {
            UpdateTask.versionCheck(mContext)
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_home -> {
                findViewById<NoScrollViewPager>(R.id.vp_home_pager).currentItem = 0
                return true
            }
            R.id.home_found -> {
                findViewById<NoScrollViewPager>(R.id.vp_home_pager).currentItem = 1
                return true
            }
            R.id.home_me -> {
                // Without a stored mobile_id the login screen opens and control falls through to
                // return false, so the me item is not shown as selected and the pager stays on its
                // current page.
                if (TextUtils.isEmpty(SpUtil.getString("mobile_id"))) {
                    startActivity(LoginActivity::class.java)
                } else {
                    findViewById<NoScrollViewPager>(R.id.vp_home_pager).currentItem = 2
                    return true
                }
            }
        }
        return false
    }

    override fun onSoftKeyboardOpened(keyboardHeight: Int) {
        findViewById<BottomNavigationView>(R.id.bv_home_navigation).visibility = View.GONE
    }

    override fun onSoftKeyboardClosed() {
        findViewById<BottomNavigationView>(R.id.bv_home_navigation).visibility = View.VISIBLE
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The visible fragment may consume the key; only when it returns false does the activity's
        // default handling run.
        return mPagerAdapter!!.getShowFragment().onKeyDown(
            keyCode,
            event
        ) || super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        // A first press only shows the hint; a second one within the helper's window sends the
        // task to the background and, 300 ms later, asks the stack manager to finish all
        // activities.
        if (DoubleClickHelper.isOnDoubleClick()) {
            moveTaskToBack(false)
            postDelayed(Runnable {
                ActivityStackManager.getInstance().finishAllActivities()
            }, 300)
        } else {
            toast(R.string.home_exit_hint)
        }
    }

    override fun onDestroy() {
        // Detaching the adapter and the listener drops the pager's and bar's links to this
        // activity before it is destroyed.
        findViewById<NoScrollViewPager>(R.id.vp_home_pager).adapter = null
        findViewById<BottomNavigationView>(R.id.bv_home_navigation).setOnNavigationItemSelectedListener(
            null
        )
        super.onDestroy()
    }
}
