/*
 * Shows a ride-code card with the holder's ID number and name, which arrive as the intent extras
 * "auth_card" and "auth_name". The QR bitmap is drawn locally at once. The avatar comes later from
 * an asynchronous profile request keyed by the "mobile_id" stored in SpUtil, so the text and QR
 * code appear first. A null data field leaves the head image untouched. Otherwise a non-empty
 * head_img is decoded and shown, and an empty one falls back to the default drawable.
 */
package com.velbera.qngj.ui.activity

import android.text.TextUtils
import android.util.Base64
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.velbera.qngj.R
import com.velbera.qngj.mode.common.MyActivity
import com.velbera.qngj.mode.net.BaseRetrofitCallback
import com.velbera.qngj.mode.net.RetrofitClient
import com.velbera.qngj.mode.net.bean.UserInfoBean
import com.velbera.qngj.mode.util.sp.SpUtil
import com.yzq.zxinglibrary.encode.CodeCreator
import retrofit2.Call

class QRCodeActivity : MyActivity() {


    override fun getLayoutId() = R.layout.activity_q_r_code

    override fun initView() {
        val idCard = intent.getStringExtra("auth_card")
        val name = intent.getStringExtra("auth_name")

        val qrCodeIv = findViewById<ImageView>(R.id.qr_code_iv)
        // The QR content is the fixed literal, not either extra; CodeCreator renders it as a 400
        // by 400 bitmap with null as the last argument.
        qrCodeIv.setImageBitmap(CodeCreator.createQRCode("12a3sd1a321xzc32112a3sd1a321xzc32112a3sd1a321xzc321", 400, 400, null))

        val idCardTv = findViewById<TextView>(R.id.id_card_tv)
        idCardTv.text = idCard

        val nameTv = findViewById<TextView>(R.id.name_tv)
        nameTv.text = name

        RetrofitClient.client().mobileInfo(SpUtil.getString("mobile_id")).enqueue(object : BaseRetrofitCallback<UserInfoBean>() {
            override fun onSuccess(call: Call<UserInfoBean>, response: UserInfoBean) {
                // A response without data leaves head_iv as the layout defines it.
                if (response.data == null) {
                } else {

                    if (!TextUtils.isEmpty(response.data.head_img)) {
                        // head_img carries image bytes as Base64 text; they are decoded with
                        // Base64.DEFAULT and handed to Glide as a byte array, clipped to 20-pixel
                        // rounded corners.
                        Glide.with(context).load(Base64.decode(response.data.head_img, Base64.DEFAULT))
                            .apply(RequestOptions.bitmapTransform(RoundedCorners(20)))
                            .into(findViewById<ImageView>(R.id.head_iv))
                    } else Glide.with(mContext)
                        .load(R.drawable.head_defualt)
                        .into(findViewById<ImageView>(R.id.head_iv))

                }
            }
        })


    }

    override fun initData() {
    }
}
