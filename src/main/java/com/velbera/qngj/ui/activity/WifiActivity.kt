/*
 * Fetches the house Wi-Fi list for the stored mobile_id, picks one house entry by the position or
 * name passed in the intent, and shows that house's networks. With exactly one network, the list
 * is hidden and a single password panel with a copy button is shown. Otherwise WifiAdapter fills
 * the list, and its copy_tv child clicks route to cppy. In both cases a second list shows only the
 * network names through WifiNameAdapter. All view binding happens inside the network callback, so
 * nothing is listed until a response arrives.
 */
package com.velbera.qngj.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velbera.qngj.R
import com.velbera.qngj.mode.common.MyActivity
import com.velbera.qngj.mode.net.BaseRetrofitCallback
import com.velbera.qngj.mode.net.RetrofitClient
import com.velbera.qngj.mode.net.bean.WifiListBean
import com.velbera.qngj.mode.net.bean.WifiListBean.DataBean.WifiItem
import com.velbera.qngj.mode.util.sp.SpUtil
import retrofit2.Call

class WifiActivity : MyActivity() {

    /**
     * Layout for this screen; it must contain every view id looked up below.
     */
    override fun getLayoutId(): Int {
        return R.layout.wifi_layout
    }

    override fun initView() {
        // -1 means no position was passed, which switches the lookup below to matching by
        // wifi_item_name.
        val wifiIndex: Int = intent.getIntExtra("wifi_item_position",-1)
        val wifiName: String? = intent.getStringExtra("wifi_item_name")
        val wifiRv = findViewById<RecyclerView>(R.id.wifi_recyclerView)
        wifiRv.layoutManager = LinearLayoutManager(this)
        val wifiNameRv = findViewById<RecyclerView>(R.id.wifi_name_recyclerView)
        wifiNameRv.layoutManager = LinearLayoutManager(this)
        // The request is keyed by the mobile_id string read from SpUtil, and every view that
        // depends on the result is bound in this callback.
        RetrofitClient.client().appGetHouseWifi(SpUtil.getString("mobile_id")).enqueue(object :
            BaseRetrofitCallback<WifiListBean>() {
            override fun onSuccess(call: Call<WifiListBean>?, response: WifiListBean) {
                // With null or empty data nothing is bound, so both lists stay empty.
                if (response.getData() != null && response.getData().size > 0) {
                    var listBean: WifiListBean.DataBean? = null
                    // A passed position indexes straight into the response list, so it has to
                    // match the order the server returns.
                    if (wifiIndex != -1){
                        listBean = response.getData().get(wifiIndex)
                    }else{
                        // The loop never breaks, so with duplicate names the last match wins; for
                        // example, two entries named "Home" resolve to the second one.
                        for (bean in response.getData()) {
                            if (bean.getNet_house_name() == wifiName) {
                                listBean = bean
                            }
                        }
                    }

                    val houseWifiList: MutableList<WifiItem> = listBean!!.getHouseWifiList()
                    // A single network is shown on its own with a separate copy button
                    if (houseWifiList.size == 1) {
                        findViewById<RecyclerView>(R.id.wifi_recyclerView).visibility =
                            View.GONE
                        findViewById<LinearLayout>(R.id.one_ll).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.pwd_tv).setText(
                            houseWifiList.get(0).getWifi_password()
                        )
                        findViewById<TextView>(R.id.copy_btn).setOnClickListener(object :
                            View.OnClickListener {
                            override fun onClick(v: View?) {
                                // The listener captures houseWifiList, so the button copies the
                                // password from this response.
                                cppy(houseWifiList.get(0))
                            }
                        })
                    } else {
                        val wifiAdapter =
                            WifiAdapter(R.layout.wifi_item, houseWifiList)
                        findViewById<RecyclerView>(R.id.wifi_recyclerView).adapter = wifiAdapter
                        wifiAdapter.setOnItemChildClickListener(object :
                            BaseQuickAdapter.OnItemChildClickListener {
                            override fun onItemChildClick(
                                adapter: BaseQuickAdapter<Any?, BaseViewHolder?>?,
                                view: View?,
                                position: Int,
                            ) {
                                // Only copy_tv is registered as a child click in
                                // WifiAdapter.convert, so it is the only id handled here.
                                when (view!!.id) {
                                    R.id.copy_tv -> {
                                        // position indexes the adapter's data, which is the
                                        // houseWifiList handed to it at construction.
                                        val item = wifiAdapter.getData().get(position)
                                        cppy(item)
                                    }
                                }
                            }

                        })
                    }
                    // This is built after either branch, so the name list is filled even when the
                    // single-network panel is shown.
                    val wifiNmaeList: MutableList<String> = ArrayList<String>()
                    for (wifiItem in houseWifiList){
                        wifiNmaeList.add(wifiItem.getWifi_name())
                    }
                    val wifiNameAdapter =
                        WifiNameAdapter(R.layout.wifi_name_item, wifiNmaeList)
                    findViewById<RecyclerView>(R.id.wifi_name_recyclerView).adapter = wifiNameAdapter
                }
            }

            override fun onFailure(call: Call<WifiListBean>, e: Throwable) {
                // Runs the base callback's failure handling before showing the network-error
                // toast.
                super.onFailure(call, e)
                toast("网络异常")
            }
        })
    }

    override fun initData() {
    }

    /**
     * Copies only the password, as plain text under a fixed label. If the clipboard service comes
     * back null, nothing is copied, but the toast is still shown.
     */
    fun cppy(wifiItem: WifiItem) {

        val manager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clip: ClipData =
            ClipData.newPlainText("Label", wifiItem.getWifi_password())
        manager?.setPrimaryClip(clip)

        toast("复制密码成功")
    }

    /**
     * Binds one row per WifiItem with its name and password. A null item sets null text.
     */
    class WifiAdapter(layoutResId: Int,  data: List<WifiItem>) :
        BaseQuickAdapter<WifiItem, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder, item: WifiItem?) {
            // Registering copy_tv here is what lets the onItemChildClick listener in initView fire
            // for that view.
            helper.addOnClickListener(R.id.copy_tv)
            helper.setText(R.id.wifi_name_tv, item?.getWifi_name())
                .setText(R.id.wifi_pwd_tv, item?.getWifi_password())
        }
    }

    /**
     * Shows the plain name strings that initView collected from houseWifiList.
     */
    class WifiNameAdapter(layoutResId: Int,  data: MutableList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder, item: String) {
            helper.setText(R.id.wifi_account_name_tv,item)
        }
    }

}
