/*
 * Profile screen inside HomeActivity. initData fetches the user's info for the "mobile_id" stored
 * in SpUtil, caches the phone and nickname under "user_phone" and "user_nickname", and shows a
 * masked phone, the nickname and the avatar. onResume repaints the name and phone from those
 * cached keys. Tapping the header opens the image picker, whose result comes back through
 * onActivityResult. There the picked file is Base64-encoded and uploaded, and after a successful
 * reply the avatar shows that local file.
 */
package com.velbera.qngj.ui.fragment

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.bumptech.glide.Glide
import com.velbera.qngj.R
import com.velbera.qngj.mode.common.MyFragment
import com.velbera.qngj.mode.image.ImageLoader
import com.velbera.qngj.mode.net.BaseRetrofitCallback
import com.velbera.qngj.mode.net.RetrofitClient
import com.velbera.qngj.mode.net.bean.CommonBean
import com.velbera.qngj.mode.net.bean.UserInfoBean
import com.velbera.qngj.mode.util.PictureSelectorUtils
import com.velbera.qngj.mode.util.sp.SpUtil
import com.velbera.qngj.ui.activity.AboutActivity
import com.velbera.qngj.ui.activity.HomeActivity
import com.velbera.qngj.ui.activity.IdCardActivity
import com.velbera.qngj.ui.activity.OrderActivity
import com.velbera.qngj.ui.activity.UserInfoActivity
import com.velbera.qngj.ui.widget.CircleImageView

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

import org.jetbrains.anko.support.v4.startActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MeFragment : MyFragment<HomeActivity>(){
    companion object {
        @JvmStatic
        fun newInstance(): MeFragment {
            return MeFragment()
        }
    }

    override fun getLayoutId(): Int {
       return R.layout.me_fragment
    }

    override fun initView() {
        // Each id registered here is dispatched by view id in onClick below.
        setOnClickListener(R.id.order_ll,R.id.info_ll,R.id.about_ll, R.id.id_card_ll, R.id.privacy_ll, R.id.head_ll)
    }

    override fun initData() {
        // The call runs asynchronously. Only onSuccess is overridden, so failures are left to
        // BaseRetrofitCallback's own handling.
        RetrofitClient.client().mobileInfo(SpUtil.getString("mobile_id")).enqueue(object:BaseRetrofitCallback<UserInfoBean>(){
            override fun onSuccess(call: Call<UserInfoBean>, response: UserInfoBean) {
                if(response.data!=null){
                    if(!TextUtils.isEmpty(response.data.phone)){
                        // These values are cached so onResume can redraw the header from SpUtil
                        // without another request.
                        SpUtil.put("user_phone",response.data.phone)
                        // The phone number must have at least 11 characters. For "13812345678",
                        // phone1 = "138" and phone2 = "5678", shown as "138****5678", which hides
                        // indices 3 to 6.
                        val phone1 = response.data.phone.substring(0, 3)
                        val phone2 = response.data.phone.substring(7, 11)

                        requireView().findViewById<TextView>(R.id.phone_tv).setText("${phone1}****$phone2")
                    }
                    if(!TextUtils.isEmpty(response.data.nick_name)){
                        SpUtil.put("user_nickname",response.data.nick_name)
                        requireView().findViewById<TextView>(R.id.name_tv).setText(response.data.nick_name)
                    }else{
                        // Setting the text in both branches overwrites whatever onResume drew from
                        // the cache.
                        requireView().findViewById<TextView>(R.id.name_tv).setText("未设置昵称")
                    }
                    if(!TextUtils.isEmpty(response.data.head_img)){
                        // head_img holds the image itself as Base64 text, not a URL. The decoded
                        // bytes go straight to Glide.
                        val imageByteArray=android.util.Base64.decode(response.data.head_img,android.util.Base64.DEFAULT)
                        Glide.with(mContext).load(imageByteArray).into(requireView().findViewById<CircleImageView>(R.id.head_iv))
                    }else{
                        // With no server image, the bundled default avatar replaces any earlier
                        // one.
                        requireView().findViewById<CircleImageView>(R.id.head_iv).setImageResource(R.drawable.head_defualt)
                    }
                }
            }
        })
    }

    override fun onClick(view: View) {
        when(view.id){
            R.id.order_ll -> startActivity(OrderActivity::class.java)
            R.id.info_ll -> {
                startActivity<UserInfoActivity>()
            }
            R.id.about_ll -> {
                startActivity(AboutActivity::class.java)
            }
            R.id.id_card_ll -> {
                startActivity<IdCardActivity>()
            }
            R.id.head_ll->{
                // The picker's outcome returns through onActivityResult, which uploads the chosen
                // file.
                PictureSelectorUtils.ofImage(this)
            }
        }
    }

    /**
     * The result is the inverse of MyFragment's default, so this screen always takes the opposite
     * setting from its base class.
     */
    override fun isStatusBarEnabled(): Boolean {
        // 使用沉浸式状态栏
        return !super.isStatusBarEnabled()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every return to the fragment and reads only cached values. When no phone is
        // cached, phone_tv keeps its current text.
        val phone = SpUtil.getString("user_phone")
        val name = SpUtil.getString("user_nickname")
        if(!TextUtils.isEmpty(name)){
            requireView().findViewById<TextView>(R.id.name_tv).setText(name)
        }else{
            requireView().findViewById<TextView>(R.id.name_tv).setText("未设置昵称")
        }
        if (!TextUtils.isEmpty(phone)) {
            val phone1 = phone.substring(0, 3)
            val phone2 = phone.substring(7, 11)
           requireView().findViewById<TextView>(R.id.phone_tv).setText("${phone1}****$phone2")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // forResult turns the result code and intent into a file path. An empty path means nothing
        // was picked, so nothing is uploaded.
        val filepath= PictureSelectorUtils.forResult(resultCode,data)
        if(!TextUtils.isEmpty(filepath)){
            // The File is kept so the success handler shows exactly the image that was uploaded.
            val file= File(filepath)
            val imageBase64=imageToBase64(filepath)
            // Both callbacks call hideDialog first, so the dialog closes on failure as well as on
            // any reply.
            showDialog()
            RetrofitClient.client().mobileUpdateHeadImg(SpUtil.getString("mobile_id"),imageBase64).enqueue(object: Callback<CommonBean> {
                override fun onFailure(call: Call<CommonBean>, t: Throwable) {
                    hideDialog()
                    toast("网络异常")
                }

                // Shows the local file rather than an image fetched from the server, once the
                // server took it (code 0); otherwise its msg.
                override fun onResponse(call: Call<CommonBean>, response: Response<CommonBean>) {
                    hideDialog()
                    // A null body gives null here, which is not 0, so it takes the error path and
                    // shows "网络异常".
                    if (response.body()?.code != 0) {
                        toast(response.body()?.msg ?: "网络异常")
                        return
                    }
                    ImageLoader.with(mContext).load(file).into(requireView().findViewById<CircleImageView>(R.id.head_iv))
                }
            })
        }
    }

    /**
     * 图片转成base64
     */
    private fun imageToBase64(imgPath: String): String { // 待处理的图片
        // data stays null if opening or reading the file throws, and the return line then encodes
        // an empty array.
        var data: ByteArray? = null
        try {
            val input: InputStream = FileInputStream(imgPath)
            // The buffer is sized from input.available() and filled by a single read call.
            data = ByteArray(input.available())
            input.read(data)
            input.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Base64.DEFAULT inserts line breaks into the encoded text. An unreadable file is sent as
        // an empty image, which the server refuses.
        return android.util.Base64.encodeToString(data ?: ByteArray(0),android.util.Base64.DEFAULT)!!
    }


}
