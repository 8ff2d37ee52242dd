/*
 * Shows WiFi information for a guest's rooms, or a check-in prompt when no room list is supplied.
 * A null list shows layout_1 with a check-in button. A non-null list, even an empty one, shows
 * layout_2 with a RecyclerView filled by HouseWifiAdapter. Every tap that acts ends in
 * ToCheckINCallBack.toCheckIn, with -1 from the check-in paths and the tapped row's adapter
 * position from the WiFi link.
 */
package com.velbera.qngj.ui.dialog

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.velbera.qngj.R
import com.velbera.qngj.mode.net.bean.WifiListBean

/**
 * 描述: 查看wifi弹窗
 */
class WifiDialog(context: Context, val list: List<WifiListBean.DataBean>?, private val callbacks: ToCheckINCallBack) : CenterPopupView(context) {

    /**
     * The value -1 comes from the check-in paths. A value of zero or more is a row position in the
     * list given to the dialog.
     */
    interface ToCheckINCallBack {
        fun toCheckIn(position: Int)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.wifi_tip_dialog
    }

    override fun getMaxWidth(): Int {
        return if (popupInfo.maxWidth === 0) (XPopupUtils.getWindowWidth(context) * .9f).toInt() else popupInfo.maxWidth
    }

    override fun onCreate() {
        super.onCreate()
        if (list != null) {
            findViewById<LinearLayout>(R.id.layout_1).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_2).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.wifi_recyclerView).layoutManager = LinearLayoutManager(context)
            // Wraps the caller's callback so that a tap in any row closes the popup before
            // forwarding the position.
            val wifiAdapter = HouseWifiAdapter(object : ToCheckINCallBack {
                override fun toCheckIn(position: Int) {
                    dismiss()
                    callbacks.toCheckIn(position)
                }
            }, R.layout.house_wifi_item, list)
            findViewById<RecyclerView>(R.id.wifi_recyclerView).adapter = wifiAdapter
        } else {
            findViewById<LinearLayout>(R.id.layout_1).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_2).visibility = View.GONE
            findViewById<Button>(R.id.check_in_btn).setOnClickListener {
                dismiss()
                callbacks.toCheckIn(-1)
            }
        }
    }

    /**
     * Each row takes one of three states. order_states "0" gives a check-in link. Otherwise, a
     * non-empty houseWifiList gives a link to view the WiFi, and a null or empty list gives plain
     * text.
     */
    class HouseWifiAdapter(private val callbacks: ToCheckINCallBack, layoutResId: Int, mData: List<WifiListBean.DataBean>) : BaseQuickAdapter<WifiListBean.DataBean, BaseViewHolder>(layoutResId, mData) {
        override fun convert(helper: BaseViewHolder, item: WifiListBean.DataBean) {
            val houseWifiList = item.houseWifiList

            if (item.order_states == "0") {
                val tvContent = helper.itemView.findViewById<TextView>(R.id.wifi_name)
                val content = "${item.net_house_name}，您还未办理入住，办理完入住即可查看WIFI密码。点击办理入住"
                val style = SpannableStringBuilder(content)
                val click1: ClickableSpan = object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#0080FF")
                        ds.isUnderlineText = false
                    }

                    override fun onClick(widget: View) {
                        callbacks.toCheckIn(-1)
                    }
                }
                // The span covers the last four characters of the message. It counts back from the
                // end, so the length of the house name at the front never shifts it.
                style.setSpan(click1, content.length - 4, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                tvContent.movementMethod = LinkMovementMethod.getInstance()
                tvContent.highlightColor = Color.TRANSPARENT
                tvContent.text = style


            } else {
                // Checked only once order_states is not "0", so a row still awaiting check-in
                // never offers the WiFi link.
                if (houseWifiList != null && houseWifiList.size > 0) {
                    val tvContent = helper.itemView.findViewById<TextView>(R.id.wifi_name)
                    val content = "${item.net_house_name}，点击查看WIFI账号密码"
                    val style = SpannableStringBuilder(content)
                    val click1: ClickableSpan = object : ClickableSpan() {
                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.color = Color.parseColor("#0080FF")
                            ds.isUnderlineText = false
                        }

                        override fun onClick(widget: View) {
                            // adapterPosition is read at click time, so it reflects the row's
                            // current place in the adapter.
                            callbacks.toCheckIn(helper.adapterPosition)
                        }
                    }
                    // Counting back 10 characters leaves the leading tap word unlinked. For
                    // example, with a three-character house name the text is 16 characters long
                    // and the span runs from 6 to 16.
                    style.setSpan(click1, content.length - 10, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    tvContent.movementMethod = LinkMovementMethod.getInstance()
                    tvContent.highlightColor = Color.TRANSPARENT
                    tvContent.text = style
                } else {
                    // No clickable span is set here, so this row never reaches the callback.
                    helper.setText(R.id.wifi_name, "${item.net_house_name}，该房间未设置WIFI")
                }
            }


        }
    }
}
