/*
 * Lists the user's saved contacts, lets them tick some and attaches the ticked ones to the order
 * passed in as the "user_order_id" extra, and lets them delete a contact. onResume reloads the
 * list from the server into PersonAdapter and rebuilds a comma-separated phone cache in SpUtil,
 * which deleting a contact then trims. Each row's checkbox reports through ItemCheckCallback to
 * statusChange, which recounts the ticked rows and updates the submit button. The adapter is
 * created in initView, so the adapter callbacks rely on initView running before onResume.
 */
package com.velbera.qngj.ui.activity

import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velbera.qngj.R
import com.velbera.qngj.mode.common.MyActivity
import com.velbera.qngj.mode.net.BaseRetrofitCallback
import com.velbera.qngj.mode.net.RetrofitClient
import com.velbera.qngj.mode.net.bean.AddPersonBean
import com.velbera.qngj.mode.net.bean.AddPersonOrder
import com.velbera.qngj.mode.net.bean.BodyMode
import com.velbera.qngj.mode.net.bean.PersonListBean
import com.velbera.qngj.mode.util.sp.SpUtil
import kotlinx.android.synthetic.main.activity_add_person.*
import org.jetbrains.anko.startActivity
import retrofit2.Call

class AddPersonActivity : MyActivity() {
    /**
     * Created in initView and used with !! everywhere else, so it must be set before any callback
     * or onResume touches it.
     */
    private var personAdapter: PersonAdapter? = null

    override fun initView() {
        val order_id = intent.getStringExtra("user_order_id")
        person_recyclerView.layoutManager = LinearLayoutManager(this@AddPersonActivity)
        // The adapter starts with no data and is filled by the fetch in onResume.
        personAdapter = PersonAdapter(R.layout.person_item, null, object : ItemCheckCallback {
            override fun checkResult() {
                statusChange()
            }
        })

        person_recyclerView.adapter = personAdapter

        // checkedAll only flips the flags and redraws. The button count is refreshed as the
        // rebound rows fire their own checkbox listeners.
        all_check_cb.setOnCheckedChangeListener { buttonView, isChecked ->
            personAdapter!!.checkedAll(isChecked)
        }
        add_person_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only rows whose check flag is true are sent, each with the fixed fourth field
                // "1". With nothing ticked the button stays disabled, so an empty list is not
                // expected here.
                val personModes = mutableListOf<BodyMode.PersonMode>()
                for (checkEntity in personAdapter!!.data) {
                    if (checkEntity.check) {
                        val fellow_name = checkEntity.fellow_name //联系人名字
                        val fellow_phone = checkEntity.fellow_phone //联系人手机
                        val fellow_num = checkEntity.fellow_num //联系人身份证
                        personModes.add(BodyMode.PersonMode(fellow_name, fellow_phone, fellow_num, "1"))
                    }
                }
                showDialog()
                RetrofitClient.client().insertOrderPeopleStay(BodyMode(SpUtil.getString("mobile_id"), order_id, personModes))
                    .enqueue(object : BaseRetrofitCallback<AddPersonOrder>() {
                        override fun onSuccess(call: Call<AddPersonOrder>, response: AddPersonOrder) {
                            hideDialog()
                            // A code of 0 means success. Any other code shows the server's
                            // message.
                            if (response.code == 0) {
                                toast("添加成功")
                            } else {
                                toast(response.msg)
                            }
                        }

                        override fun onFailure(call: Call<AddPersonOrder>, e: Throwable) {
                            super.onFailure(call, e)
                            hideDialog()
                        }
                    })
            }
        })



        personAdapter?.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            when (view?.id) {
                R.id.delete_iv->{
                    // The row is read before the request so the callback still has its phone
                    // number and residentId after the await.
                    val checkEntity = personAdapter!!.data[position]
                    showDialog()
                    RetrofitClient.client().deleteFriendByResidentId(SpUtil.getString("mobile_id"), checkEntity.residentId)
                        .enqueue(object : BaseRetrofitCallback<AddPersonBean>() {
                            override fun onSuccess(call: Call<AddPersonBean>, response: AddPersonBean?) {
                                hideDialog()
                                toast(response?.data)
                                // Removing the phone from the cached "a,b," string leaves its
                                // comma behind. For example, deleting a from "a,b," gives ",b,".
                                var phone_list = SpUtil.getString("add_person_phone_list")
                                if(!TextUtils.isEmpty(phone_list)){
                                    if(phone_list.contains(checkEntity.fellow_phone)){
                                        SpUtil.put("add_person_phone_list",phone_list.replace(checkEntity.fellow_phone,""))
                                    }
                                }
                                // The row leaves the list only after the server confirms, and then
                                // the count is redone in case it was ticked.
                                personAdapter?.remove(position)
                                statusChange()
                            }

                            override fun onFailure(call: Call<AddPersonBean>, e: Throwable) {
                                super.onFailure(call, e)
                                hideDialog()
                                toast("网络异常")
                            }
                        })

                }
            }
        })

        add_person_ll.setOnClickListener {
            startActivity<AddPersonInfoActivity>()
        }
    }

    /**
     * For example, two ticked rows give the label "完成(2)" and enable the button. Zero ticked rows
     * give the bare label and disable it.
     */
    private fun statusChange(){
        val count = getCheckCount(personAdapter!!.data)
        if(count> 0){
            add_person_btn.text = "完成($count)"
            add_person_btn.isEnabled = true
        }else{
            add_person_btn.text = "完成"
            add_person_btn.isEnabled = false
        }
    }

    /**
     * The list is re-fetched on every resume, so contacts added in AddPersonInfoActivity show up
     * on return.
     */
    override fun onResume() {
        super.onResume()
        showDialog()
        RetrofitClient.client().queryFriendList(SpUtil.getString("mobile_id"))
            .enqueue(object : BaseRetrofitCallback<PersonListBean>() {
                override fun onSuccess(call: Call<PersonListBean>, response: PersonListBean) {
                    hideDialog()

                    // Replacing the data clears all earlier ticks, because the new beans carry
                    // their own check values.
                    personAdapter!!.setNewData(response.data)

                    if(personAdapter!!.data.size > 0 ){
                        all_ll.visibility = View.VISIBLE
                    }else{
                        all_ll.visibility = View.GONE
                    }

                    // 缓存已添加联系人的手机号,逗号分隔
                    SpUtil.put("add_person_phone_list","")
                    // The cache is emptied first, so an empty or null list leaves an empty string.
                    // Otherwise each phone is followed by a comma.
                    if(response.data!= null && response.data.size>0){
                        var buffer = StringBuffer()
                        for (dataBean in response.data) {
                            buffer.append(dataBean.fellow_phone)
                            buffer.append(",")
                        }
                        SpUtil.put("add_person_phone_list",buffer.toString())
                    }
                }

                override fun onFailure(call: Call<PersonListBean>, e: Throwable) {
                    super.onFailure(call, e)
                    hideDialog()
                }
            })
    }

    class PersonAdapter(layoutId: Int, data: List<PersonListBean.DataBean>?, private val call: ItemCheckCallback) : BaseQuickAdapter<PersonListBean.DataBean, BaseViewHolder>(layoutId, data) {

        /**
         * Sets every row to the same state and rebinds all of them.
         */
        fun checkedAll(isCheck: Boolean) {
            for (listBean in data) {
                listBean.check = isCheck
            }
            notifyDataSetChanged()
        }

        override fun convert(helper: BaseViewHolder, item: PersonListBean.DataBean?) {
            helper.addOnClickListener(R.id.delete_iv)
            val cb = helper.itemView.findViewById<CheckBox>(R.id.cb)
            // The listener is attached before the stored state is restored. On a recycled box
            // whose state differs, restoring fires it with this item's own value and triggers a
            // recount.
            cb.setOnCheckedChangeListener { buttonView, isChecked ->
                item!!.check = isChecked
                call.checkResult()
            }
            cb.isChecked = item!!.check
            var mobile = item.fellow_phone
            // This assumes a phone of at least 11 characters. It keeps characters 0–2 and 7–10, so
            // 13812345678 shows as 138****5678.
            val phoneHead = mobile.substring(0,3)
            val phoneTail = mobile.substring(7,11)
            helper.setText(R.id.name_tv, item.fellow_name + "    " + phoneHead + "****" +phoneTail)

            var idNumber = item.fellow_num
            helper.setText(R.id.id_num_tv, "身份证: " + desensitizedIdNumber(idNumber))
        }

        /**
         * 身份证脱敏,15或18位,保留前6位和后3位,中间信息用*代替
         */
        private fun desensitizedIdNumber(idNumber: String): String {
            var result = ""
            if (!TextUtils.isEmpty(idNumber)) {
                if (idNumber.length == 15) {
                    // The greedy middle group takes everything between the first 6 and last 3
                    // characters. A 15-character number keeps 6 + 3 and masks 6 with six stars.
                    // Any length other than 15 or 18 returns "".
                    result = idNumber.replace("(\\w{6})\\w*(\\w{3})".toRegex(), "$1******$2")
                }
                if (idNumber.length == 18) {
                    result = idNumber.replace("(\\w{6})\\w*(\\w{3})".toRegex(), "$1*********$2")
                }
            }
            return result
        }
    }

    /**
     * Lets the static adapter notify the activity when a row's tick changes.
     */
    interface ItemCheckCallback {
        fun checkResult()
    }

    /**
     * A null or empty list counts as 0.
     */
    private fun getCheckCount(data: List<PersonListBean.DataBean>?): Int {
        var num = 0
        if (data != null && data.size > 0) {
            for (datum in data) {
                if (datum.check) {
                    num += 1
                }
            }
        }
        return num
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_person
    }

    override fun initData() {
    }
}
