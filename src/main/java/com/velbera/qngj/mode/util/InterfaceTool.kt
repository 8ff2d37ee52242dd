/*
 * Wraps the app's network checks: an OCR call that sends a local image as Base64 with a type id, a
 * two-step face check, and an SMS code request. The face check first fetches an access token with
 * client-credential fields, then posts the picture to faceverify and reduces the answer to
 * onSuccess or onFailure on a ResultBackCall, showing a toast for several failures. All calls run
 * asynchronously through Retrofit enqueue, so results arrive later in callbacks.
 */
package com.velbera.qngj.mode.util

import android.util.Base64
import com.hjq.toast.ToastUtils
import com.orhanobut.logger.Logger
import com.velbera.qngj.mode.common.MyActivity
import com.velbera.qngj.mode.net.BaseRetrofitCallback
import com.velbera.qngj.mode.net.RetrofitClient
import com.velbera.qngj.mode.net.bean.AccessTokenBean
import com.velbera.qngj.mode.net.bean.FaceCheckResult
import com.velbera.qngj.mode.net.bean.IdCardCheckBean
import com.velbera.qngj.mode.net.bean.ImageCheckSubBean
import com.velbera.qngj.mode.net.bean.SmsBean
import java.io.FileInputStream
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback

class InterfaceTool {
    companion object {
        private const val key = "YOUR_API_KEY"
        private const val secret = "YOUR_API_SECRET"

        /**
         * Reads the whole file on the calling thread before the request is queued; typeId is
         * passed as given, possibly null.
         */
        fun imgCheck(path: String, typeId: String?, callback: Callback<IdCardCheckBean>) {
            RetrofitClient.client().XyOcrBase64(typeId, imageToBase64(path))
                .enqueue(callback)
        }

        private fun imageToBase64(imgPath: String?): String {
            var data: ByteArray? = null
            try {
                val input = FileInputStream(imgPath)
                data = ByteArray(input.available())
                input.read(data)
                input.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // An unreadable file is sent as an empty image, which the server refuses.
            return Base64.encodeToString(data ?: ByteArray(0), Base64.DEFAULT)
        }

        /**
         * 百度人脸识别
         */
        private const val baidu_key = "YOUR_BAIDU_API_KEY"
        private const val baidu_secret = "YOUR_BAIDU_SECRET_KEY"
        private const val grant_type = "client_credentials"
        /**
         * fileBase64 must already be Base64 text; it is sent as the only image, with type BASE64
         * and the quality option.
         */
        fun personFaceCheck(fileBase64: String, callback: ResultBackCall) {
            RetrofitClient.baiduClient().token(grant_type, baidu_key, baidu_secret)
                .enqueue(object : BaseRetrofitCallback<AccessTokenBean>() {
                    // A fresh token is requested on each call, and faceverify is only sent from
                    // this success handler, so the two requests run in order.
                    override fun onSuccess(call: Call<AccessTokenBean?>?, response: AccessTokenBean) {
                        RetrofitClient.baiduClient()
                            .faceverify(response.access_token, listOf(ImageCheckSubBean(fileBase64, "BASE64", "quality")))
                            .enqueue(object : BaseRetrofitCallback<FaceCheckResult>() {
                                override fun onSuccess(call: Call<FaceCheckResult?>?, response: FaceCheckResult) {
                                    // Error code 0 means the service answered; only then are the
                                    // result, the first face's quality and the liveness scores
                                    // examined.
                                    when (response.error_code) {
                                        0 -> if (response.result != null) {
                                            val quality = response.result.face_list[0].quality
                                            // Only a completeness of exactly 1 passes; any other
                                            // value is treated as the face running past the frame.
                                            if (quality!!.completeness == 1) {
                                                val face_liveness = response.result.face_liveness
                                                val thresholds = response.result.thresholds
                                                // Liveness must be strictly above the frr_1e3
                                                // threshold returned in the same result: 0.9 against
                                                // 0.3 passes, while a score equal to the threshold
                                                // fails.
                                                if (face_liveness > thresholds.frr_1e3) {
                                                    Logger.e("活体提示")
                                                    callback.onSuccess()
                                                } else {
                                                    Logger.e("非活体提示")
                                                    ToastUtils.show("系统判定为非正常拍摄,请调整后再试")
                                                    callback.onFailure()
                                                }
                                            } else {
                                                ToastUtils.show("人脸超出边界,请调整后再试")
                                                callback.onFailure()
                                            }
                                        } else callback.onFailure()
                                        // Both codes lead to the same no-face message and failure.
                                        222202, 222203 -> {
                                            ToastUtils.show("未检测到人脸")
                                            callback.onFailure()
                                        }
                                        222201 -> {
                                            ToastUtils.show("服务端请求失败")
                                            callback.onFailure()
                                        }
                                        else -> callback.onFailure()
                                    }
                                }

                                // super.onFailure runs first so the base callback's handling still
                                // happens before the caller is told.
                                override fun onFailure(call: Call<FaceCheckResult?>, e: Throwable) {
                                    super.onFailure(call, e)
                                    callback.onFailure()
                                }
                            })

                    }

                    override fun onFailure(call: Call<AccessTokenBean?>, e: Throwable) {
                        super.onFailure(call, e)
                        callback.onFailure()
                    }
                })

        }
        /**
         * 获取短信验证码
         */
        fun smsCode(myActivity: MyActivity,phone:String){
            // The loading dialog opened here is closed in both the success and the failure
            // handler.
            myActivity.showDialog()
            RetrofitClient.client().smsCode(phone, "1")
                .enqueue(object : BaseRetrofitCallback<SmsBean>() {
                    // Nothing from the SmsBean is used; success only closes the dialog.
                    override fun onSuccess(call: Call<SmsBean>?, response: SmsBean?) {
                        myActivity.hideDialog()
                    }
                    override fun onFailure(call: Call<SmsBean?>, e: Throwable) {
                        super.onFailure(call, e)
                        myActivity.hideDialog()
                    }
                })
        }
    }
}
