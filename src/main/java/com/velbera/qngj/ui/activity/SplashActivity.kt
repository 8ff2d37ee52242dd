/*
 * Launch screen that gates entry on the fine-location permission. Only after XXPermissionsUtil
 * reports it granted does the logo animate to full opacity and scale over 1000 ms. When that
 * animation ends, a LocationTool is constructed, HomeActivity starts and the splash finishes
 * itself. The bars are hidden, back presses are swallowed and swipe-back is off, so that chain is
 * the only route forward; if the permission is refused, the screen stays as it is.
 */
package com.velbera.qngj.ui.activity

import android.Manifest
import android.animation.Animator
import android.widget.ImageView
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.velbera.qngj.R
import com.velbera.qngj.mode.common.MyActivity
import com.velbera.qngj.mode.util.LocationTool
import com.velbera.qngj.mode.util.XXPermissionsUtil

class SplashActivity : MyActivity() {

    override fun getLayoutId(): Int {
        return R.layout.splash_activity
    }

    override fun initView() {

    }

    override fun initData() {
        XXPermissionsUtil.requestPermissions(this,object:XXPermissionsUtil.PermissionCallback{
            override fun Call() {
                // Targets alpha and scale of 1.0, so the visible effect depends on the view's
                // starting values.
                findViewById<ImageView>(R.id.iv_splash_name).animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).
                setDuration(1000)
                    .setListener(object:Animator.AnimatorListener{
                        override fun onAnimationRepeat(animation: Animator) {
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            // The LocationTool instance is created and not kept; only its
                            // construction matters here.
                            LocationTool()
                            startActivity(HomeActivity::class.java)
                            // Finishing removes the splash from the back stack, so back from
                            // HomeActivity does not return here.
                            finish()
                        }

                        override fun onAnimationCancel(animation: Animator) {
                        }

                        override fun onAnimationStart(animation: Animator) {
                        }

                    })
                    .start()
            }

            override fun Fail() {
            }
        },true,Manifest.permission.ACCESS_FINE_LOCATION)
    }

    override fun createStatusBarConfig(): ImmersionBar {
        return super.createStatusBarConfig()
            .hideBar(BarHide.FLAG_HIDE_BAR)
    }

    /**
     * Deliberately empty so back cannot leave before routing completes.
     */
    override fun onBackPressed() {

    }

    override fun isSwipeEnable(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
