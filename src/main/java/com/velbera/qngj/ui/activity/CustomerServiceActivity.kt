/*
 * Lets the user file a service request made of a typed description with a live character counter,
 * one issue category picked from an eight-tile grid, up to nine gallery images and a house chosen
 * from a list fetched at startup. initView wires the text watcher, the category grid, the house
 * picker and the submit button. initData sets up the image grid and loads the houses, and the
 * first valid house fills house_id. Picked images arrive through onActivityResult under request
 * code 188 and are held in gridImageAdapter, which the submit handler reads to build multipart
 * parts. The chosen category lives only in the isSelect flags of the Mode items, which getType
 * reads back at submit time.
 */
package com.velbera.qngj.ui.activity

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.velbera.qngj.R
import com.velbera.qngj.mode.common.MyActivity
import com.velbera.qngj.mode.image.GlideEngine
import com.velbera.qngj.mode.net.BaseRetrofitCallback
import com.velbera.qngj.mode.net.RetrofitClient
import com.velbera.qngj.mode.net.bean.CsBean
import com.velbera.qngj.mode.net.bean.SubmitIssueBean
import com.velbera.qngj.mode.util.helper.FullyGridLayoutManager
import com.velbera.qngj.mode.util.sp.SpUtil
import com.velbera.qngj.ui.adapter.GridImageAdapter

import java.io.File

import kotlinx.android.synthetic.main.customer_service_activity.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call

class CustomerServiceActivity : MyActivity() {
    /**
     * Created in initData, so it stays null until then; the submit handler and the result callback
     * both check it before use.
     */
    private var gridImageAdapter: GridImageAdapter? = null
    var path = ""
    /**
     * Holds only houses with a non-empty id and name, filtered in initData; while it is null or
     * empty, tapping the house name does nothing.
     */
    private var houseList:MutableList<CsBean.DataBean.HouseListBean>? = null
    /**
     * Sent as net_house_id. It is set to the first filtered house on load, replaced when the user
     * picks another, and stays empty if no valid house arrives.
     */
    private var house_id = ""

    override fun getLayoutId(): Int {
        return R.layout.customer_service_activity
    }

    override fun initView() {
        details_edit.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // The counter shows the current length over 200, so typing "abc" shows 3/200; an empty
            // or null s falls back to 0/200.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(s)){
                    text_size_tv.text = "${s.toString().length}/200"
                }else{
                    text_size_tv.text = "0/200"
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // Each Mode pairs a drawable with its label, and that label is what getType returns and
        // what is sent as message_type.
        val mList = listOf(
            Mode(R.drawable.item_1,"空调"), Mode(R.drawable.item_2,"门锁"),
                Mode(R.drawable.item_3,"插排"), Mode(R.drawable.item_4,"热水器"),
                Mode(R.drawable.item_5,"WIFI"), Mode(R.drawable.item_6,"灯光"),
                Mode(R.drawable.item_7,"电视"), Mode(R.drawable.item_8,"其他")) as MutableList<Mode>

        val kefuAdapter = KefuAdapter(R.layout.customer_service_item,mList)
        // Four columns lay the eight categories out in two rows.
        recyclerView.layoutManager = GridLayoutManager(this,4)
        recyclerView.adapter = kefuAdapter

        kefuAdapter.setOnItemClickListener { _, _, position ->
            click(kefuAdapter,position)
        }

        house_name_tv.setOnClickListener {
            if (houseList == null || houseList!!.isEmpty()) return@setOnClickListener
            val names = mutableListOf<String>()
            houseList!!.forEach {
                names.add(it.net_house_name)
            }
            XPopup.Builder(getContext())
                .asCenterList("选择房间", names.toTypedArray()) { i, s ->
                    house_name_tv.text = s
                    house_id = houseList!![i].net_house_id
                }.show()
        }

        commit_btn.setOnClickListener {
            val s = details_edit.text.toString()
            if (TextUtils.isEmpty(s)){
                toast("问题描述不能为空!")
                return@setOnClickListener
            }
            // This is empty when no tile has been tapped, since every Mode starts with isSelect
            // false.
            val type = getType(kefuAdapter)
            if (TextUtils.isEmpty(type)){
                toast("请选择问题类型!")
                return@setOnClickListener
            }
            // The dialog opened here is closed in both onSuccess and onFailure.
            showDialog()
            val builder: MultipartBody.Builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            if (gridImageAdapter != null && gridImageAdapter!!.list.size > 0){
                gridImageAdapter!!.list.forEach {
                    // Each selected image is attached under the same field name, message_img, so
                    // one request can carry up to nine repeated parts.
                    val file = File(it.realPath)
                    val requestFile:RequestBody = RequestBody.create(MediaType.parse("image/png"), file)
                    builder.addFormDataPart("message_img",file.name,requestFile)
                }
            }
            builder.addFormDataPart("openid",SpUtil.getString("mobile_id"))
            builder.addFormDataPart("message_text", s)
            builder.addFormDataPart("message_type",type)
            builder.addFormDataPart("net_house_id",house_id)
            // The built body is reduced to its list of parts, which is the form insertMessege
            // takes.
            val parts = builder.build().parts()

            RetrofitClient.client().insertMessege(parts).enqueue(object:BaseRetrofitCallback<SubmitIssueBean>(){
                override fun onSuccess(call: Call<SubmitIssueBean>?, response: SubmitIssueBean?) {
                    hideDialog()
                    // A null body or a non-zero code only closes the dialog and shows no message.
                    if (response != null && response.code == 0){
                        toast("提交成功")
                    }
                }

                override fun onFailure(call: Call<SubmitIssueBean>, e: Throwable) {
                    // The super call runs the base callback's own failure handling before the
                    // dialog is dismissed.
                    super.onFailure(call, e)
                    hideDialog()
                }
            })
        }

    }

    /**
     * The icon background marks the selected tile, so the highlight moves only when the tiles are
     * rebound after a click.
     */
    class KefuAdapter (layoutId:Int,mData:MutableList<Mode>) : BaseQuickAdapter<Mode, BaseViewHolder>(layoutId, mData){
        override fun convert(holder: BaseViewHolder, item: Mode) {
            holder.setText(R.id.text,item.text)
            holder.setImageResource(R.id.img,item.id)
            if (item.isSelect){
                holder.setBackgroundRes(R.id.img,R.drawable.kefu_item_sel)
            }else{
                holder.setBackgroundRes(R.id.img,R.drawable.kefu_item)
            }
        }
    }

    /**
     * Makes the selection exclusive: position gets true and every other item false, so tapping
     * index 2 after index 5 clears 5. A full rebind then redraws every tile.
     */
    private fun click(kefuAdapter: KefuAdapter,position: Int){
        val data = kefuAdapter.data
        val size = data.size
        for (i in 0 until size){
            if (i == position){
                data[position].isSelect = true
            }else{
                data[i].isSelect = false
            }
        }
        kefuAdapter.notifyDataSetChanged()
    }

    /**
     * Returns the first selected label, which is the only one because click keeps at most one flag
     * set, or "" when none is set.
     */
    private fun getType(kefuAdapter: KefuAdapter):String{
        kefuAdapter.data.forEach {
            if (it.isSelect){
                return it.text
            }
        }
        return ""
    }

    /**
     * id is a drawable resource; isSelect is changed in place on the same objects the adapter
     * holds as its data.
     */
    class Mode(val id:Int, val text: String){
        var isSelect = false
    }

    override fun initData() {
        img_recyclerView.layoutManager = FullyGridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false)
        gridImageAdapter = GridImageAdapter(mContext, object : GridImageAdapter.onAddPicClickListener {
            override fun onAddPicClick() {
                // Passing the current list as selectionData pre-checks images already chosen. The
                // code 188 must match the branch in onActivityResult.
                PictureSelector.create(getActivity())
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.MULTIPLE) //单选or多选
                    .selectionData(gridImageAdapter?.list)
                    .maxSelectNum(9)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .forResult(188)
            }

        })
        // This uses the same limit of 9 as the picker's maxSelectNum.
        gridImageAdapter?.selectMax = 9

        gridImageAdapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View?, mMedia: LocalMedia?) {

            }
        })
        img_recyclerView.adapter = gridImageAdapter

        // Houses are looked up by the stored mobile_id, the same value sent as openid on submit.
        RetrofitClient.client().selectHouseMessage(SpUtil.getString("mobile_id")).enqueue(object : BaseRetrofitCallback<CsBean>(){
            override fun onSuccess(call: Call<CsBean>?, response: CsBean) {
                // With code 0 but no valid houses nothing visible changes, and house_id stays "".
                // A non-zero code disables the button and shows the server message.
                if (response.code == 0){
                    if (response.data != null && response.data.houseList != null && response.data.houseList.size > 0){
                        val mList = mutableListOf<CsBean.DataBean.HouseListBean>()
                        for (item in response.data.houseList) {
                            if (!TextUtils.isEmpty(item.net_house_id) && !TextUtils.isEmpty(item.net_house_name)) mList.add(item)
                        }
                        houseList = mList
                        // Every house may have been filtered out for missing id or name
                        if (houseList!!.isNotEmpty()) {
                            house_name_tv.text = houseList!![0].net_house_name
                            house_id = houseList!![0].net_house_id
                            commit_btn.isEnabled = true
                        }
                    }
                }else{
                    toast(response.msg)
                    commit_btn.isEnabled = false
                }

            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK result for request 188 updates the image grid, so a cancelled pick
        // leaves the previous images in place.
        when (resultCode) {
            RESULT_OK -> when (requestCode) {
                188 -> {
                    // The picker returns the whole current selection, and setList replaces the
                    // adapter's list with it.
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    gridImageAdapter?.setList(selectList)
                    gridImageAdapter?.notifyDataSetChanged()
                }
            }
            else -> {
            }
        }
    }
}
