/*
 * Runs an identity check by face for a name and card number passed in by the launching screen.
 * Tapping the next button asks for camera permission and opens PersonFaceCheckActivity, whose
 * result carries a photo file path that onActivityResult hands to personFaceCheck. That method
 * gets a reply from eidCode for a random six-digit value, then sends name, card, the photo in
 * Base64, the same value and the reply's data to eid_faceVerification. On a match, addPin collects
 * a pin in a dialog and submits everything with insertEID, closing the screen when that succeeds.
 */
package com.velbera.qngj.ui.activity

import android.content.Intent
import android.text.TextUtils
import android.widget.Button
import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.velbera.qngj.R
import com.velbera.qngj.mode.common.MyActivity
import com.velbera.qngj.mode.net.BaseRetrofitCallback
import com.velbera.qngj.mode.net.RetrofitClient
import com.velbera.qngj.mode.net.bean.EidCommonBean
import com.velbera.qngj.mode.util.CommonTool
import com.velbera.qngj.mode.util.XXPermissionsUtil
import com.velbera.qngj.mode.util.sp.SpUtil
import com.velbera.qngj.ui.dialog.AuthenticationSuccessDialog
import retrofit2.Call
import java.security.SecureRandom

class FaceCheckActivity : MyActivity() {
    private var name: String = ""
    private var card: String = ""

    override fun getLayoutId(): Int = R.layout.activity_face_check

    override fun initView() {
        // Both values come from the launching intent; name is shown here, and both are sent again
        // in the verification and insert calls.
        name = intent.getStringExtra("auth_name")
        card = intent.getStringExtra("auth_card")
        findViewById<TextView>(R.id.name_tv).text = name
        findViewById<Button>(R.id.next_btn).setOnClickListener {
            XXPermissionsUtil.camera(this, object : XXPermissionsUtil.PermissionCallback {
                // A denied permission does nothing, so the user can simply tap again.
                override fun Fail() {
                }

                override fun Call() {
                    startActivityForResult(Intent(mContext, PersonFaceCheckActivity::class.java), CODE_FACE)
                }
            })
        }
    }

    override fun initData() {
    }

    /**
     * Request code that pairs the camera screen launch with its result in onActivityResult.
     */
    private val CODE_FACE = 124
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with a non-empty file_path starts the check; a cancelled capture or a
        // missing path is ignored.
        if (requestCode == CODE_FACE && resultCode == RESULT_OK) {
            val filePath = data?.getStringExtra("file_path")
            if (!TextUtils.isEmpty(filePath)) {
                personFaceCheck(filePath!!)
            }
        }
    }

    private fun personFaceCheck(filePath: String) {
        // Random code taken from the first six digits of a random long, minus any sign
        var randomCode = SecureRandom().nextLong().toString()
        // E.g. 4821937465 gives "482193", and -4821937465 gives "-482193" and then "482193", so
        // the code always has six digits.
        randomCode = randomCode.substring(0, if (randomCode.startsWith("-")) 7 else 6);
        if (randomCode.contains("-")) {
            randomCode = randomCode.replace("-", "")
        }
        // The progress dialog stays up across both chained calls, and each end branch hides it.
        showDialog()
        RetrofitClient.client().eidCode(randomCode).enqueue(object : BaseRetrofitCallback<EidCommonBean>() {
            override fun onSuccess(call: Call<EidCommonBean>?, response: EidCommonBean) {
                if (response.code == 0) {
                    // The photo is encoded only after the code request returns 0, and the same
                    // Base64 string is kept for addPin.
                    var imgbStr = CommonTool.imageToBase64(mContext,filePath)
                    // The random value sent to eidCode goes along with the data it returned, so
                    // this call can only follow a successful eidCode reply.
                    RetrofitClient.client().eid_faceVerification(name, card, imgbStr, randomCode, response.data).enqueue(object : BaseRetrofitCallback<EidCommonBean>() {
                        override fun onSuccess(call: Call<EidCommonBean>?, response: EidCommonBean) {
                            hideDialog()
                            // A match is judged by comparing msg with one fixed text, not by code;
                            // any other msg is shown to the user as it is.
                            if (response.msg.equals("系统判断为同一人")) {
                                addPin(imgbStr)
                            } else {
                                toast(response.msg)
                            }
                        }

                        override fun onFailure(call: Call<EidCommonBean>, e: Throwable) {
                            super.onFailure(call, e)
                            hideDialog()
                            toast("网络异常")
                        }
                    })
                } else {
                    hideDialog()
                    toast(response.msg)
                }
            }

            // A failed code request only hides the dialog and shows no message, unlike a failed
            // verification.
            override fun onFailure(call: Call<EidCommonBean>, e: Throwable) {
                super.onFailure(call, e)
                hideDialog()
            }
        })
    }

    /**
     * Shows a pin dialog for a confirmed face; its callback submits name, card, the stored
     * user_phone, the Base64 photo and the pin, and closes the screen only when the reply code is
     * 0.
     */
    fun addPin(imgStr: String) {
        val dialog = AuthenticationSuccessDialog(mContext, object : AuthenticationSuccessDialog.CallbackEid {
            override fun callEid(pin: String) {
                showDialog()
                RetrofitClient.client().insertEID(name, card, SpUtil.getString("user_phone"), imgStr, pin).enqueue(object : BaseRetrofitCallback<EidCommonBean>() {
                    override fun onSuccess(call: Call<EidCommonBean>?, response: EidCommonBean) {
                        hideDialog()
                        if (response.code == 0) {
                            toast("添加成功")
                            finish()
                        } else {
                            toast(response.msg)
                        }
                    }

                    override fun onFailure(call: Call<EidCommonBean>, e: Throwable) {
                        super.onFailure(call, e)
                        hideDialog()
                        toast("网络异常")
                    }
                })
            }
        })
        // With back presses and outside taps ignored, the user cannot leave the pin dialog by
        // those gestures.
        val builder = XPopup.Builder(context)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
        builder.asCustom(dialog).show()
    }
}
